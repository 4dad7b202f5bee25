// Stands in for the backend's account, wallet and team calls (sign-in, registration, SMS codes, profile, withdrawals).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        m.put("checkBind", r -> ok(boundTo(r.any("web", "type").toLowerCase(), r.any("webid", "openid")) != null ? "1" : "0"));
        m.put("getTokenForPwd", Accounts::getTokenForPwd);
        m.put("resetPwd", Accounts::resetPwd);
        m.put("registerIM", r -> o("code", "200", "msg", "success", "data",
                o("is_exist", "1", "chat_user", "bfb_" + s(r.user(), "uid"), "is_chat_ok", "1")));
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
        m.put("getTeamList", r -> members(r));
        m.put("getSubordinateList", r -> members(r));
        m.put("getCircleOfFriendsInfo", r -> members(r));
    }

    // ---------------------------------------------------------------- sign-in and registration

    /** type 0: account or mobile + password; 1: mobile + SMS code; 2: "WeChat"/"QQ" + the platform's id. */
    static Object login(Req r) {
        String user = r.get("user");
        String pwd = r.get("pwd");
        JsonObject u;
        switch (r.get("type")) {
            case "0":
                u = userBy("account", user) != null ? userBy("account", user) : userBy("mobile", user);
                if (u == null) {
                    throw fail(-10002, "账号不存在");
                }
                if (pwd.isEmpty() || !pwd.equals(s(u, "password"))) {
                    throw fail(-10003, "密码错误");
                }
                break;
            case "1":
                String key = codeKey(user, pwd, "6", "1");
                if (key == null) {
                    throw fail(-20005, "验证码错误或已失效");
                }
                u = userBy("mobile", user);
                if (u == null) {
                    throw fail(-1, "该手机号尚未注册");
                }
                sms.remove(key);
                break;
            case "2":
                u = boundTo(user.toLowerCase(), pwd);
                if (u == null) {
                    throw fail(-1, "该账号尚未绑定");
                }
                break;
            default:
                throw fail(-10000, "不支持的登录方式");
        }
        return ok(signIn(u, true));
    }

    static JsonObject boundTo(String platform, String openId) {
        for (JsonObject u : list("users")) {
            if (!openId.isEmpty() && openId.equals(s(u.getAsJsonObject("web"), platform))) {
                return u;
            }
        }
        return null;
    }

    /** JsonInfo.data for a signed-in user: a new session token and a one-use sign for loginBySign. */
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
        String uid = signs.remove(r.get("sign"));
        if (uid == null) {
            throw fail(-10006, "登录凭证已失效，请重新登录");
        }
        JsonObject u = userBy("uid", uid);
        String access = token("at-");
        sessions.put(access, uid);
        return ok(o("exception", null, "headers", o(), "original", o("access_token", access, "expires_in", 7200,
                "user", o("id", Integer.parseInt(uid), "ddusername", s(u, "account"), "realname", s(u, "realname"),
                        "money", (int) d(u, "money"), "jifenbao", (int) d(u, "jifenbao")))));
    }

    /** SMS types: 1 register, 2 password, 3 new mobile, 4 Alipay, 5 QQ, 6 sign-in. */
    static Object getSMSCode(Req r) {
        String phone = r.get("phone");
        String type = r.get("type");
        if (!phone.matches("1\\d{10}")) {
            throw fail(-20001, "手机号格式不正确");
        }
        JsonObject owner = userBy("mobile", phone);
        if (type.matches("[13]") && owner != null) {
            throw fail(-20003, "该手机号已注册");
        }
        if (type.matches("[245]") && owner == null) {
            throw fail(-20007, "该手机号未注册");
        }
        if (!type.matches("[1-6]")) {
            throw fail(-20010, "短信类型错误");
        }
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(phone + "|" + type, code);
        sms.put(phone + "|last", code);
        return ok("验证码已发送");
    }

    /** The key of the code issued to this phone for one of these types, or null if the code is wrong. */
    static String codeKey(String phone, String code, String... types) {
        for (String t : types) {
            if (!code.isEmpty() && code.equals(sms.get(phone + "|" + t))) {
                return phone + "|" + t;
            }
        }
        return null;
    }

    static void useCode(String phone, String code, String... types) {
        String key = codeKey(phone, code, types);
        if (key == null) {
            throw fail(-20005, "验证码错误或已失效");
        }
        sms.remove(key);
    }

    /** type 1 phone, 2 QQ, 3 referrer (account, mobile or uid). */
    static Object checkRegisterInfo(Req r) {
        String v = r.get("value");
        switch (r.get("type")) {
            case "1":
                checkPhone(v);
                break;
            case "2":
                checkQQ(v);
                break;
            case "3":
                if (referrers(v).isEmpty()) {
                    throw fail(-20006, "推荐人不存在");
                }
                break;
            default:
                throw fail(-20010, "校验类型错误");
        }
        return ok("可以使用");
    }

    static void checkPhone(String v) {
        if (!v.matches("1\\d{10}")) {
            throw fail(-20001, "手机号格式不正确");
        }
        if (userBy("mobile", v) != null) {
            throw fail(-20003, "该手机号已注册");
        }
    }

    static void checkQQ(String v) {
        if (!v.matches("[1-9]\\d{4,10}")) {
            throw fail(-20002, "QQ号格式不正确");
        }
        if (userBy("qq", v) != null) {
            throw fail(-20004, "该QQ号已注册");
        }
    }

    static List<JsonObject> referrers(String v) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : list("users")) {
            if (!v.isEmpty() && (v.equals(s(u, "account")) || v.equals(s(u, "mobile")) || v.equals(s(u, "uid")))) {
                out.add(u);
            }
        }
        return out;
    }

    /** mobileRegister / quickRegister: {tjr, qq, mobile, code, type ("" | 1 by account | 2 by mobile)[, webname, webid, web]}. */
    static JsonObject newUser(Req r, boolean thirdParty) {
        String mobile = r.get("mobile");
        String qq = r.get("qq");
        String tjr = r.get("tjr");
        checkPhone(mobile);
        checkQQ(qq);
        String web = r.get("web").toLowerCase();
        if (thirdParty && (web.isEmpty() || r.get("webid").isEmpty())) {
            throw fail(-20011, "第三方账号信息缺失");
        }
        if (thirdParty && boundTo(web, r.get("webid")) != null) {
            throw fail(-20009, "该第三方账号已绑定其他用户");
        }
        String key = codeKey(mobile, r.get("code"), "1", "6");
        if (key == null) {
            throw fail(-20005, "验证码错误或已失效");
        }
        JsonObject ref = null;
        if (!tjr.isEmpty()) {
            JsonObject byName = userBy("account", tjr);
            JsonObject byMobile = userBy("mobile", tjr);
            String type = r.get("type");
            if (type.equals("1")) {
                ref = byName;
            } else if (type.equals("2")) {
                ref = byMobile;
            } else if (byName != null && byMobile != null && byName != byMobile) {
                throw fail(-20008, "“" + tjr + "”既是用户名也是手机号，请选择推荐人类型");
            } else {
                ref = referrers(tjr).isEmpty() ? null : referrers(tjr).get(0);
            }
            if (ref == null) {
                throw fail(-20006, "推荐人不存在");
            }
        }
        sms.remove(key);
        int uid = 10001;
        for (JsonObject u : list("users")) {
            uid = Math.max(uid, Integer.parseInt(s(u, "uid")) + 1);
        }
        JsonObject webIds = new JsonObject();
        if (thirdParty) {
            webIds.addProperty(web, r.get("webid"));
        }
        String nick = thirdParty && !r.get("webname").isEmpty() ? r.get("webname") : "用户" + mobile.substring(7);
        JsonObject u = o("uid", String.valueOf(uid), "account", mobile, "password", "", "token", token("tk-"), "nickName", nick,
                "qq", qq, "mobile", mobile, "alipay", "", "realname", "", "tjr", ref == null ? "" : s(ref, "uid"), "email", "",
                "money", 0, "jifenbao", 0, "money_in", 0, "jifenbao_in", 0, "level", "1", "vip", "0", "regtime", date(0),
                "relationAuth", "0", "web", webIds, "track", new JsonArray());
        data.getAsJsonArray("users").add(u);
        return u;
    }

    /** Binds a mobile (and for tag 2 a third-party id) to the existing account that owns this QQ. */
    static Object qqRegister(Req r) {
        JsonObject u = userBy("qq", r.get("qq"));
        if (u == null) {
            throw fail(-20012, "该QQ号未注册");
        }
        if (!r.get("pwd").equals(s(u, "password"))) {
            throw fail(-10003, "密码错误");
        }
        String mobile = r.get("mobile");
        JsonObject owner = userBy("mobile", mobile);
        if (owner != null && owner != u) {
            throw fail(-20003, "该手机号已绑定其他账号");
        }
        if (!mobile.isEmpty()) {
            u.addProperty("mobile", mobile);
        }
        if (r.get("tag").equals("2")) {
            u.getAsJsonObject("web").addProperty(r.get("web").toLowerCase(), r.get("webid"));
        }
        return ok(signIn(u, true));
    }

    static Object getTokenForPwd(Req r) {
        String mobile = r.get("mobile");
        JsonObject u = userBy("mobile", mobile);
        if (u == null) {
            throw fail(-20007, "该手机号未注册");
        }
        useCode(mobile, r.get("code"), "2");
        String tk = token("pw-");
        pwdTokens.put(tk, s(u, "uid"));
        return ok(o("uid", s(u, "uid"), "token", tk, "name", s(u, "account")));
    }

    static Object resetPwd(Req r) {
        String uid = pwdTokens.get(r.get("token"));
        JsonObject u = userBy("uid", uid);
        if (u == null || (!r.get("mobile").isEmpty() && !r.get("mobile").equals(s(u, "mobile")))) {
            throw fail(-10007, "修改凭证已失效，请重新验证");
        }
        String pwd = r.any("pwd", "password", "newpwd", "value");
        if (pwd.length() < 6) {
            throw fail(-10008, "密码至少6位");
        }
        u.addProperty("password", pwd);
        pwdTokens.remove(r.get("token"));
        return ok("密码修改成功");
    }

    // ---------------------------------------------------------------- profile

    /** UsersInfo.data with only the fields named in "field" (all when absent). */
    static Object getUserInfo(Req r) {
        JsonObject u = r.user();
        JsonObject all = profile(u);
        if (r.get("field").isEmpty()) {
            return ok(all);
        }
        JsonObject out = new JsonObject();
        for (String f : r.get("field").split(",")) {
            if (all.has(f.trim())) {
                out.add(f.trim(), all.get(f.trim()));
            }
        }
        return ok(out);
    }

    static JsonObject profile(JsonObject u) {
        String uid = s(u, "uid");
        double income = 0;
        double share = 0;
        double friends = 0;
        for (JsonObject i : income(uid)) {
            income += d(i, "money");
            share += s(i, "kind").equals("1") ? d(i, "money") : 0;
            friends += s(i, "type").equals("2") ? d(i, "money") : 0;
        }
        double going = 0;
        double done = 0;
        for (JsonObject w : withdrawals(uid)) {
            going += s(w, "status").equals("1") ? d(w, "money") : 0;
            done += s(w, "status").equals("2") ? d(w, "money") : 0;
        }
        JsonObject ref = userBy("uid", s(u, "tjr"));
        JsonArray special = u.has("specialAuth") ? u.getAsJsonArray("specialAuth") : new JsonArray();
        return o("id", uid, "ddusername", s(u, "account"), "nickName", s(u, "nickName"), "share", round2(share), "sign_day", "0",
                "sign_today", false, "money", d(u, "money"), "jifen", s(u, "jifenbao"), "mobile", s(u, "mobile"), "jifen_frozen", "0",
                "level", s(u, "level"), "vip", s(u, "vip"), "haoyou", String.valueOf(downline(uid).size()), "all_money", round2(income),
                "all_passive", round2(friends), "all_tixianing", going, "all_yitixian", done, "money_frozen", 0,
                "realname", s(u, "realname"), "txstatus", s(u, "alipay").isEmpty() ? "0" : "1", "alipay", s(u, "alipay"),
                "qq", s(u, "qq"), "email", s(u, "email"), "tbtxstatus", "0", "regtime", s(u, "regtime"),
                "tjrname", ref == null ? "" : s(ref, "account"), "tradeUid", Integer.parseInt(uid), "money_in", d(u, "money_in"),
                "lastlogintime", s(u, "lastlogintime"), "yitixian", going, "relationAuth", s(u, "relationAuth"), "tbyitixian", 0,
                "tjr", s(u, "tjr"), "tg", round2(friends), "specialAuth", special, "jifenbao_frozen", 0,
                "jifenbao_in", d(u, "jifenbao_in"), "jifenbao", d(u, "jifenbao"), "valid_members", String.valueOf(direct(uid).size()),
                "avatar", IMG + "avatar/" + uid + ".png");
    }

    /** type 5 nickname; 1 QQ (code type 5); 2 mobile (code type 3, sent to the new number); 3 Alipay account and/or name (code type 4). */
    static Object modifyUserInfo(Req r) {
        JsonObject u = r.user();
        String v = r.get("value");
        String code = r.get("code");
        switch (r.get("type")) {
            case "5":
                if (v.isEmpty() || v.length() > 12) {
                    throw fail(-10010, "昵称为1到12个字");
                }
                u.addProperty("nickName", v);
                break;
            case "1":
                if (!v.matches("[1-9]\\d{4,10}")) {
                    throw fail(-20002, "QQ号格式不正确");
                }
                if (userBy("qq", v) != null && userBy("qq", v) != u) {
                    throw fail(-20004, "该QQ号已被其他账号绑定");
                }
                useCode(s(u, "mobile"), code, "5");
                u.addProperty("qq", v);
                break;
            case "2":
                checkPhone(v);
                useCode(v, code, "3");
                u.addProperty("mobile", v);
                break;
            case "3":
                String alipay = r.get("alipay");
                if (v.isEmpty() || (r.p.containsKey("alipay") && alipay.isEmpty())) {
                    throw fail(-10011, "请填写支付宝账号和姓名");
                }
                useCode(s(u, "mobile"), code, "4");
                if (!alipay.isEmpty()) {
                    u.addProperty("alipay", alipay);
                }
                u.addProperty("realname", v);
                break;
            default:
                throw fail(-10009, "不支持的修改类型");
        }
        return ok("修改成功");
    }

    // ---------------------------------------------------------------- wallet

    static List<JsonObject> income(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : list("income")) {
            if (uid.equals(s(i, "uid"))) {
                out.add(i);
            }
        }
        out.sort(Comparator.comparingInt(BackendServer::days));
        return out;
    }

    static List<JsonObject> withdrawals(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : list("withdrawals")) {
            if (uid.equals(s(w, "uid"))) {
                out.add(w);
            }
        }
        out.sort(Comparator.comparingInt(BackendServer::days));
        return out;
    }

    /** Adds an award to the balance and the income records. */
    static void award(JsonObject u, String tab, double amount, String what, String source) {
        u.addProperty("money", round2(d(u, "money") + amount));
        data.getAsJsonArray("income").add(o("uid", s(u, "uid"), "tab", tab, "kind", "1", "type", "1", "money", money(amount),
                "daysAgo", 0, "source", source, "shijian", what, "status", "5"));
    }

    /** Tabs: 2 Taobao, 3 mall, 4 PDD, 5 other; kind 1 is share award, type 2 income from friends. */
    static Object getIncomeSummary(Req r) {
        String[] names = {"tb", "mall", "pdd", "other"};
        double[][] sums = new double[4][3];
        for (JsonObject i : income(s(r.user(), "uid"))) {
            int t = (int) d(i, "tab") - 2;
            if (t >= 0 && t < 4) {
                sums[t][0] += d(i, "money");
                sums[t][1] += s(i, "kind").equals("1") ? d(i, "money") : 0;
                sums[t][2] += s(i, "type").equals("2") ? d(i, "money") : 0;
            }
        }
        JsonObject out = new JsonObject();
        for (int t = 0; t < 4; t++) {
            out.addProperty(names[t] + "_all", round2(sums[t][0]));
            if (t < 3) {
                out.addProperty(names[t] + "_sharemoney", round2(sums[t][1]));
                out.addProperty(names[t] + "_passive", round2(sums[t][2]));
            }
        }
        return ok(out);
    }

    /** {type 1 (Alipay), value}: lowers the balance and records a withdrawal in process. */
    static Object postWithdraw(Req r) {
        JsonObject u = r.user();
        double amount = num(r.get("value"));
        if (amount <= 0) {
            throw fail(-40001, "提现金额不正确");
        }
        if (s(u, "alipay").isEmpty() || s(u, "realname").isEmpty()) {
            throw fail(-40002, "请先绑定支付宝账号和姓名");
        }
        for (JsonObject w : withdrawals(s(u, "uid"))) {
            if (s(w, "status").equals("1")) {
                throw fail(-40003, "您有一笔提现正在处理中");
            }
        }
        if (d(u, "money") < amount) {
            throw fail(-40004, "余额不足");
        }
        u.addProperty("money", round2(d(u, "money") - amount));
        int tid = data.getAsJsonArray("withdrawals").size() + 1;
        data.getAsJsonArray("withdrawals").add(o("uid", s(u, "uid"), "money", amount, "status", "1", "daysAgo", 0,
                "remark", "提现到支付宝", "tid", String.valueOf(tid)));
        return ok(o("value", money(amount), "tid", String.valueOf(tid)));
    }

    static Object getExtractRecord(Req r) {
        JsonObject u = r.user();
        List<JsonObject> all = withdrawals(s(u, "uid"));
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject w : page(all, r.num(1, "page"), r.num(10, "pageSize"))) {
            int days = days(w);
            records.add(o("ID", String.valueOf(list("withdrawals").indexOf(w) + 1), "money", d(w, "money"), "money2", money(d(w, "money")),
                    "realName", s(u, "realname"), "account", s(u, "alipay"), "status", s(w, "status"), "addTime", date(days),
                    "type", "1", "remark", s(w, "remark"), "why", s(w, "why"), "doTime", s(w, "status").equals("1") ? "" : date(Math.max(0, days - 1))));
        }
        return ok(o("total", all.size(), "records", records));
    }

    /** One row per month, newest first, summed from the income records. */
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
        for (Map.Entry<String, double[]> e : months.entrySet()) {
            double[] m = e.getValue();
            rows.add(o("ID", e.getKey().replace("-", ""), "date", e.getKey(), "money", round2(m[0]), "taobao", round2(m[1]),
                    "mall", round2(m[2]), "pdd", round2(m[3]), "other", round2(m[4]), "tg", round2(m[5]), "share", round2(m[6]),
                    "jifenbao", 0, "jifen", "0", "tag", "1"));
        }
        return ok(page(rows, r.num(1, "page"), r.num(10, "pageSize")));
    }

    /** {page, pageSize, date "yyyy-MM-01" or "", type 1 award / 2 income, tab 1 all / 2 tb / 3 mall / 4 pdd / 5 other}. */
    static Object getIncomeDetail(Req r) {
        JsonObject u = r.user();
        String month = r.get("date").length() >= 7 ? r.get("date").substring(0, 7) : "";
        List<JsonObject> rows = new ArrayList<>();
        double balance = d(u, "money");
        for (JsonObject i : income(s(u, "uid"))) {
            String when = date(days(i));
            double leave = balance;
            balance -= d(i, "money");
            if ((!r.get("type").isEmpty() && !r.get("type").equals(s(i, "kind")))
                    || (!r.get("tab").isEmpty() && !r.get("tab").equals("1") && !r.get("tab").equals(s(i, "tab")))
                    || !when.startsWith(month)) {
                continue;
            }
            String status = s(i, "status").isEmpty() ? "5" : s(i, "status");
            rows.add(o("trade_id_former", s(i, "source"), "type", s(i, "type"), "status", status, "money", s(i, "money"),
                    "createTime", when, "addTime", when, "jifenbao", s(i, "money"), "source", s(i, "source"), "shijian", s(i, "shijian"),
                    "pay_time", status.equals("5") ? when : "", "islook", "0", "leave_je", money(leave), "haoyou", s(i, "haoyou"),
                    "daishu", s(i, "daishu").isEmpty() ? "" : s(i, "daishu") + "级好友"));
        }
        return ok(o("total", String.valueOf(rows.size()), "details", page(rows, r.num(1, "page"), r.num(10, "pageSize"))));
    }

    // ---------------------------------------------------------------- team

    static List<JsonObject> direct(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : list("users")) {
            if (uid.equals(s(u, "tjr"))) {
                out.add(u);
            }
        }
        return out;
    }

    /** The whole downline, each user with its generation ("daishu": 1 direct, 2 their referrals ...). */
    static List<Object[]> downline(String uid) {
        List<Object[]> out = new ArrayList<>();
        List<String> level = new ArrayList<>();
        level.add(uid);
        for (int depth = 1; !level.isEmpty() && depth < 10; depth++) {
            List<String> next = new ArrayList<>();
            for (String id : level) {
                for (JsonObject m : direct(id)) {
                    out.add(new Object[]{m, depth});
                    next.add(s(m, "uid"));
                }
            }
            level = next;
        }
        return out;
    }

    static int orderCount(String uid, String monthPrefix) {
        int n = 0;
        for (JsonObject o : list("orders")) {
            n += uid.equals(s(o, "uid")) && date(days(o)).startsWith(monthPrefix) ? 1 : 0;
        }
        return n;
    }

    /** CircleOfFriendsInfo2 (Laravel paging) over the caller's downline, filtered by "daishu", "user.ddusername", "user.mobile". */
    static Object getFriendData(Req r) {
        JsonObject me = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (Object[] e : downline(s(me, "uid"))) {
            JsonObject m = (JsonObject) e[0];
            int depth = (Integer) e[1];
            Map<String, String> f = new TreeMap<>();
            f.put("daishu", String.valueOf(depth));
            f.put("user.ddusername", s(m, "account"));
            f.put("user.mobile", s(m, "mobile"));
            if (!matches(r, k -> f.getOrDefault(k, ""))) {
                continue;
            }
            String uid = s(m, "uid");
            JsonObject ref = userBy("uid", s(m, "tjr"));
            rows.add(o("id", rows.size() + 1, "d_id", Integer.parseInt(uid), "daishu", depth, "t_id", Integer.parseInt(s(me, "uid")),
                    "tjr", o("id", Integer.parseInt(s(m, "tjr"))),
                    "user", o("id", Integer.parseInt(uid), "tjr", Integer.parseInt(s(m, "tjr")), "ddusername", s(m, "account"),
                            "email", s(m, "email"), "qq", s(m, "qq"), "regtime", s(m, "regtime"), "loginnum", 1,
                            "level", (int) d(m, "level"), "tuijianren", o("ddusername", s(ref, "account"), "id", Integer.parseInt(s(m, "tjr")))),
                    "user_analyse", o("uid", Integer.parseInt(uid), "members", direct(uid).size(), "friends", downline(uid).size(),
                            "times", orderCount(uid, ""))));
        }
        int limit = r.num(10, "limit", "pageSize");
        int pageNo = r.num(1, "page");
        int last = Math.max(1, (rows.size() + limit - 1) / limit);
        String path = "http://" + r.host + r.path;
        List<JsonObject> items = page(rows, pageNo, limit);
        return ok(o("total", rows.size(), "per_page", String.valueOf(limit), "current_page", pageNo, "last_page", last,
                "next_page_url", pageNo < last ? path + "?page=" + (pageNo + 1) : null, "prev_page_url", pageNo > 1 ? path + "?page=" + (pageNo - 1) : null,
                "from", items.isEmpty() ? 0 : (pageNo - 1) * limit + 1, "to", (pageNo - 1) * limit + items.size(),
                "first_page_url", path + "?page=1", "last_page_url", path + "?page=" + last, "path", path, "data", items));
    }

    /** TeamUserInfo of one downline member: unsuffixed fields this month, "_1" last month, "_2" the month before. */
    static Object getSubordinateInfo(Req r) {
        JsonObject member = null;
        int depth = 0;
        for (Object[] e : downline(s(r.user(), "uid"))) {
            JsonObject m = (JsonObject) e[0];
            if ((!r.get("userid").isEmpty() && r.get("userid").equals(s(m, "uid")))
                    || (r.get("userid").isEmpty() && r.get("username").equals(s(m, "account")))) {
                member = m;
                depth = (Integer) e[1];
            }
        }
        if (member == null) {
            throw fail(-1, "该用户不是您的团队成员");
        }
        String uid = s(member, "uid");
        JsonObject ref = userBy("uid", s(member, "tjr"));
        JsonObject out = o("uid", uid, "daishu", depth + "级好友", "ddusername", s(ref, "account"), "regtime", s(member, "regtime"),
                "lastlogintime", s(member, "lastlogintime"));
        String[] suffix = {"", "_1", "_2"};
        for (int k = 0; k < 3; k++) {
            String month = java.time.LocalDate.now().minusMonths(k).toString().substring(0, 7);
            double total = 0;
            double jd = 0;
            double pdd = 0;
            int tb = 0;
            int jdTimes = 0;
            int pddTimes = 0;
            for (JsonObject o : list("orders")) {
                if (uid.equals(s(o, "uid")) && date(days(o)).startsWith(month)) {
                    total += d(o, "money");
                    boolean isJd = s(o, "mall_id").equals("1314");
                    jd += isJd ? d(o, "money") : 0;
                    jdTimes += isJd ? 1 : 0;
                    pdd += s(o, "kind").equals("pdd") ? d(o, "money") : 0;
                    pddTimes += s(o, "kind").equals("pdd") ? 1 : 0;
                    tb += s(o, "kind").equals("tb") ? 1 : 0;
                }
            }
            double share = 0;
            for (JsonObject i : income(uid)) {
                share += s(i, "kind").equals("1") && date(days(i)).startsWith(month) ? d(i, "money") : 0;
            }
            int joined = 0;
            for (JsonObject m : direct(uid)) {
                joined += s(m, "regtime").startsWith(month) ? 1 : 0;
            }
            String n = suffix[k];
            out.addProperty("total_money" + n, money(total));
            out.addProperty("sharebonuses" + n, money(share));
            out.addProperty("shoppingtimes" + n, String.valueOf(tb));
            out.addProperty("jd_money" + n, money(jd));
            out.addProperty("jd_times" + n, String.valueOf(jdTimes));
            out.addProperty("pdd_money" + n, money(pdd));
            out.addProperty("pdd_times" + n, String.valueOf(pddTimes));
            out.addProperty("members" + n, String.valueOf(joined));
            out.addProperty("members_total" + n, String.valueOf(direct(uid).size()));
            out.addProperty("friends" + n, String.valueOf(downline(uid).size()));
            out.addProperty("haoyou" + n, String.valueOf(downline(uid).size()));
            out.addProperty("times" + n, String.valueOf(orderCount(uid, month)));
        }
        return ok(out);
    }

    /** getTeamList / getSubordinateList / getCircleOfFriendsInfo: one row per downline member, filtered by daishu and username. */
    static Object members(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Object[] e : downline(s(r.user(), "uid"))) {
            JsonObject m = (JsonObject) e[0];
            String uid = s(m, "uid");
            String depth = String.valueOf(e[1]);
            if ((!r.get("daishu").isEmpty() && !r.get("daishu").equals(depth))
                    || !s(m, "account").contains(r.any("username", "keyword", "q"))) {
                continue;
            }
            double share = 0;
            for (JsonObject i : income(uid)) {
                share += s(i, "kind").equals("1") ? d(i, "money") : 0;
            }
            int jd = 0;
            int pdd = 0;
            int tb = 0;
            for (JsonObject o : list("orders")) {
                if (uid.equals(s(o, "uid"))) {
                    jd += s(o, "mall_id").equals("1314") ? 1 : 0;
                    pdd += s(o, "kind").equals("pdd") ? 1 : 0;
                    tb += s(o, "kind").equals("tb") ? 1 : 0;
                }
            }
            JsonObject ref = userBy("uid", s(m, "tjr"));
            rows.add(o("id", uid, "xj_uid", Integer.parseInt(uid), "ddusername", s(m, "account"), "realname", s(m, "realname"),
                    "email", s(m, "email"), "qq", s(m, "qq"), "regtime", s(m, "regtime"), "loginnum", "1", "level", s(m, "level"),
                    "daishu", depth, "avatar", IMG + "avatar/" + uid + ".png", "month", s(m, "regtime").length() >= 7 ? s(m, "regtime").substring(0, 7) : "",
                    "shareman", s(ref, "account"), "tjr2", s(ref, "account"), "members", direct(uid).size(), "haoyou", String.valueOf(downline(uid).size()),
                    "youxiao", tb + jd + pdd > 0 ? "1" : "0", "ugw", "0", "times", tb + jd + pdd, "shoppingtimes", tb, "jd_times", jd,
                    "pdd_times", pdd, "sharebonuses", round2(share)));
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : el(page(rows, r.num(1, "page"), r.num(10, "pageSize", "limit"))).getAsJsonArray()) {
            items.add(e);
        }
        return ok(o("total", rows.size(), "items", items));
    }
}
