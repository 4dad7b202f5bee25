// Stands in for the backend's order, message, settings and version calls.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;

final class Member {

    private Member() {
    }

    static void register(Map<String, Handler> m) {
        m.put("getTBIndent", Member::getTBIndent);
        m.put("getStoreIndent", Member::getStoreIndent);
        m.put("getPTIndent", Member::getPTIndent);
        m.put("findIndent", r -> ok(el(java.util.Collections.singletonList(found(claimable(r))))));
        m.put("confirmTrade", r -> {
            claimable(r).addProperty("uid", s(r.user(), "uid"));
            return ok("订单认领成功，返利将在确认收货后到账");
        });
        m.put("getMsgList", Member::getMsgList);
        m.put("getSettingUrl", r -> ok(data.getAsJsonObject("settings")));
        m.put("getOldSettingUrl", r -> ok(data.getAsJsonObject("settings")));
        m.put("getSettingUrlWithLogin", r -> {
            JsonObject set = data.getAsJsonObject("settings").deepCopy();
            set.addProperty("search", s(set, "search") + enc(r.get("q")) + "&unid=" + s(r.userOrNull(), "uid"));
            return ok(set);
        });
        m.put("checkVersion", Member::checkVersion);
        m.put("getQQRobotInfo", r -> ok(data.get("robot")));
    }

    // ---------------------------------------------------------------- orders

