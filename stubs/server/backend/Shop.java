// Stands in for the backend's goods, search, link, banner and sharing calls and for the Taobao hosts the app calls directly.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.*;

final class Shop {

    private Shop() {
    }

    static void register(Map<String, Handler> m) {
        m.put("getGoods", Shop::getGoods);
        m.put("getCommodityList", Shop::getCommodityList);
        m.put("getTBGuessLike", Shop::getTBGuessLike);
        m.put("getTrack", r -> {
            List<JsonObject> list = new ArrayList<>();
            r.user().getAsJsonArray("track").forEach(e -> list.add(good(e.getAsString())));
            list.removeIf(java.util.Objects::isNull);
            return ok(o("if_see", ifSee(), "total", list.size(), "items", map(page(list, r.num(1, "page"), r.num(10, "pageSize")), Shop::item)));
        });
        m.put("getTBSearchListFromTB", r -> tbScrape(r, false));
        m.put("getTBCookie", r -> tbScrape(r, true));
        m.put("getTBSearchList", Shop::getTBSearchList);
        m.put("getPTSearchList", Shop::getPTSearchList);
        m.put("getJDSearchUrl", Shop::getJDSearchUrl);
        m.put("filterForbidWord", Shop::filterForbidWord);
        m.put("getHotSearchList", r -> {
            List<JsonObject> q = new ArrayList<>();
            data.getAsJsonArray("hotWords").forEach(w -> q.add(o("keyword", w.getAsString(), "highlight", q.size() < 2 ? "1" : "0")));
            return ok(o("query", q));
        });
        m.put("getTaoImgInfo", r -> ok(o("img", images(tracked(r, need(r.get("pid"), 1, "商品不存在"))))));
        m.put("getPtCommodityInfo", r -> {
            return ok(item(tracked(r, need(r.get("pid"), 3, "该商品已下架"))));
        });
        m.put("getCommodityImage", Shop::getCommodityImage);
        m.put("getAuth_Command_ShareLink", Shop::getAuthCommandShareLink);
        m.put("getAuthResult", r -> {
            failIf(!s(r.user(), "relationAuth").equals("1"), -1, "淘宝授权未完成");
            return ok("淘宝授权成功");
        });
        m.put("getTBUrl", r -> {
            JsonObject g = need(r.get("pid"), 1, "该商品暂无返利，可直接购买");
            return ok(command(g, "https://s.click.taobao.example/t?e=" + s(g, "id") + "&unid=" + uidOf(r), s(g, "fanli"), s(g, "coupon")));
        });
        m.put("getJDUrl", Shop::getJDUrl);
        m.put("getPtShareLink", r -> {
            String id = r.get("shopid");
            failIf(id.isEmpty(), -1, "缺少商品ID");
            String code = Integer.toString(Math.abs((id + uidOf(r)).hashCode()), 36);
            String url = ptLink(id, uidOf(r));
            return ok(o("url", url, "mobile_url", url, "short_url", "http://p.pinduoduo.example/" + code, "mobile_short_url", "http://p.pinduoduo.example/m/" + code));
        });
        m.put("getPTShareQRCodeUrl", r -> o("code", "200", "msg", "success", "data", o("img", IMG + "qrcode/pdd_" + r.any("shopId", "shopid") + ".png?pid=" + uidOf(r))));
        m.put("getYiHaoDianUrl", r -> ok("http://union.yhd.example/jump?unid=" + uidOf(r) + "&url=" + enc(r.get("url"))));
        m.put("getEntranceTBUrl", r -> {
            Matcher id = Pattern.compile("id=(\\d+)").matcher(r.get("url"));
            return id.find() ? o("s", "ok", "use", "1", "r", "taobao://item.taobao.com/item.htm?id=" + id.group(1) + "&unid=" + r.get("unid"))
                    : o("s", "fail", "use", "0", "r", null);
        });
        m.put("getTmallUrl", r -> ok(o("url", "https://pages.tmall.example/select.html?unid=" + uidOf(r), "kl", "￥TmAl" + uidOf(r) + "￥")));
        m.put("getTBSuperMarketUrl", r -> ok("https://chaoshi.m.tmall.example/?unid=" + uidOf(r)));
        m.put("getHomeBanner", Shop::getHomeBanner);
        m.put("getRedPacketInfo", r -> redPacket(r, false));
        m.put("setRedPacketInfo", r -> redPacket(r, true));
        m.put("getHomePromotionInfo", r -> {
            List<JsonObject> res = new ArrayList<>();
            for (JsonObject sl : list("slides")) {
                if (s(sl, "type").equals("11")) {
                    res.add(o("img", IMG + "banner/" + s(sl, "ID") + ".png", "url", s(sl, "url"), "title", s(sl, "title"), "choose", s(sl, "choose")));
                }
            }
            return ok(o("res", res));
        });
        m.put("getPromotionInfo", Shop::promotionInfo);
        m.put("getPosterGoodsInfo", Shop::getCommodityList);
        m.put("getFaddishGoodsInfo", Shop::getFaddishGoodsInfo);
        m.put("getMallList", Shop::getMallList);
        m.put("getMallJumpUrl", Shop::getMallJumpUrl);
        m.put("getCommodityShareUrl", r -> ok(o("onoff", 0, "tag", r.get("type"), "title", r.get("title"),
                "url", "http://www.shopapp.example/share/item?id=" + r.get("shopid") + "&uid=" + s(r.user(), "uid"))));
        m.put("getDownloadUrl", r -> ok("http://www.shopapp.example/download?tjr=" + uidOf(r)));
        m.put("getRegisterShareUrl", r -> {
            List<JsonObject> imgs = new ArrayList<>();
            data.getAsJsonArray("shareImages").forEach(e -> imgs.add(o("ID", imgs.size() + 1, "shareimg", e.getAsString())));
            return ok(o("url", "http://www.shopapp.example/reg?tjr=" + s(r.user(), "uid"), "img", imgs));
        });
        m.put("postShareAward", Shop::postShareAward);
        m.put("postCommodityShareAward", Shop::postCommodityShareAward);
        m.put("getShareMoney", r -> {
            double[] sum = Accounts.sums(Accounts.income(s(r.user(), "uid")), "kind", "1", "", "-");
            return ok(o("share", money(sum[1]), "count", "0"));
        });
        m.put("getShareXcx", r -> ok(o("path", "pages/index/index?tjr=" + uidOf(r), "xcxId", "gh_shopapp", "url", "http://www.shopapp.example/",
                "title", "省钱购物返利", "img", IMG + "xcx.png", "description", "领券购物，分享赚钱")));
        for (String name : new String[]{"addSpecial", "postTaoTime", "postOpenAppTime", "postPTStatics"}) {
            m.put(name, r -> ok("ok"));
        }
    }

