/*
 * Gives callers one entry point for local search-keyword storage and for the app's HTTP requests,
 * plus one parser for a JSONP response body. A process-wide instance is created when the class
 * loads. init then builds the database helper and the HTTP helper, and every interface method
 * forwards to one of them. Arguments and listeners pass through unchanged, and network methods
 * return the helper's Call. init must therefore run before any forwarding method, or the null
 * helper field throws NullPointerException. getIndentNumber stands apart: it touches neither
 * helper, so it works before init.
 */
package com.app.bfb.data;

import android.content.Context;

import com.app.bfb.data.api.DownloadListener;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.TbIndentFromCookieInfo;
import com.app.bfb.okhttp.json.MGson;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * Implements both helper interfaces itself so callers depend on a single object, while the real
 * work sits in the two delegate fields; switching an implementation means changing only init.
 */
public class DataManager implements IDBHelper, IHttpHelper {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking; the
     * instance exists before init, with both helper fields still null.
     */
    private static DataManager sInstance = new DataManager();
    /**
     * Null until init runs; each search-record method dereferences it directly, with no null
     * check.
     */
    private IDBHelper mDbHelper;
    /**
     * Null until init runs; each network method, downloadApk included, dereferences it directly,
     * with no null check.
     */
    private IHttpHelper mHttpHelper;

    /**
     * Fallback charset for getIndentNumber when the response has no content type or its content
     * type declares no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Private so sInstance stays the only instance; obtain it through getInstance.
     */
    private DataManager() {
    }

    public static DataManager getInstance() {
        return sInstance;
    }

    /**
     * Must be called before any forwarding method. Each call builds fresh helpers and replaces the
     * previous ones: Calls already returned by the old HTTP helper stay with their callers, but
     * later requests go through the new helper. Only the database helper receives the context.
     */
    public void init(Context context) {
        mDbHelper = new DBHelperSQLiteImpl(context);
        mHttpHelper = new HttpHelperRetrofitImpl();
    }

    /**
     * The four search-record methods below return mDbHelper's result as is; nothing is cached,
     * checked or converted at this layer.
     */
    @Override
    public boolean hasSeekRecord(String keyword) {
        return mDbHelper.hasSeekRecord(keyword);
    }

    @Override
    public void insertSeekRecord(String keyword) {
        mDbHelper.insertSeekRecord(keyword);
    }

    @Override
    public void deleteAllSeekRecord() {
        mDbHelper.deleteAllSeekRecord();
    }

    @Override
    public List<String> getSeekRecordList() {
        return mDbHelper.getSeekRecordList();
    }

    /**
     * From here on, each method hands its exact arguments to mHttpHelper and returns the Call it
     * produces; nothing here inspects the response, so results reach the caller however the helper
     * reports them to l.
     */
    @Override
    public Call login(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.login(params, l);
    }

    @Override
    public Call loginBySign(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.loginBySign(params, l);
    }

    /**
     * Listener-only variants like this one pass no request map, so what gets sent is decided
     * entirely by the HTTP helper.
     */
    @Override
    public Call registerIM(IHttpResponseListener l) {
        return mHttpHelper.registerIM(l);
    }

    @Override
    public Call getSMSCode(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getSMSCode(params, l);
    }

    @Override
    public Call quickRegister(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.quickRegister(params, l);
    }

    @Override
    public Call checkBind(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.checkBind(params, l);
    }

