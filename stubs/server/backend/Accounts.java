// Stands in for the backend's account, wallet and team calls (sign-in, registration, SMS codes, profile, withdrawals).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendServer.*;

final class Accounts {

    private Accounts() {
    }

    static void register(Map<String, Handler> m) {
        m.put("login", Accounts::login);
        m.put("loginBySign", Accounts::loginBySign);
        m.put("getSMSCode", Accounts::getSMSCode);
        m.put("checkRegisterInfo", Accounts::checkRegisterInfo);
        m.put("mobileRegister", r -> ok(signIn(newUser(r, false), false)));
        m.put("quickRegister", r -> ok(signIn(newUser(r, true), false)));
        m.put("qqRegister", Accounts::qqRegister);
        m.put("checkBind", r -> ok(boundTo(r.any("web", "type"), r.any("webid", "openid")) != null ? "1" : "0"));
        m.put("getTokenForPwd", Accounts::getTokenForPwd);
        m.put("resetPwd", Accounts::resetPwd);
        m.put("registerIM", r -> o("code", "200", "msg", "success", "data", o("is_exist", "1", "chat_user", "bfb_" + s(r.user(), "uid"), "is_chat_ok", "1")));
        m.put("getUserInfo", Accounts::getUserInfo);
        m.put("modifyUserInfo", Accounts::modifyUserInfo);
        m.put("getUploadAvatarToken", r -> ok(IMG + "avatar/" + s(r.user(), "uid") + ".png?t=" + token("")));
        m.put("getIncomeSummary", Accounts::getIncomeSummary);
        m.put("postWithdraw", Accounts::postWithdraw);
        m.put("getExtractRecord", Accounts::getExtractRecord);
        m.put("getMonthIncome", Accounts::getMonthIncome);
        m.put("getIncomeDetail", Accounts::getIncomeDetail);
        m.put("getFriendData", Accounts::getFriendData);
        m.put("getSubordinateInfo", Accounts::getSubordinateInfo);
        m.put("getTeamList", Accounts::members);
        m.put("getSubordinateList", Accounts::members);
        m.put("getCircleOfFriendsInfo", Accounts::members);
    }

    /** type 0: account or mobile + password; 1: mobile + SMS code (type 6 or 1); 2: user "WeChat"/"QQ" + pwd = the platform's id. */
    static Object login(Req r) {
        String user = r.get("user");
        String pwd = r.get("pwd");
        JsonObject u;
        if (r.get("type").equals("0")) {
            u = userBy("account", user) != null ? userBy("account", user) : userBy("mobile", user);
            failIf(u == null, -10002, "账号不存在");
            failIf(pwd.isEmpty() || !pwd.equals(s(u, "password")), -10003, "密码错误");
        } else if (r.get("type").equals("1")) {
            String key = codeKey(user, pwd, "6", "1");
            failIf(key == null, -20005, "验证码错误或已失效");
            failIf((u = userBy("mobile", user)) == null, -1, "该手机号尚未注册");
            sms.remove(key);
        } else if ((u = boundTo(user, pwd)) == null) {
            throw fail(-1, "该账号尚未绑定");
        }
        return ok(signIn(u, true));
    }

    static JsonObject boundTo(String platform, String openId) {
        for (JsonObject u : list("users")) {
            if (!openId.isEmpty() && openId.equals(s(u.getAsJsonObject("web"), platform.toLowerCase()))) {
                return u;
            }
        }
        return null;
    }

    /** JsonInfo.data: a new session token and a one-use la_sign for loginBySign. */
    static JsonObject signIn(JsonObject u, boolean existed) {
        String uid = s(u, "uid");
        String sign = token("sign-");
        String tk = token("tk-");
        signs.put(sign, uid);
        sessions.put(tk, uid);
        u.addProperty("lastlogintime", date(0));
        return o("uid", uid, "token", tk, "is_exist", existed ? "1" : "0", "ecode", Integer.toHexString((uid + "bfb").hashCode()),
                "la_sign", sign, "name", s(u, "account"));
    }