    /** The caller's orders of one kind (tb, store, pdd), newest first. */
    static List<JsonObject> orders(JsonObject u, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list("orders")) {
            if (s(o, "kind").equals(kind) && s(o, "uid").equals(s(u, "uid"))) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingInt(BackendServer::days));
        return out;
    }

    static String mallName(String id) {
        for (JsonObject m : list("malls")) {
            if (s(m, "ID").equals(id)) {
                return s(m, "title");
            }
        }
        return "淘宝";
    }

    /** TBIndentInfo.data.items (also the mall orders' rows); settled orders (status 5) were paid a week after. */
    static JsonObject row(JsonObject o) {
        JsonObject g = Shop.good(s(o, "iid"));
        String created = date(days(o));
        double price = g == null ? d(o, "price") : round2(Shop.priceAfterCoupon(g) * d(o, "itemNum"));
        return o("ID", s(o, "orderId"), "orderId", s(o, "orderId"), "status", s(o, "status"), "title", g == null ? mallName(s(o, "mall_id")) + "订单" : s(g, "title"),
                "itemNum", s(o, "itemNum"), "price", price, "createTime", created, "addTime", created, "mall_id", s(o, "mall_id"),
                "mallName", mallName(s(o, "mall_id")), "iid", s(o, "iid"), "shop", g == null ? mallName(s(o, "mall_id")) : s(g, "nick"),
                "img", g == null ? IMG + "mall/" + s(o, "mall_id") + ".png" : Shop.img(g), "money", s(o, "money"), "jifen", s(o, "jifenbao"),
                "jifenbao", s(o, "jifenbao"), "payTime", s(o, "status").equals("5") ? date(Math.max(0, days(o) - 7)) : "", "notes", s(o, "notes"));
    }

    static boolean waiting(JsonObject o) {
        return s(o, "status").equals("2") || s(o, "status").equals("3");
    }

    /**
     * Taobao orders. {totals 1}: the tab counts (all, wait, finish, invalid over the last 30 days;
     * history for older ones). {status -1|2|5|4 [, status2 3], page, pageSize}: last 30 days by
     * status. {date "yyyy_MM", page, pageSize}: one month. {order}: by order number.
     */
    static Object getTBIndent(Req r) {
        List<JsonObject> all = orders(r.user(), "tb");
        List<JsonObject> hits = new ArrayList<>();
        int[] counts = new int[5];
        for (JsonObject o : all) {
            boolean recent = days(o) <= 30;
            String st = s(o, "status");
            counts[0] += recent ? 1 : 0;
            counts[1] += recent && waiting(o) ? 1 : 0;
            counts[2] += recent && st.equals("5") ? 1 : 0;
            counts[3] += recent && st.equals("4") ? 1 : 0;
            counts[4] += recent ? 0 : 1;
            boolean hit;
            if (!r.get("order").isEmpty()) {
                hit = s(o, "orderId").contains(r.get("order"));
            } else if (!r.get("date").isEmpty()) {
                hit = date(days(o)).startsWith(r.get("date").replace('_', '-'));
            } else {
                hit = recent && (r.get("status").isEmpty() || r.get("status").equals("-1")
                        || st.equals(r.get("status")) || st.equals(r.get("status2")));
            }
            if (hit) {
                hits.add(row(o));
            }
        }
        List<JsonObject> items = r.get("order").isEmpty() ? page(hits, r.num(1, "page"), r.num(10, "pageSize")) : hits;
        return ok(o("total", String.valueOf(hits.size()), "items", items, "all", String.valueOf(counts[0]), "wait", String.valueOf(counts[1]),
                "finish", String.valueOf(counts[2]), "invalid", String.valueOf(counts[3]), "history", String.valueOf(counts[4])));
    }

    /** Mall orders {page, pageSize, status (-1 all, 2 waiting incl. 3, 5, 4 invalid incl. failed -1), mall (-1 all or mall ID), order}. */
    static Object getStoreIndent(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        Map<String, String> malls = new LinkedHashMap<>();
        malls.put("-1", "全部商城");
        int[] counts = new int[4];
        String mall = r.get("mall");
        String status = r.get("status");
        for (JsonObject o : orders(r.user(), "store")) {
            malls.put(s(o, "mall_id"), mallName(s(o, "mall_id")));
            if (!mall.isEmpty() && !mall.equals("-1") && !mall.equals(s(o, "mall_id"))) {
                continue;
            }
            String st = s(o, "status");
            counts[0]++;
            counts[1] += waiting(o) ? 1 : 0;
            counts[2] += st.equals("5") ? 1 : 0;
            boolean invalid = st.equals("4") || st.equals("-1");
            counts[3] += invalid ? 1 : 0;
            boolean hit = r.get("order").isEmpty() ? status.isEmpty() || status.equals("-1") || st.equals(status) || (status.equals("2") && waiting(o))
                    || (status.equals("4") && invalid)
                    : s(o, "orderId").contains(r.get("order"));
            if (hit) {
                hits.add(row(o));
            }
        }
        List<JsonObject> team = new ArrayList<>();
        for (Map.Entry<String, String> e : malls.entrySet()) {
            team.add(o("cid", e.getKey(), "title", e.getValue()));
        }
        return ok(o("total", String.valueOf(hits.size()), "items", page(hits, r.num(1, "page"), r.num(10, "pageSize")),
                "count", o("all", String.valueOf(counts[0]), "wait", String.valueOf(counts[1]), "finish", String.valueOf(counts[2]),
                        "invalid", String.valueOf(counts[3])), "mallteam", team));
    }

    /** PDD orders {order, page, pageSize, status ("" or -1 all; 0 paid, 1 grouped, 2 received, 3 audited, 4 audit failed, 8 invalid)}. */
    static Object getPTIndent(Req r) {
        String[] names = {"paid", "group", "confirm_receipt", "audit_success", "audit_fail"};
        int[] counts = new int[names.length];
        List<JsonObject> all = orders(r.user(), "pdd");
        List<JsonObject> hits = new ArrayList<>();
        double account = 0;
        int invalid = 0;
        String status = r.get("status");
        for (JsonObject o : all) {
            int st = (int) d(o, "status");
            if (st >= 0 && st < names.length) {
                counts[st]++;
            }
            invalid += st == 8 ? 1 : 0;
            account += st == 3 ? d(o, "money") : 0;
            if (r.get("order").isEmpty() ? status.isEmpty() || status.equals("-1") || status.equals(s(o, "status"))
                    : s(o, "orderId").contains(r.get("order"))) {
                JsonObject g = Shop.good(s(o, "iid"));
                hits.add(o("createTime", date(days(o)), "itemNum", s(o, "itemNum"), "img", Shop.img(g), "shop_title", s(g, "nick"),
                        "fanli_je", s(o, "money"), "orderId", s(o, "orderId"), "price", money(Shop.priceAfterCoupon(g) * d(o, "itemNum")),
                        "title", s(g, "title"), "status", st));
            }
        }
        JsonObject total = o("all", String.valueOf(all.size()), "no_pay", "0", "invalid", String.valueOf(invalid), "account", money(account));
        for (int i = 0; i < names.length; i++) {
            total.addProperty(names[i], String.valueOf(counts[i]));
        }
        return ok(o("total", total, "items", page(hits, r.num(1, "page"), r.num(10, "pageSize"))));
    }

    /** The unclaimed order named by {tag (0 Taobao, 1 mall, 2 PDD), order_id}, or the reason it can't be claimed. */
    static JsonObject claimable(Req r) {
        JsonObject u = r.user();
        String kind = r.get("tag").equals("1") ? "store" : r.get("tag").equals("2") ? "pdd" : "tb";
        for (JsonObject o : list("orders")) {
            if (s(o, "kind").equals(kind) && s(o, "orderId").equals(r.get("order_id"))) {
                failIf(s(o, "uid").equals(s(u, "uid")), -2, "该订单已在您的订单列表中");
                failIf(!s(o, "uid").isEmpty(), -3, "该订单已被其他用户认领");
                return o;
            }
        }
        throw fail(-1, "未找到该订单，请确认订单号或稍后再试");
    }

    static JsonObject found(JsonObject o) {
        JsonObject row = row(o);
        return o("status", (int) d(o, "status"), "img", s(row, "img"), "pay_time", s(row, "payTime"), "item_num", s(o, "itemNum"),
                "real_pay_fee", money(d(row, "price")), "trade_id_former", s(o, "orderId"), "shop_title", s(row, "shop"),
                "title", s(row, "title"), "fanli_je", s(o, "money"), "createTime", s(row, "createTime"));
    }

    // ---------------------------------------------------------------- messages

    /**
     * type 0 system, 1 choiceness, 2 income: a page, newest first (answers mark them read);
     * 3: if_see "2" while any is unread, else "1"; 4: delete delId ("3,7" or "del_<type>").
     */
    static Object getMsgList(Req r) {
        JsonObject u = r.user();
        String uid = s(u, "uid");
        String type = r.get("type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : list("messages")) {
            if ((s(m, "uid").isEmpty() || s(m, "uid").equals(uid)) && !marks.contains("del|" + uid + "|" + s(m, "msgid"))) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingInt(BackendServer::days));
        int fanli = Shop.ifSee();
        if (type.equals("3")) {
            boolean unread = false;
            for (JsonObject m : mine) {
                unread |= !marks.contains("seen|" + uid + "|" + s(m, "msgid"));
            }
            return ok(o("total", mine.size(), "if_see", unread ? "2" : "1", "tao_fanli", fanli, "items", new ArrayList<>()));
        }
        if (type.equals("4")) {
            String del = r.get("delId");
            int n = 0;
            for (JsonObject m : mine) {
                boolean hit = del.startsWith("del_") ? s(m, "type").equals(del.substring(4))
                        : ("," + del + ",").contains("," + s(m, "msgid") + ",");
                if (hit && marks.add("del|" + uid + "|" + s(m, "msgid"))) {
                    n++;
                }
            }
            failIf(n == 0, -1, "没有可删除的消息");
            return ok(o("total", mine.size() - n, "del", "成功删除" + n + "条消息", "tao_fanli", fanli, "items", new ArrayList<>()));
        }
        List<JsonObject> ofType = new ArrayList<>();
        for (JsonObject m : mine) {
            if (s(m, "type").equals(type)) {
                ofType.add(m);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : page(ofType, r.num(1, "page"), r.num(10, "pageSize"))) {
            JsonObject g = Shop.good(s(m, "goods"));
            JsonObject it = g != null ? Shop.item(g) : o("laiyuan_type", 0, "fanli_je", 0, "url", s(m, "url"), "img", IMG + "inform/" + s(m, "type") + ".png");
            it.addProperty("msgid", (int) d(m, "msgid"));
            it.addProperty("title", s(m, "title"));
            it.addProperty("content", s(m, "content"));
            it.addProperty("data", s(m, "content"));
            it.addProperty("addtime", date(days(m)));
            it.addProperty("operation", (int) d(m, "operation"));
            it.addProperty("xj_uid", s(m, "xj_uid"));
            it.addProperty("xj_username", s(userBy("uid", s(m, "xj_uid")), "account"));
            it.addProperty("see", marks.add("seen|" + uid + "|" + s(m, "msgid")) ? 0 : 1);
            items.add(it);
        }
        return ok(o("total", ofType.size(), "if_see", "1", "tao_fanli", fanli, "del", "", "items", items));
    }

    // ---------------------------------------------------------------- version

    /** 200 with the offered version when it is newer than {version}; -30001 when the app is up to date. */
    static Object checkVersion(Req r) {
        JsonObject v = data.getAsJsonObject("version").deepCopy();
        String offered = offeredVersion != null ? offeredVersion : s(v, "version");
        failIf(compare(offered, r.get("version")) <= 0, -30001, "已是最新版本");
        v.addProperty("version", offered);
        v.addProperty("fileName", "bfb-" + offered + ".apk");
        v.addProperty("download", "http://dl.shopapp.example/app/bfb-" + offered + ".apk");
        return ok(v);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Double.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