    @Override
    public Call modifyUserInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.modifyUserInfo(params, l);
    }

    @Override
    public Call getTrack(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTrack(params, l);
    }

    @Override
    public Call getJDUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getJDUrl(params, l);
    }

    @Override
    public Call getPtCommodityInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getPtCommodityInfo(params, l);
    }

    @Override
    public Call getTokenForPwd(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTokenForPwd(params, l);
    }

    @Override
    public Call getUserInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getUserInfo(params, l);
    }

    @Override
    public Call getCircleOfFriendsInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getCircleOfFriendsInfo(params, l);
    }

    @Override
    public Call getTaoImgInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTaoImgInfo(params, l);
    }

    @Override
    public Call postTaoTime(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.postTaoTime(params, l);
    }

    @Override
    public Call getCommodityList(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getCommodityList(params, l);
    }

    @Override
    public Call getExtractRecord(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getExtractRecord(params, l);
    }

    @Override
    public Call resetPwd(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.resetPwd(params, l);
    }

    @Override
    public Call checkRegisterInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.checkRegisterInfo(params, l);
    }

    @Override
    public Call mobileRegister(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.mobileRegister(params, l);
    }

    @Override
    public Call qqRegister(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.qqRegister(params, l);
    }

    @Override
    public Call getPtShareLink(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getPtShareLink(params, l);
    }

    @Override
    public Call getTmallUrl(IHttpResponseListener l) {
        return mHttpHelper.getTmallUrl(l);
    }

    @Override

    public Call getTBSuperMarketUrl(IHttpResponseListener l) {
        return mHttpHelper.getTBSuperMarketUrl(l);
    }

    @Override
    public Call getHomeBanner(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getHomeBanner(params, l);
    }

    @Override
    public Call checkVersion(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.checkVersion(params, l);
    }

    @Override
    public Call getRedPacketInfo(IHttpResponseListener l) {
        return mHttpHelper.getRedPacketInfo(l);
    }

    @Override
    public Call setRedPacketInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.setRedPacketInfo(params, l);
    }

    @Override
    public Call getHomePromotionInfo(IHttpResponseListener l) {
        return mHttpHelper.getHomePromotionInfo(l);
    }

    @Override
    public Call getOldSettingUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getOldSettingUrl(params, l);
    }

    @Override
    public Call getSettingUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getSettingUrl(params, l);
    }

    @Override
    public Call getSettingUrlWithLogin(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getSettingUrlWithLogin(params, l);
    }


    @Override
    public Call getSubordinateList(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getSubordinateList(params, l);
    }

    @Override
    public Call getMsgList(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getMsgList(params, l);
    }

    @Override
    public Call postOpenAppTime(IHttpResponseListener l) {
        return mHttpHelper.postOpenAppTime(l);
    }

    @Override
    public Call postPTStatics(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.postPTStatics(params, l);
    }

    @Override
    public Call getMonthIncome(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getMonthIncome(params, l);
    }

    @Override
    public Call getIncomeSummary(IHttpResponseListener l) {
        return mHttpHelper.getIncomeSummary(l);
    }

    @Override
    public Call getIncomeDetail(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getIncomeDetail(params, l);
    }

    @Override
    public Call getPTIndent(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getPTIndent(params, l);
    }

    @Override
    public Call getMallList(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getMallList(params, l);
    }

    @Override
    public Call getMallJumpUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getMallJumpUrl(params, l);
    }

    @Override
    public Call getYiHaoDianUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getYiHaoDianUrl(params, l);
    }

    @Override
    public Call getTBUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTBUrl(params, l);
    }

    /**
     * The params map is passed by reference, not copied at this layer.
     */
    @Override
    public Call postWithdraw(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.postWithdraw(params, l);
    }

    @Override
    public Call getUploadAvatarToken(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getUploadAvatarToken(params, l);
    }


    @Override
    public Call getSubordinateInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getSubordinateInfo(params, l);
    }

    @Override
    public Call getTeamList(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTeamList(params, l);
    }

    @Override
    public Call getTBIndent(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTBIndent(params, l);
    }

    @Override
    public Call getStoreIndent(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getStoreIndent(params, l);
    }

    @Override
    public Call postShareAward(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.postShareAward(params, l);
    }

    @Override
    public Call postCommodityShareAward(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.postCommodityShareAward(params, l);
    }

    @Override
    public Call getRegisterShareUrl(IHttpResponseListener l) {
        return mHttpHelper.getRegisterShareUrl(l);
    }

    @Override
    public Call getCommodityShareUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getCommodityShareUrl(params, l);
    }

    @Override
    public Call getDownloadUrl(IHttpResponseListener l) {
        return mHttpHelper.getDownloadUrl(l);
    }

    @Override
    public Call getShareMoney(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getShareMoney(params, l);
    }

    @Override
    public Call getPromotionInfo(IHttpResponseListener l) {
        return mHttpHelper.getPromotionInfo(l);
    }

    @Override
    public Call getTBSearchList(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTBSearchList(params, l);
    }

    /**
     * Positional overload: the eight strings reach the helper in this exact order, so swapping two
     * arguments compiles but sends wrong values; the map overload below takes the same operation
     * by name-value pairs.
     */
    @Override
    public Call getTBSearchListFromTB(String keyword, String page, String sort, String cat, String start_price, String end_price, String start_coupon_rate, String end_coupon_rate, IHttpResponseListener l) {
        return mHttpHelper.getTBSearchListFromTB(keyword, page, sort, cat, start_price, end_price, start_coupon_rate, end_coupon_rate, l);
    }

    /**
     * Map-based overload of the same operation; Java selects it by its two-parameter signature.
     */
    @Override
    public Call getTBSearchListFromTB(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getTBSearchListFromTB(params, l);
    }

    @Override
    public Call filterForbidWord(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.filterForbidWord(params, l);
    }

    @Override
    public Call findIndent(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.findIndent(params, l);
    }

    @Override
    public Call confirmTrade(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.confirmTrade(params, l);
    }

    @Override
    public Call getPTSearchList(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getPTSearchList(params, l);
    }

    @Override
    public Call getJDSearchUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getJDSearchUrl(params, l);
    }

    @Override
    public Call getHotSearchList(IHttpResponseListener l) {
        return mHttpHelper.getHotSearchList(l);
    }

    @Override
    public Call getTBGuessLike(IHttpResponseListener l) {
        return mHttpHelper.getTBGuessLike(l);
    }

    @Override
    public Call getQQRobotInfo(IHttpResponseListener l) {
        return mHttpHelper.getQQRobotInfo(l);
    }

    /**
     * Takes a single URL string instead of a params map and passes it on unchanged, as does
     * getEntranceTBUrl below.
     */
    @Override
    public Call getCommodityImage(String url, IHttpResponseListener l) {
        return mHttpHelper.getCommodityImage(url, l);
    }

    @Override
    public Call getEntranceTBUrl(String url, IHttpResponseListener l) {
        return mHttpHelper.getEntranceTBUrl(url, l);
    }

    @Override
    public Call getTBCookie(IHttpResponseListener l) {
        return mHttpHelper.getTBCookie(l);
    }

    @Override
    public Call getPTShareQRCodeUrl(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getPTShareQRCodeUrl(params, l);
    }

    @Override
    public Call getFaddishGoodsInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getFaddishGoodsInfo(params, l);
    }

    @Override
    public Call getPosterGoodsInfo(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getPosterGoodsInfo(params, l);
    }

    @Override
    public Call getShareXcx(IHttpResponseListener l) {
        return mHttpHelper.getShareXcx(l);
    }

    @Override
    public Call addSpecial(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.addSpecial(params, l);
    }

    @Override
    public Call getAuth_Command_ShareLink(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getAuth_Command_ShareLink(params, l);
    }

    @Override
    public Call getAuthResult(IHttpResponseListener l) {
        return mHttpHelper.getAuthResult(l);
    }

    @Override
    public Call getGoods(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getGoods(params, l);
    }

    @Override
    public Call getFriendData(Map<String, String> params, IHttpResponseListener l) {
        return mHttpHelper.getFriendData(params, l);
    }


    /**
     * Returns nothing, so unlike the other network methods there is no Call for the caller to
     * hold; results come back only through downloadListener.
     */
    @Override
    public void downloadApk(String baseUrl, String url, String destFileDir,
                            DownloadListener downloadListener) {
        mHttpHelper.downloadApk(baseUrl, url, destFileDir, downloadListener);
    }


    /**
     * Extracts, in group order, the first key of each map in data.data.group of a JSONP body.
     * Returns null if any object along that path is null, the group is empty, or any step throws.
     * Otherwise it returns a fixed-size Arrays.asList view whose add and remove throw
     * UnsupportedOperationException.
     */
    public List<String> getIndentNumber(ResponseBody responseBody) {
        BufferedSource source = responseBody.source();
        try {
            // request(Long.MAX_VALUE) keeps reading until the stream ends (it returns false rather
            // than failing when the body is shorter), so buffer() below holds the whole body.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            // Starts from UTF-8 and changes only if a content type exists; charset(UTF8) yields
            // the charset it declares, or UTF-8 when it declares none.
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // Reads from a clone so the source's own buffer keeps its bytes and the body can still
            // be read afterwards. Example: for cb({"a":1}), indexOf("(") is 2 and lastIndexOf(")")
            // is 10, so jsonStr is {"a":1}. Without a closing parenthesis lastIndexOf gives -1,
            // substring throws, and the catch turns that into null.
            String json = String.valueOf(buffer.clone().readString(charset));
            // The body is JSONP: keep only what lies between the outer parentheses
            String jsonStr = json.substring(json.indexOf("(") + 1, json.lastIndexOf(")"));
            // Malformed JSON throws and ends in the catch; a null result is caught by the check
            // below.
            TbIndentFromCookieInfo reG = MGson.newGson().fromJson(jsonStr, TbIndentFromCookieInfo.class);
            // Each null test guards the next field access, and the isEmpty test makes an empty
            // group return null rather than an empty list.
            if (reG != null && reG.data != null && reG.data.data != null && reG.data.data.group != null && !reG.data.data.group.isEmpty()) {
                // One slot per group entry, so the result has the group's size and order.
                String[] array = new String[reG.data.data.group.size()];
                for (int i = 0; i < reG.data.data.group.size(); i++) {
                    Map<String, List<String>> stringListMap = reG.data.data.group.get(i);
                    Iterator<String> iterator = stringListMap.keySet().iterator();
                    // Only the first key of each map is kept and its list values are ignored; a
                    // map with no keys makes next() throw NoSuchElementException, so the whole
                    // method returns null, not a partial list.
                    array[i] = iterator.next();
                }
                return Arrays.asList(array);
            }
        } catch (Exception e) {
            // Failures are only printed, never rethrown, so null is the caller's sole failure
            // signal.
            e.printStackTrace();
        }
        return null;
    }


}