    static Object loginBySign(Req r) {
        JsonObject u = userBy("uid", String.valueOf(signs.remove(r.get("sign"))));
        failIf(u == null, -10006, "登录凭证已失效，请重新登录");
        String access = token("at-");
        sessions.put(access, s(u, "uid"));
        return ok(o("exception", null, "headers", o(), "original", o("access_token", access, "expires_in", 7200,
                "user", o("id", (int) d(u, "uid"), "ddusername", s(u, "account"), "realname", s(u, "realname"),
                        "money", (int) d(u, "money"), "jifenbao", (int) d(u, "jifenbao")))));
    }

    /** type 1 register, 2 password, 3 new mobile, 4 Alipay, 5 QQ, 6 sign-in; tests read the code with smsCode(phone). */
    static Object getSMSCode(Req r) {
        String phone = r.get("phone");
        String type = r.get("type");
        failIf(!phone.matches("1\\d{10}"), -20001, "手机号格式不正确");
        failIf(type.matches("[13]") && userBy("mobile", phone) != null, -20003, "该手机号已注册");
        failIf(type.matches("[245]") && userBy("mobile", phone) == null, -20007, "该手机号未注册");
        failIf(!type.matches("[1-6]"), -20010, "短信类型错误");
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(phone + "|" + type, code);
        sms.put(phone + "|last", code);
        return ok("验证码已发送");
    }

    static String codeKey(String phone, String code, String... types) {
        for (String t : types) {
            if (!code.isEmpty() && code.equals(sms.get(phone + "|" + t))) {
                return phone + "|" + t;
            }
        }
        return null;
    }

    /** Consumes the code issued to this phone for one of these types, or fails with -20005. */
    static void useCode(String phone, String code, String... types) {
        failIf(sms.remove(String.valueOf(codeKey(phone, code, types))) == null, -20005, "验证码错误或已失效");
    }

    /** type 1 phone, 2 QQ, 3 referrer (account, mobile or uid). */
    static Object checkRegisterInfo(Req r) {
        String v = r.get("value");
        if (r.get("type").equals("1")) {
            checkPhone(v);
        } else if (r.get("type").equals("2")) {
            checkQQ(v);
        } else if (referrer(v) == null) {
            throw fail(-20006, "推荐人不存在");
        }
        return ok("可以使用");
    }

    static void checkPhone(String v) {
        failIf(!v.matches("1\\d{10}"), -20001, "手机号格式不正确");
        failIf(userBy("mobile", v) != null, -20003, "该手机号已注册");
    }

    static void checkQQ(String v) {
        failIf(!v.matches("[1-9]\\d{4,10}"), -20002, "QQ号格式不正确");
        failIf(userBy("qq", v) != null, -20004, "该QQ号已注册");
    }

    static JsonObject referrer(String v) {
        JsonObject u = userBy("account", v);
        return u != null ? u : userBy("mobile", v) != null ? userBy("mobile", v) : userBy("uid", v);
    }

    /**
     * mobileRegister / quickRegister {tjr, qq, mobile, code, type[, webname, webid, web]}: a referrer
     * that is one user's account and another's mobile needs type 1 (account) or 2 (mobile), else -20008.
     */
    static JsonObject newUser(Req r, boolean thirdParty) {
        String mobile = r.get("mobile");
        String tjr = r.get("tjr");
        checkPhone(mobile);
        checkQQ(r.get("qq"));
        failIf(thirdParty && (r.get("web").isEmpty() || r.get("webid").isEmpty() || boundTo(r.get("web"), r.get("webid")) != null), -20009, "第三方账号信息缺失或已绑定其他用户");
        String key = codeKey(mobile, r.get("code"), "1", "6");
        failIf(key == null, -20005, "验证码错误或已失效");
        JsonObject byName = userBy("account", tjr);
        JsonObject byMobile = userBy("mobile", tjr);
        failIf(r.get("type").isEmpty() && byName != null && byMobile != null && byName != byMobile, -20008, "“" + tjr + "”既是用户名也是手机号，请选择推荐人类型");
        JsonObject ref = r.get("type").equals("1") ? byName : r.get("type").equals("2") ? byMobile : referrer(tjr);
        failIf(!tjr.isEmpty() && ref == null, -20006, "推荐人不存在");
        sms.remove(key);
        int uid = 10001;
        for (JsonObject u : list("users")) {
            uid = Math.max(uid, (int) d(u, "uid") + 1);
        }
        JsonObject web = thirdParty ? o(r.get("web").toLowerCase(), r.get("webid")) : o();
        JsonObject u = o("uid", String.valueOf(uid), "account", mobile, "password", "", "token", token("tk-"),
                "nickName", thirdParty && !r.get("webname").isEmpty() ? r.get("webname") : "用户" + mobile.substring(7),
                "qq", r.get("qq"), "mobile", mobile, "alipay", "", "realname", "", "tjr", s(ref, "uid"), "email", "", "money", 0,
                "jifenbao", 0, "money_in", 0, "jifenbao_in", 0, "level", "1", "vip", "0", "regtime", date(0), "relationAuth", "0",
                "web", web, "track", new JsonArray());
        data.getAsJsonArray("users").add(u);
        return u;
    }