    static String uidOf(Req r) {
        return s(r.userOrNull(), "uid");
    }

    static List<JsonObject> goods(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list("goods")) {
            if (keep.test(g)) {
                out.add(g);
            }
        }
        return out;
    }

    static JsonObject good(String id) {
        List<JsonObject> found = goods(g -> s(g, "id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The item of that platform (1 Taobao, 2 JD, 3 PDD), or code -1 with msg. */
    static JsonObject need(String id, int platform, String msg) {
        JsonObject g = good(id);
        failIf(g == null || platformOf(g) != platform, -1, msg);
        return g;
    }

    /** Adds the item to the caller's browsing history (getTrack), newest first. */
    static JsonObject tracked(Req r, JsonObject g) {
        JsonObject u = r.userOrNull();
        if (u != null && g != null) {
            JsonArray t = new JsonArray();
            t.add(s(g, "id"));
            u.getAsJsonArray("track").forEach(e -> {
                if (!e.getAsString().equals(s(g, "id"))) {
                    t.add(e);
                }
            });
            u.add("track", t);
        }
        return g;
    }

    static int platformOf(JsonObject g) {
        return (int) d(g, "p");
    }

    static double priceAfterCoupon(JsonObject g) {
        return round2(d(g, "price") - d(g, "coupon"));
    }

    static String img(JsonObject g) {
        return IMG + "goods/" + s(g, "id") + ".png";
    }

    static List<String> images(JsonObject g) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            out.add(IMG + "goods/" + s(g, "id") + "_" + i + ".png");
        }
        return out;
    }

    static String lqUrl(JsonObject g) {
        return platformOf(g) == 1 ? "http://uland.taobao.example/coupon/edetail?itemId=" + s(g, "id")
                : platformOf(g) == 2 ? "http://coupon.m.jd.example/coupons/show.action?key=" + s(g, "id") : "";
    }

    static String itemUrl(JsonObject g) {
        return platformOf(g) == 1 ? "https://detail.tmall.com/item.htm?id=" + s(g, "id") : platformOf(g) == 2 ? "https://item.m.jd.com/product/" + s(g, "id") + ".html"
                : "http://mobile.yangkeduo.example/goods.html?goods_id=" + s(g, "id");
    }

    /** getGoods fields; "code" lists every list the item is in: quan/jd/pdd by platform, hot, jiu (9.9 after coupon). */
    static String field(JsonObject g, String k) {
        switch (k) {
            case "code":
                return new String[]{"", "quan", "jd", "pdd"}[platformOf(g)] + (d(g, "hot") > 0 ? " hot" : "") + (priceAfterCoupon(g) <= 9.9 ? " jiu" : "");
            case "laiyuan":
                return s(g, "p");
            case "quan_price":
                return s(g, "coupon");
            default:
                return s(g, k);
        }
    }

    /**
     * One goods row carrying every field name the goods entities read (CommodityInfo(2), the three
     * searches, PtGoodsInfo, feeds, promotions); Gson skips the others and converts numbers and
     * numeric strings either way. tkRate lets the app work out the rebate of a Taobao-site row as
     * (zkPrice - couponAmount) * tkRate * 0.3 / 100.
     */
    static JsonObject item(JsonObject g) {
        String id = s(g, "id");
        JsonElement price = g.get("price");
        JsonElement coupon = g.get("coupon");
        JsonElement sell = g.get("sell");
        return o("data_id", id, "id", id, "shopid", id, "auctionId", id, "title", s(g, "title"), "goods_title", s(g, "title"),
                "nick", s(g, "nick"), "shopTitle", s(g, "nick"), "img", img(g), "pictUrl", img(g), "images", images(g), "price", price,
                "discount_price", price, "zkPrice", price, "coupon", coupon, "couponAmount", coupon, "price_jian", coupon, "quan_price", coupon,
                "quanhoujia", String.valueOf(priceAfterCoupon(g)).replaceAll("\\.0$", ""), "sell", sell, "sale", sell, "biz30day", sell, "fanli_je", g.get("fanli"),
                "tkRate", round2(d(g, "fanli") * 100 / Math.max(0.01, priceAfterCoupon(g) * 0.3)), "cid", s(g, "cid"), "laiyuan", platformOf(g), "laiyuan_type", platformOf(g),
                "tuijian", s(g, "tuijian"), "isshare", "1", "lq_url", lqUrl(g), "url", platformOf(g) == 2 ? lqUrl(g) : itemUrl(g), "bankuai", s(g, "bankuai"),
                "userType", d(g, "tmall") > 0 ? "1" : "0", "shopType", d(g, "tmall") > 0 ? "B" : "C");
    }

    static List<JsonObject> map(List<JsonObject> in, Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        in.forEach(g -> out.add(f.apply(g)));
        return out;
    }

    /** The rebate switch (if_see / tao_fanli) from the settings. */
    static int ifSee() {
        return (int) d(data.getAsJsonObject("settings"), "tao_fanli");
    }

    static void sort(List<JsonObject> list, String field, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingDouble(g -> num(field(g, field)));
        list.sort(desc ? c.reversed() : c);
    }

    /** Items of one platform whose title holds every word of q, within the price bounds. */
    static List<JsonObject> search(int platform, String q, String from, String to) {
        return goods(g -> {
            for (String w : q.toLowerCase(Locale.ROOT).split("\\s+")) {
                if (!s(g, "title").toLowerCase(Locale.ROOT).contains(w)) {
                    return false;
                }
            }
            return platformOf(g) == platform && (from.isEmpty() || d(g, "price") >= num(from)) && (to.isEmpty() || d(g, "price") <= num(to));
        });
    }

    static boolean forbidden(String q) {
        for (JsonElement w : data.getAsJsonArray("forbiddenWords")) {
            if (q.contains(w.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** {page, pagesize, search, searchFields, searchJoin, orderBy (sort, sell, quan_price, price), sortedBy, getcid (adds nav)} */
    static Object getGoods(Req r) {
        r.checkNewApi();
        List<JsonObject> list = goods(g -> matches(r, k -> field(g, k)));
        sort(list, r.get("orderBy").isEmpty() ? "sort" : r.get("orderBy"), !r.get("sortedBy").equalsIgnoreCase("asc"));
        JsonObject out = o("if_see", ifSee(), "total", list.size(), "current_page", r.num(1, "page"),
                "data", map(page(list, r.num(1, "page"), r.num(10, "pagesize", "pageSize")), Shop::item));
        if (!r.get("getcid").isEmpty()) {
            out.add("nav", data.getAsJsonObject("categories").get(r.get("getcid").equals("jiu") ? "quan" : r.get("getcid")));
        }
        return ok(out);
    }

    /** Also getPosterGoodsInfo. {page, pageSize, type (1 TB, 4 JD, 5 PDD), cid ("hot": the hot goods, the poster section) | nick | bankuaiId, order (default, sell_*, coupon_*, price_* asc/desc), startPrice, endPrice} */
    static Object getCommodityList(Req r) {
        String t = r.get("type");
        int platform = t.equals("1") ? 1 : t.matches("[24]") ? 2 : t.matches("[35]") ? 3 : 0;
        List<JsonObject> list = goods(g -> (platform == 0 || platformOf(g) == platform) && (r.get("cid").isEmpty() || r.get("cid").equals(s(g, "cid")) || r.get("cid").equals("hot") && d(g, "hot") > 0)
                && s(g, "nick").contains(r.get("nick")) && (r.get("bankuaiId").isEmpty() || r.get("bankuaiId").equals(s(g, "bankuai")))
                && (r.get("startPrice").isEmpty() || d(g, "price") >= num(r.get("startPrice")))
                && (r.get("endPrice").isEmpty() || d(g, "price") <= num(r.get("endPrice"))));
        String[] order = r.get("order").split("_");
        String f = order[0].equals("sell") ? "sell" : order[0].equals("coupon") ? "quan_price" : order[0].equals("price") ? "price" : "sort";
        sort(list, f, f.equals("sort") || r.get("order").endsWith("desc"));
        return ok(o("if_see", ifSee(), "total", list.size(), "items", map(page(list, r.num(1, "page"), r.num(10, "pageSize")), Shop::item)));
    }

    /** Taobao items not yet viewed: the category viewed last first, then by sales. */
    static Object getTBGuessLike(Req r) {
        JsonObject u = r.userOrNull();
        List<String> seen = new ArrayList<>();
        if (u != null) {
            u.getAsJsonArray("track").forEach(e -> seen.add(e.getAsString()));
        }
        String cat = "";
        for (int i = seen.size() - 1; i >= 0; i--) {
            JsonObject g = good(seen.get(i));
            cat = g != null && platformOf(g) == 1 ? s(g, "cid") : cat;
        }
        String likes = cat;
        List<JsonObject> list = goods(g -> platformOf(g) == 1 && !seen.contains(s(g, "id")));
        list.sort(Comparator.comparing((JsonObject g) -> !s(g, "cid").equals(likes)).thenComparing(g -> -d(g, "sell")));
        return ok(o("if_see", ifSee(), "total", list.size(), "items", map(page(list, 1, 10), Shop::item)));
    }

    /** Taobao search: Tmall only, coupon only; sort 9/total_sales_des, 10/total_sales_asc, 4/price_asc, 3/price_des, else default. */
    static List<JsonObject> tbSearch(Req r, boolean tmall, boolean coupon, String from, String to, String sort) {
        List<JsonObject> list = search(1, r.get("q"), from, to);
        list.removeIf(g -> (tmall && d(g, "tmall") == 0) || (coupon && d(g, "coupon") <= 0));
        sort(list, sort.matches("9|10|total_sales_.*") ? "sell" : sort.matches("3|4|price_.*") ? "price" : "sort", !sort.matches("10|4|.*_asc"));
        return list;
    }

    /** Taobao's site search (pub.alimama.com): the cookie call sets _tb_token_, which the search must bring. */
    static Object tbScrape(Req r, boolean cookieCall) {
        JsonObject info = o("ok", true, "message", null, "pvid", "10_127.0.0.1_" + System.currentTimeMillis());
        if (cookieCall) {
            String tk = token("");
            marks.add("tbtoken|" + tk);
            return json(200, o("ok", true, "info", info, "data", o("pageList", new JsonArray()))).header("Set-Cookie", "_tb_token_=" + tk + "; Path=/");
        }
        if (!marks.contains("tbtoken|" + r.get("_tb_token_"))) {
            return o("ok", false, "info", o("ok", false, "message", "nologin"), "data", null);
        }
        if (forbidden(r.get("q"))) {
            info.addProperty("message", "根据相关法律法规和政策，部分搜索结果未予显示。");
            return o("ok", true, "info", info, "data", o("pageList", null));
        }
        List<JsonObject> list = tbSearch(r, r.get("shopTag").contains("b2c"), r.get("dpyhq").equals("1"), r.get("startPrice"), r.get("endPrice"), r.get("sortType"));
        int page = r.num(1, "toPage");
        int size = r.num(10, "perPageSize");
        return o("ok", true, "info", info, "data", o("head", o("status", "OK", "docsfound", String.valueOf(list.size()), "pageNo", String.valueOf(page)),
                "paginator", o("items", String.valueOf(list.size()), "page", String.valueOf(page), "itemsPerPage", String.valueOf(size)),
                "pageList", map(page(list, page, size), Shop::item)));
    }

    /** The backend's Taobao search {page_no, page_size, q, sort, has_coupon, start_price, end_price} (or the site's names); -20009 for a blocked word. */
    static Object getTBSearchList(Req r) {
        failIf(forbidden(r.get("q")), -20009, "该关键词暂不支持搜索");
        List<JsonObject> list = tbSearch(r, false, r.get("has_coupon").equals("true") || r.get("dpyhq").equals("1"),
                r.any("start_price", "startPrice"), r.any("end_price", "endPrice"), r.any("sort", "sortType"));
        List<JsonObject> rows = map(page(list, r.num(1, "page_no", "toPage"), r.num(10, "page_size", "perPageSize")), Shop::item);
        return ok(o("total", list.size(), "if_see", ifSee(), "list", rows, "pageList", rows));
    }

    /** {page_no, page_size, q, sort_type (0; 3/4 price asc/desc; 5/6 sales asc/desc), with_coupon, start_price, end_price} */
    static Object getPTSearchList(Req r) {
        List<JsonObject> list = search(3, r.get("q"), r.get("start_price"), r.get("end_price"));
        list.removeIf(g -> r.get("with_coupon").equals("true") && d(g, "coupon") <= 0);
        String st = r.get("sort_type");
        sort(list, st.matches("[34]") ? "price" : st.matches("[56]") ? "sell" : "sort", !st.matches("[35]"));
        return ok(o("total", list.size(), "items", map(page(list, r.num(1, "page_no"), r.num(10, "page_size")), Shop::item)));
    }

    static String jdId(String text) {
        Matcher m = Pattern.compile("(\\d{5,})\\.html").matcher(text);
        return m.find() ? m.group(1) : "";
    }

    static String jdLink(String id, Req r) {
        return "https://union-click.jd.example/jdc?d=" + id + "&e=" + uidOf(r);
    }

    /** A JD item link gives its rebate link (tag 1, for Kepler); a keyword gives JD's search page (tag 0). */
    static Object getJDSearchUrl(Req r) {
        JsonObject g = good(jdId(r.get("q")));
        return g != null && platformOf(g) == 2 ? ok(o("tag", 1, "fanli_je", s(g, "fanli"), "url", jdLink(s(g, "id"), r)))
                : ok(o("tag", 0, "fanli_je", "", "url", "https://so.m.jd.com/ware/search.action?keyword=" + enc(r.get("q"))));
    }

    /** {kw}: the keyword without its blocked words; -20004 when none can be dropped. */
    static Object filterForbidWord(Req r) {
        String clean = r.get("kw");
        for (JsonElement w : data.getAsJsonArray("forbiddenWords")) {
            clean = clean.replace(w.getAsString(), "").trim();
        }
        failIf(clean.equals(r.get("kw")) || clean.isEmpty(), -20004, "没有可替换的关键词");
        return ok(clean);
    }

    /** The PDD item's share link for this user, as getPtShareLink gives it. */
    static String ptLink(String id, String uid) {
        return "http://mobile.yangkeduo.example/duo_coupon_landing.html?goods_id=" + id + "&pid=" + uid;
    }

    /** A PNG of the QR code that holds text. */
    static Resp qrPng(String text) {
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < bits.getHeight(); y++) {
                for (int x = 0; x < bits.getWidth(); x++) {
                    img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return new Resp(200, "image/png", png(img));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * mtop's item description as JSONP (callback(...)); the item id comes in the "data" JSON. A request
     * without the _m_h5_tk cookie gets a new one (a token, then its expiry in ms after an underscore).
     */
    static Object getCommodityImage(Req r) {
        JsonObject g = good(r.get("data").replaceAll(".*\"id\"\\s*:\\s*\"?(\\d+).*", "$1"));
        List<String> pages = new ArrayList<>();
        pages.add("<img size=1x1>//img.alicdn.com/imgextra/spacer.gif</img>");
        for (int i = 1; g != null && i <= 3; i++) {
            pages.add("<img size=750x750>//img.alicdn.com/imgextra/i" + i + "/" + s(g, "id") + "_desc_" + i + ".jpg</img>");
        }
        JsonObject body = o("api", "mtop.taobao.detail.getdesc", "v", "6.0", "ret", Collections.singletonList(g == null ? "FAIL_SYS_ILLEGAL_ACCESS::非法请求" : "SUCCESS::调用成功"),
                "data", g == null ? o() : o("sellerId", "20" + s(g, "id"), "wdescContent", o("pages", pages)));
        String js = " " + (r.get("callback").isEmpty() ? "mtopjsonp1" : r.get("callback")) + "(" + body + ")";
        Resp resp = new Resp(200, "application/javascript; charset=utf-8", js.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return String.valueOf(r.headers.getFirst("Cookie")).contains("_m_h5_tk=") ? resp
                : resp.header("Set-Cookie", "_m_h5_tk=" + token("") + "_" + (System.currentTimeMillis() + 3_600_000L) + "; Path=/");
    }

    static JsonObject command(JsonObject g, String url, String fanli, String coupon) {
        String code = Integer.toString(Math.abs(url.hashCode()), 36);
        return o("url", url, "fanli_je", fanli.isEmpty() ? s(g, "fanli") : fanli, "kl", "￥" + code + "￥", "shortkl", code, "quan", coupon);
    }

    /**
     * tag 1 buy / 2 share with the user's Taobao authorisation: -10004 never authorised (msg is the page
     * that authorises, which lands on .../taoaccredit), -10005 expired; tags 3/4 need none.
     */
    static Object getAuthCommandShareLink(Req r) {
        JsonObject u = r.user();
        failIf(r.get("shopid").isEmpty(), -1, "缺少商品ID");
        boolean withAuth = r.get("tag").matches("[12]");
        failIf(withAuth && s(u, "relationAuth").equals("0"), -10004, "http://other.shopapp.example/app/v1/taoAuthorize?uid=" + s(u, "uid"));
        failIf(withAuth && !s(u, "relationAuth").equals("1"), -10005, "淘宝授权已过期，本次将以普通链接分享");
        JsonObject g = good(r.get("shopid"));
        String url = "https://s.click.taobao.example/t?e=" + r.get("shopid") + (withAuth ? "&rid=" + s(u, "uid") : "&tag=" + r.get("tag"));
        return ok(command(g, url, r.get("fanli_je"), r.get("coupon").isEmpty() ? s(g, "coupon") : r.get("coupon")));
    }

    /** {shopid, coupon, url (coupon or item link), fanli_je} or only a JD item url. */
    static Object getJDUrl(Req r) {
        String id = r.get("shopid").isEmpty() ? jdId(r.get("url")) : r.get("shopid");
        failIf(id.isEmpty(), -1, "无法识别的京东链接");
        JsonObject g = tracked(r, good(id));
        return ok(o("url", jdLink(id, r), "fanli_je", r.get("fanli_je").isEmpty() ? s(g, "fanli") : r.get("fanli_je"), "quan", r.get("coupon")));
    }

    /** type 9 home banner, 10 search-page banner, 11 home promotions; item slides carry the item's figures. */
    static Object getHomeBanner(Req r) {
        List<JsonObject> slides = new ArrayList<>();
        for (JsonObject sl : list("slides")) {
            JsonObject g = good(s(sl, "shopid"));
            if (s(sl, "type").equals(r.get("type"))) {
                slides.add(o("ID", s(sl, "ID"), "choose", s(sl, "choose"), "title", s(sl, "title"), "img", IMG + "banner/" + s(sl, "ID") + ".png",
                        "shareimg", IMG + "banner/" + s(sl, "ID") + "s.png", "url", g != null ? itemUrl(g) : s(sl, "url"), "shopid", s(sl, "shopid"),
                        "kl", s(sl, "kl"), "android_package", s(sl, "android_package"), "nick", s(g, "nick"), "price", d(g, "price"),
                        "coupon", d(g, "coupon"), "sale", s(g, "sell"), "fanli_je", s(g, "fanli")));
            }
        }
        return ok(o("slides", slides, "if_see", ifSee(), "host", IMG));
    }

    /** onoff 1 while the knob is on and the caller has not opened it (setRedPacketInfo). */
    static Object redPacket(Req r, boolean open) {
        JsonObject u = open ? r.user() : r.userOrNull();
        if (open) {
            marks.add("redpacket|" + s(u, "uid"));
        }
        JsonObject rp = data.getAsJsonObject("redPacket").deepCopy();
        rp.addProperty("onoff", redPacketOn && !marks.contains("redpacket|" + s(u, "uid")) ? 1 : 0);
        return ok(rp);
    }

    /** PromotionInfo: the promotion slides with the goods of their item's block, and the hot goods as posters. */
    static Object promotionInfo(Req r) {
        List<JsonObject> promos = new ArrayList<>();
        for (JsonObject sl : list("slides")) {
            JsonObject g = good(s(sl, "shopid"));
            if (s(sl, "type").equals("11")) {
                promos.add(o("choose", (int) d(sl, "choose"), "cid", s(sl, "ID"), "title", s(sl, "title"), "url", s(sl, "url"),
                        "img", IMG + "banner/" + s(sl, "ID") + ".png", "nick", s(g, "nick"), "order", s(sl, "ID"),
                        "goods", map(goods(x -> g != null && s(x, "bankuai").equals(s(g, "bankuai"))), Shop::item)));
            }
        }
        JsonObject poster = o("choose", 6, "cid", "hot", "title", "爆款海报", "img", IMG + "poster/hot.png", "order", "1",
                "goods", map(goods(g -> d(g, "hot") > 0), Shop::item));
        return ok(o("if_see", ifSee(), "tuiguang", promos, "haibao", Collections.singletonList(poster)));
    }

    /** {page, pageSize, webtype} newest first, or {baokuan_id}: only the entries newer than that one. */
    static Object getFaddishGoodsInfo(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : list("hotFeed")) {
            if (d(f, "baokuan_id") > num(r.get("baokuan_id"))) {
                List<JsonObject> gs = new ArrayList<>();
                for (JsonElement id : f.getAsJsonArray("goods")) {
                    JsonObject g = good(id.getAsString());
                    if (g != null) {
                        JsonObject x = item(g);
                        x.addProperty("goodsContent", s(f, "contents"));
                        x.addProperty("url", s(f, "type").equals("1") ? s(f, "url") : s(x, "url"));
                        gs.add(x);
                    }
                }
                rows.add(o("baokuan_id", s(f, "baokuan_id"), "type", s(f, "type"), "title", s(f, "title"), "contents", s(f, "contents"),
                        "shareimg", IMG + "feed/" + s(f, "baokuan_id") + ".png", "addtime", date(days(f)), "goodsInfo", gs));
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject f) -> -d(f, "baokuan_id")));
        List<JsonObject> items = r.get("baokuan_id").isEmpty() ? page(rows, r.num(1, "page"), r.num(10, "pageSize")) : rows;
        return ok(o("items", items, "total", String.valueOf(rows.size()), "if_see", ifSee()));
    }

    /** {q, cid ("" or "0" all)} */
    static Object getMallList(Req r) {
        List<JsonObject> malls = new ArrayList<>();
        for (JsonObject m : list("malls")) {
            if (r.get("cid").matches("0?|" + s(m, "cid")) && s(m, "title").contains(r.get("q"))) {
                JsonObject x = m.deepCopy();
                x.addProperty("img", IMG + "mall/" + s(m, "ID") + ".png");
                malls.add(x);
            }
        }
        return ok(o("total", String.valueOf(malls.size()), "nav", data.get("mallNav"), "malls", malls));
    }

    static Object getMallJumpUrl(Req r) {
        String uid = s(r.user(), "uid");
        for (JsonObject m : list("malls")) {
            if (s(m, "ID").equals(r.get("id")) && !s(m, "url").isEmpty()) {
                return ok(o("jump", s(m, "url") + (s(m, "url").contains("?") ? "&" : "?") + "unid=" + uid + "&mall=" + s(m, "ID")));
            }
        }
        throw fail(-1, "该商城暂不支持跳转");
    }

    /** 0.10 once a day per platform type (1 moments, 2 WeChat, 3 QQ, 4 Qzone). */
    static Object postShareAward(Req r) {
        JsonObject u = r.user();
        failIf(!marks.add("share|" + s(u, "uid") + "|" + r.get("type") + "|" + date(0).substring(0, 10)), -1, "今日该平台的分享奖励已领取");
        Accounts.award(u, "5", 0.1, "分享奖励", "");
        return ok("分享成功，奖励0.10元");
    }

    /** 0.05 once per item; the app shows msg either way. */
    static Object postCommodityShareAward(Req r) {
        JsonObject u = r.user();
        failIf(!marks.add("item|" + s(u, "uid") + "|" + r.get("pid")), -1, "分享成功，该商品已领取过分享奖励");
        JsonObject g = good(r.get("pid"));
        Accounts.award(u, g == null ? "5" : String.valueOf(platformOf(g) + 1), 0.05, "商品分享奖励", r.get("pid"));
        return o("code", 200, "msg", "分享成功，获得0.05元奖励", "data", "0.05");
    }

    /** The Api name a request to an outside host is recorded under, or null. */
    static String outsideName(Req r) {
        return r.path.endsWith(".apk") ? "downloadApk" : r.host.contains("alimama") ? (r.get("perPageSize").equals("0") ? "getTBCookie" : "getTBSearchListFromTB")
                : r.host.contains("h5api") || r.path.contains("mtop.taobao.detail.getdesc") ? "getCommodityImage" : null;
    }

    static Object outside(Req r) {
        String name = String.valueOf(outsideName(r));
        Matcher qr = Pattern.compile("/qrcode/pdd_(\\w+)\\.png$").matcher(r.path);
        if (qr.find()) {
            return qrPng(ptLink(qr.group(1), r.get("pid")));
        }
        if (r.path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp)$")) {
            return image(r);
        }
        if (name.equals("downloadApk")) {
            return apk(r);
        }
        if (name.startsWith("getTB")) {
            return tbScrape(r, name.equals("getTBCookie"));
        }
        if (name.equals("getCommodityImage")) {
            return getCommodityImage(r);
        }
        if (r.path.endsWith("/taoAuthorize")) {
            JsonObject u = userBy("uid", r.get("uid"));
            if (u != null) {
                u.addProperty("relationAuth", "1");
            }
            return new Resp(302, "text/html", new byte[0]).header("Location", "https://other.rebate.example/taoaccredit?result=" + (u != null ? 1 : 0));
        }
        return json(404, o("code", 404, "msg", "Not Found: " + r.host + r.path));
    }
}