    /** Binds the mobile (tag 2: also the third-party id) to the account owning this QQ; -10003 wrong password. */
    static Object qqRegister(Req r) {
        JsonObject u = userBy("qq", r.get("qq"));
        failIf(u == null, -20012, "该QQ号未注册");
        failIf(!r.get("pwd").equals(s(u, "password")), -10003, "密码错误");
        JsonObject owner = userBy("mobile", r.get("mobile"));
        failIf(owner != null && owner != u, -20003, "该手机号已绑定其他账号");
        if (!r.get("mobile").isEmpty()) {
            u.addProperty("mobile", r.get("mobile"));
        }
        if (r.get("tag").equals("2")) {
            u.getAsJsonObject("web").addProperty(r.get("web").toLowerCase(), r.get("webid"));
        }
        return ok(signIn(u, true));
    }

    /** {code (SMS type 2), mobile}: a one-use token for resetPwd. */
    static Object getTokenForPwd(Req r) {
        JsonObject u = userBy("mobile", r.get("mobile"));
        failIf(u == null, -20007, "该手机号未注册");
        useCode(r.get("mobile"), r.get("code"), "2");
        String tk = token("pw-");
        pwdTokens.put(tk, s(u, "uid"));
        return ok(o("uid", s(u, "uid"), "token", tk, "name", s(u, "account")));
    }

    /** {token, mobile, pwd | password}. */
    static Object resetPwd(Req r) {
        JsonObject u = userBy("uid", String.valueOf(pwdTokens.get(r.get("token"))));
        failIf(u == null || (!r.get("mobile").isEmpty() && !r.get("mobile").equals(s(u, "mobile"))), -10007, "修改凭证已失效，请重新验证");
        failIf(r.any("pwd", "password", "newpwd").length() < 6, -10008, "密码至少6位");
        u.addProperty("password", r.any("pwd", "password", "newpwd"));
        pwdTokens.remove(r.get("token"));
        return ok("密码修改成功");
    }

    /** UsersInfo.data with only the fields listed in "field" (all when absent). */
    static Object getUserInfo(Req r) {
        JsonObject all = profile(r.user());
        JsonObject out = r.get("field").isEmpty() ? all : new JsonObject();
        for (String f : r.get("field").isEmpty() ? new String[0] : r.get("field").split(",")) {
            if (all.has(f.trim())) {
                out.add(f.trim(), all.get(f.trim()));
            }
        }
        return ok(out);
    }

    /** yitixian/all_tixianing: withdrawals in process; all_yitixian: paid out; money_in: income on its way. */
    static JsonObject profile(JsonObject u) {
        String uid = s(u, "uid");
        double[] in = sums(income(uid), "kind", "1", "type", "2");
        double[] out = sums(withdrawals(uid), "status", "1", "status", "2");
        JsonObject ref = userBy("uid", s(u, "tjr"));
        return o("id", uid, "ddusername", s(u, "account"), "nickName", s(u, "nickName"), "share", in[1], "sign_day", "0",
                "sign_today", false, "money", d(u, "money"), "jifen", s(u, "jifenbao"), "mobile", s(u, "mobile"), "jifen_frozen", "0",
                "level", s(u, "level"), "vip", s(u, "vip"), "haoyou", String.valueOf(downline(uid).size()), "all_money", in[0],
                "all_passive", in[2], "all_tixianing", out[1], "all_yitixian", out[2], "money_frozen", 0, "realname", s(u, "realname"),
                "txstatus", s(u, "alipay").isEmpty() ? "0" : "1", "alipay", s(u, "alipay"), "qq", s(u, "qq"), "email", s(u, "email"),
                "tbtxstatus", "0", "regtime", s(u, "regtime"), "tjrname", s(ref, "account"), "tradeUid", (int) d(u, "uid"),
                "money_in", d(u, "money_in"), "lastlogintime", s(u, "lastlogintime"), "yitixian", out[1], "relationAuth", s(u, "relationAuth"),
                "tbyitixian", 0, "tjr", s(u, "tjr"), "tg", in[2], "specialAuth", new JsonArray(), "jifenbao_frozen", 0,
                "jifenbao_in", d(u, "jifenbao_in"), "jifenbao", d(u, "jifenbao"), "valid_members", String.valueOf(direct(uid).size()));
    }

    /** type 5 nickname; 1 QQ (SMS type 5); 2 mobile (type 3, sent to the new number); 3 Alipay account and/or name (type 4). */
    static Object modifyUserInfo(Req r) {
        JsonObject u = r.user();
        String v = r.get("value");
        String type = r.get("type");
        if (type.equals("5") && (v.isEmpty() || v.length() > 12)) {
            throw fail(-10010, "昵称为1到12个字");
        } else if (type.equals("1")) {
            failIf(!v.matches("[1-9]\\d{4,10}") || (userBy("qq", v) != null && userBy("qq", v) != u), -20004, "QQ号格式不正确或已被其他账号绑定");
            useCode(s(u, "mobile"), r.get("code"), "5");
        } else if (type.equals("2")) {
            checkPhone(v);
            useCode(v, r.get("code"), "3");
        } else if (type.equals("3")) {
            failIf(v.isEmpty() || (r.params.containsKey("alipay") && r.get("alipay").isEmpty()), -10011, "请填写支付宝账号和姓名");
            useCode(s(u, "mobile"), r.get("code"), "4");
            if (!r.get("alipay").isEmpty()) {
                u.addProperty("alipay", r.get("alipay"));
            }
        } else if (!type.equals("5")) {
            throw fail(-10009, "不支持的修改类型");
        }
        u.addProperty(new String[]{"", "qq", "mobile", "realname", "", "nickName"}[Integer.parseInt(type)], v);
        return ok("修改成功");
    }

    static List<JsonObject> mine(String key, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : list(key)) {
            if (uid.equals(s(x, "uid"))) {
                out.add(x);
            }
        }
        out.sort(Comparator.comparingInt(BackendServer::days));
        return out;
    }

    /** Income records, newest first: tab 2 Taobao, 3 mall, 4 PDD, 5 other; kind 1 share award, 2 income; type 2 from friends. */
    static List<JsonObject> income(String uid) {
        return mine("income", uid);
    }

    static List<JsonObject> withdrawals(String uid) {
        return mine("withdrawals", uid);
    }

    /** {total, sum where k1 = v1, sum where k2 = v2} of the records' money. */
    static double[] sums(List<JsonObject> rows, String k1, String v1, String k2, String v2) {
        double[] t = new double[3];
        for (JsonObject x : rows) {
            t[0] += d(x, "money");
            t[1] += s(x, k1).equals(v1) ? d(x, "money") : 0;
            t[2] += s(x, k2).equals(v2) ? d(x, "money") : 0;
        }
        for (int i = 0; i < 3; i++) {
            t[i] = round2(t[i]);
        }
        return t;
    }

    /** Adds an award to the balance and to the income records. */
    static void award(JsonObject u, String tab, double amount, String what, String source) {
        u.addProperty("money", round2(d(u, "money") + amount));
        data.getAsJsonArray("income").add(o("uid", s(u, "uid"), "tab", tab, "kind", "1", "type", "1", "money", money(amount),
                "daysAgo", 0, "source", source, "shijian", what, "status", "5"));
    }

    static Object getIncomeSummary(Req r) {
        String[] names = {"tb", "mall", "pdd", "other"};
        JsonObject out = new JsonObject();
        for (int t = 0; t < 4; t++) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : income(s(r.user(), "uid"))) {
                if (s(i, "tab").equals(String.valueOf(t + 2))) {
                    rows.add(i);
                }
            }
            double[] sum = sums(rows, "kind", "1", "type", "2");
            out.addProperty(names[t] + "_all", sum[0]);
            out.addProperty(names[t] + "_sharemoney", sum[1]);
            out.addProperty(names[t] + "_passive", sum[2]);
        }
        return ok(out);
    }

    /** {type 1, value}: lowers the balance and records a withdrawal in process (one at a time). */
    static Object postWithdraw(Req r) {
        JsonObject u = r.user();
        double amount = num(r.get("value"));
        failIf(amount <= 0, -40001, "提现金额不正确");
        failIf(s(u, "alipay").isEmpty() || s(u, "realname").isEmpty(), -40002, "请先绑定支付宝账号和姓名");
        failIf(sums(withdrawals(s(u, "uid")), "status", "1", "", "-")[1] > 0, -40003, "您有一笔提现正在处理中");
        failIf(d(u, "money") < amount, -40004, "余额不足");
        u.addProperty("money", round2(d(u, "money") - amount));
        String tid = String.valueOf(list("withdrawals").size() + 1);
        data.getAsJsonArray("withdrawals").add(o("uid", s(u, "uid"), "money", amount, "status", "1", "daysAgo", 0, "remark", "提现到支付宝", "tid", tid));
        return ok(o("value", money(amount), "tid", tid));
    }

    /** Withdrawals (type 2), newest first; kept as 1 in process, 2 paid, 3 refused (why), sent as the app reads them: 0, 1, 2. */
    static Object getExtractRecord(Req r) {
        JsonObject u = r.user();
        List<JsonObject> all = withdrawals(s(u, "uid"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : page(all, r.num(1, "page"), r.num(10, "pageSize"))) {
            rows.add(o("ID", String.valueOf(list("withdrawals").indexOf(w) + 1), "money", d(w, "money"), "money2", money(d(w, "money")),
                    "realName", s(u, "realname"), "account", s(u, "alipay"), "status", String.valueOf((int) d(w, "status") - 1), "addTime", date(days(w)), "type", "2",
                    "remark", s(w, "remark"), "why", s(w, "why"), "doTime", s(w, "status").equals("1") ? "" : date(Math.max(0, days(w) - 1))));
        }
        return ok(o("total", all.size(), "records", rows));
    }

    /** One row per month, newest first, summed from the income records; money leaves out share (awards) and tg (from friends). */
    static Object getMonthIncome(Req r) {
        Map<String, double[]> months = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject i : income(s(r.user(), "uid"))) {
            double[] m = months.computeIfAbsent(date(days(i)).substring(0, 7), k -> new double[7]);
            double v = d(i, "money");
            m[0] += v;
            m[(int) Math.max(1, Math.min(4, d(i, "tab") - 1))] += v;
            m[5] += s(i, "type").equals("2") ? v : 0;
            m[6] += s(i, "kind").equals("1") ? v : 0;
        }
        List<JsonObject> rows = new ArrayList<>();
        months.forEach((k, m) -> rows.add(o("ID", k.replace("-", ""), "date", k, "money", round2(m[0] - m[5] - m[6]), "taobao", round2(m[1]),
                "mall", round2(m[2]), "pdd", round2(m[3]), "other", round2(m[4]), "tg", round2(m[5]), "share", round2(m[6]),
                "jifenbao", 0, "jifen", "0", "tag", "1")));
        return ok(page(rows, r.num(1, "page"), r.num(10, "pageSize")));
    }

    /** {page, pageSize, date "yyyy-MM-01" or "", type (kind) 1 award / 2 income, tab 1 all (both kinds) / 2 tb / 3 mall / 4 pdd / 5 other}. */
    static Object getIncomeDetail(Req r) {
        JsonObject u = r.user();
        String month = r.get("date").length() >= 7 ? r.get("date").substring(0, 7) : "";
        List<JsonObject> rows = new ArrayList<>();
        double balance = d(u, "money");
        for (JsonObject i : income(s(u, "uid"))) {
            String when = date(days(i));
            double leave = balance;
            balance -= d(i, "money");
            if ((r.get("type").isEmpty() || r.get("tab").matches("1?") || r.get("type").equals(s(i, "kind"))) && when.startsWith(month)
                    && (r.get("tab").matches("1?") || r.get("tab").equals(s(i, "tab")))) {
                String status = s(i, "status").isEmpty() ? "5" : s(i, "status");
                rows.add(o("trade_id_former", s(i, "source"), "type", s(i, "type"), "status", status, "money", s(i, "money"),
                        "createTime", when, "addTime", when, "jifenbao", s(i, "money"), "source", s(i, "source"), "shijian", s(i, "shijian"),
                        "pay_time", status.equals("5") ? when : "", "islook", "0", "leave_je", money(leave), "haoyou", s(i, "haoyou"),
                        "daishu", s(i, "daishu").isEmpty() ? "" : s(i, "daishu") + "级好友"));
            }
        }
        return ok(o("total", String.valueOf(rows.size()), "details", page(rows, r.num(1, "page"), r.num(10, "pageSize"))));
    }

    static List<JsonObject> direct(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : list("users")) {
            if (uid.equals(s(u, "tjr"))) {
                out.add(u);
            }
        }
        return out;
    }

    /** The downline from the referrer links: each member with "daishu" (1 direct, 2 their referrals, ...). */
    static List<JsonObject> downline(String uid) {
        List<JsonObject> out = new ArrayList<>();
        List<String> level = new ArrayList<>();
        level.add(uid);
        for (int depth = 1; !level.isEmpty() && depth < 10; depth++) {
            List<String> next = new ArrayList<>();
            for (String id : level) {
                for (JsonObject m : direct(id)) {
                    out.add(o("daishu", depth, "u", m));
                    next.add(s(m, "uid"));
                }
            }
            level = next;
        }
        return out;
    }

    /** A member's figures in a month ("" for all time): orders and rebates per platform, share awards, referrals. */
    static JsonObject stats(JsonObject m, String month, String n) {
        String uid = s(m, "uid");
        double[] t = new double[7];
        for (JsonObject x : mine("orders", uid)) {
            if (date(days(x)).startsWith(month)) {
                boolean jd = s(x, "mall_id").equals("1314");
                boolean pdd = s(x, "kind").equals("pdd");
                t[0] += d(x, "money");
                t[1] += s(x, "kind").equals("tb") ? 1 : 0;
                t[2] += jd ? d(x, "money") : 0;
                t[3] += jd ? 1 : 0;
                t[4] += pdd ? d(x, "money") : 0;
                t[5] += pdd ? 1 : 0;
            }
        }
        int joined = 0;
        for (JsonObject x : direct(uid)) {
            joined += s(x, "regtime").startsWith(month) ? 1 : 0;
        }
        for (JsonObject x : income(uid)) {
            t[6] += s(x, "kind").equals("1") && date(days(x)).startsWith(month) ? d(x, "money") : 0;
        }
        String friends = String.valueOf(downline(uid).size());
        return o("total_money" + n, money(t[0]), "shoppingtimes" + n, (int) t[1], "jd_money" + n, money(t[2]), "jd_times" + n, (int) t[3],
                "pdd_money" + n, money(t[4]), "pdd_times" + n, (int) t[5], "sharebonuses" + n, money(t[6]),
                "times" + n, (int) (t[1] + t[3] + t[5]), "members" + n, joined, "members_total" + n, direct(uid).size(),
                "friends" + n, friends, "haoyou" + n, friends);
    }

    /** CircleOfFriendsInfo2 (Laravel paging) over the caller's downline, filtered on daishu, user.ddusername, user.mobile; times: orders this month. */
    static Object getFriendData(Req r) {
        JsonObject me = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : downline(s(me, "uid"))) {
            JsonObject m = e.getAsJsonObject("u");
            Map<String, String> f = new TreeMap<>();
            f.put("daishu", s(e, "daishu"));
            f.put("user.ddusername", s(m, "account"));
            f.put("user.mobile", s(m, "mobile"));
            if (matches(r, k -> f.getOrDefault(k, ""))) {
                JsonObject st = stats(m, LocalDate.now().toString().substring(0, 7), "");
                rows.add(o("id", rows.size() + 1, "d_id", (int) d(m, "uid"), "daishu", (int) d(e, "daishu"), "t_id", (int) d(me, "uid"),
                        "tjr", o("id", (int) d(m, "tjr")), "user", o("id", (int) d(m, "uid"), "tjr", (int) d(m, "tjr"), "ddusername", s(m, "account"),
                                "email", s(m, "email"), "qq", s(m, "qq"), "regtime", s(m, "regtime"), "loginnum", 1, "level", (int) d(m, "level"),
                                "tuijianren", o("ddusername", s(userBy("uid", s(m, "tjr")), "account"), "id", (int) d(m, "tjr"))),
                        "user_analyse", o("uid", (int) d(m, "uid"), "members", st.get("members_total"), "friends", st.get("friends"), "times", st.get("times"))));
            }
        }
        int limit = r.num(10, "limit", "pageSize");
        int page = r.num(1, "page");
        List<JsonObject> items = page(rows, page, limit);
        return ok(o("total", rows.size(), "per_page", String.valueOf(limit), "current_page", page, "last_page", Math.max(1, (rows.size() + limit - 1) / limit),
                "from", (page - 1) * limit + 1, "to", (page - 1) * limit + items.size(), "path", "http://" + r.host + r.path, "data", items));
    }

    /** TeamUserInfo of one downline member {userid | username}: this month unsuffixed, last month "_1", the one before "_2". */
    static Object getSubordinateInfo(Req r) {
        for (JsonObject e : downline(s(r.user(), "uid"))) {
            JsonObject m = e.getAsJsonObject("u");
            if (r.get("userid").isEmpty() ? r.get("username").equals(s(m, "account")) : r.get("userid").equals(s(m, "uid"))) {
                JsonObject out = o("uid", s(m, "uid"), "daishu", s(e, "daishu") + "级好友", "ddusername", s(userBy("uid", s(m, "tjr")), "account"),
                        "regtime", s(m, "regtime"), "lastlogintime", s(m, "lastlogintime"));
                for (int k = 0; k < 3; k++) {
                    stats(m, LocalDate.now().minusMonths(k).toString().substring(0, 7), k == 0 ? "" : "_" + k).entrySet()
                            .forEach(x -> out.addProperty(x.getKey(), x.getValue().getAsString()));
                }
                return ok(out);
            }
        }
        throw fail(-1, "该用户不是您的团队成员");
    }

    /**
     * getTeamList / getSubordinateList / getCircleOfFriendsInfo: downline rows filtered by daishu (or its range
     * start..end) and username; type (1 share awards, 2 members, 3 all orders, 4 Taobao, 5 JD, 6 PDD orders)
     * names the figure kept within low..high and sorted by order (desc unless "asc"). "month": orders this month.
     */
    static Object members(Req r) {
        String key = new String[]{"", "sharebonuses", "members_total", "times", "shoppingtimes", "jd_times", "pdd_times"}[Math.min(6, r.num(0, "type"))];
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : downline(s(r.user(), "uid"))) {
            JsonObject m = e.getAsJsonObject("u");
            double daishu = d(e, "daishu");
            if ((r.get("daishu").isEmpty() || r.get("daishu").equals(s(e, "daishu"))) && s(m, "account").contains(r.any("username", "keyword"))
                    && (r.get("start").isEmpty() || daishu >= num(r.get("start"))) && (r.get("end").isEmpty() || daishu <= num(r.get("end")))) {
                JsonObject row = stats(m, "", "");
                String ref = s(userBy("uid", s(m, "tjr")), "account");
                o("id", s(m, "uid"), "xj_uid", (int) d(m, "uid"), "ddusername", s(m, "account"), "realname", s(m, "realname"), "qq", s(m, "qq"),
                        "regtime", s(m, "regtime"), "daishu", s(e, "daishu"), "level", s(m, "level"), "shareman", ref, "tjr2", ref)
                        .entrySet().forEach(x -> row.add(x.getKey(), x.getValue()));
                row.add("members", row.get("members_total"));
                row.addProperty("avatar", IMG + "avatar/" + s(m, "uid") + ".png");
                row.addProperty("youxiao", d(row, "times") > 0 ? "1" : "0");
                row.add("month", stats(m, LocalDate.now().toString().substring(0, 7), "").get("times"));
                double v = d(row, key);
                if ((r.get("low").isEmpty() || v >= num(r.get("low"))) && (r.get("high").isEmpty() || v <= num(r.get("high")))) {
                    rows.add(row);
                }
            }
        }
        if (!key.isEmpty()) {
            rows.sort(Comparator.comparingDouble(x -> d(x, key) * (r.get("order").equals("asc") ? 1 : -1)));
        }
        return ok(o("total", rows.size(), "items", page(rows, r.num(1, "page"), r.num(10, "pageSize", "limit"))));
    }
}
