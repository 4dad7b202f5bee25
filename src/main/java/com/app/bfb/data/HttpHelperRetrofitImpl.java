/*
 * Builds one OkHttp/Retrofit client and turns the endpoints declared by Api into asynchronous
 * calls that report to an IHttpResponseListener. The constructor sets up logging, 5-second
 * timeouts, a cookie jar and three interceptors on the client, creates the Api proxy and registers
 * two named domains with RetrofitUrlManager. After that, each request method builds a Call from
 * the shared mApi, enqueues it with a CallbackImpl and returns it so the caller can cancel it; a
 * few methods build their own query maps first. downloadApk resumes a file download with a byte
 * range. DownloadCallbackImpl writes the body on a pool thread and posts progress, finish and
 * failure back through Retrofit's callback executor. The total size stored in StorageUserInfo is
 * shared by downloadApk and saveFile and decides when a download counts as complete.
 */
package com.app.bfb.data;

import android.support.annotation.NonNull;

import com.app.bfb.MainApplication;
import com.app.bfb.data.api.Api;
import com.app.bfb.data.api.DefaultHeaderInterceptor;
import com.app.bfb.data.api.DownloadListener;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.data.api.TbCookieInterceptor;
import com.app.bfb.data.api.TokenInterceptor;
import com.app.bfb.okhttp.cookie.CookieJarImpl;
import com.app.bfb.okhttp.cookie.store.PersistentCookieStore;
import com.app.bfb.okhttp.json.MGson;
import com.app.bfb.thread_pool.ThreadPoolProxyFactory;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds a single Retrofit instance for its lifetime, so every request made through one helper
 * shares the same client, connection pool, cookie jar and interceptors.
 */
public class HttpHelperRetrofitImpl implements IHttpHelper {

    /**
     * The two hosts are paired with the two domain keys below through putDomain in the
     * constructor; changing a host here changes what that key is registered against.
     */
    public static final String HOST_MEMBER = "http://member.shopapp.example/app/v1/";
    public static final String HOST_OTHER = "http://other.shopapp.example/app/v1/";
    public static final String DOMAIN_VALUE_MEMBER = "member";
    public static final String DOMAIN_VALUE_OTHER = "other";
    private static final String TB_COOKIE_HOST = "pub.alimama.com";
    /**
     * Kept after construction because the download callbacks use its callbackExecutor to send
     * progress, finish and failure back to the callback thread.
     */
    private Retrofit mRetrofit;
    /**
     * Proxy created once from mRetrofit; all request methods call through it.
     */
    private Api mApi;

    public HttpHelperRetrofitImpl() {

        // Sends OkHttp's log lines to the app's Logger at info level instead of the default
        // output.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                Logger.i(message);
            }
        });
        // BODY level logs request and response headers together with their bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The builder is first handed to the shared RetrofitUrlManager, then configured: 5 * 1000
        // ms gives a 5-second limit for connecting and for each read.
        builder = RetrofitUrlManager.getInstance().with(builder)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(MainApplication.sInstance)) {
                    // Delegates to the parent jar, so cookies from responses are still written to
                    // the PersistentCookieStore created from the application instance; both
                    // overrides are synchronized on the jar object.
                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        super.saveFromResponse(url, cookies);
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        // Stored cookies are never attached to outgoing requests
                        return new ArrayList<>();
                    }
                })
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new DefaultHeaderInterceptor())
                .addInterceptor(new TbCookieInterceptor())
        ;

        // Retrofit tries converter factories in registration order, so the scalars factory takes
        // String and primitive types before the Gson converter from MGson sees them; the base URL
        // serves every endpoint whose host is not switched elsewhere.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(MGson.newGson()))
                .baseUrl("http://api.shopapp.example/")
                .build();
        mApi = mRetrofit.create(Api.class);
        // Registers both domain keys in the singleton RetrofitUrlManager after the client is
        // built; the keys are the public constants above, so other code can refer to them by name.
        RetrofitUrlManager.getInstance().putDomain(DOMAIN_VALUE_OTHER, HOST_OTHER);
        RetrofitUrlManager.getInstance().putDomain(DOMAIN_VALUE_MEMBER, HOST_MEMBER);
    }

    /**
     * Pattern used by nearly every request method: the fields map goes to Api unchanged, the call
     * is enqueued with a CallbackImpl wrapping the listener, and the returned Call lets the caller
     * cancel, after which the listener hears nothing.
     */
    @Override
    public Call login(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.login(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call loginBySign(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.loginBySign(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Takes no fields map, so the request carries only what the Api declaration and the
     * interceptors add.
     */
    @Override
    public Call registerIM(IHttpResponseListener listener) {
        Call call = mApi.registerIM();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSMSCode(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getSMSCode(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call quickRegister(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.quickRegister(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call checkBind(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.checkBind(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call modifyUserInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.modifyUserInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTrack(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getTrack(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getJDUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getJDUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPtCommodityInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getPtCommodityInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTokenForPwd(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getTokenForPwd(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getUserInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getUserInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getCircleOfFriendsInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getCircleOfFriendsInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTaoImgInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getTaoImgInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postTaoTime(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.postTaoTime(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getCommodityList(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getCommodityList(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getExtractRecord(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getExtractRecord(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call resetPwd(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.resetPwd(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call checkRegisterInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.checkRegisterInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call mobileRegister(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.mobileRegister(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call qqRegister(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.qqRegister(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPtShareLink(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getPtShareLink(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Parameterless endpoint, like the others that take only a listener.
     */
    @Override
    public Call getTmallUrl(IHttpResponseListener listener) {
        Call call = mApi.getTmallUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBSuperMarketUrl(IHttpResponseListener listener) {
        Call call = mApi.getTBSuperMarketUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getHomeBanner(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getHomeBanner(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call checkVersion(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.checkVersion(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getRedPacketInfo(IHttpResponseListener listener) {
        Call call = mApi.getRedPacketInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call setRedPacketInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.setRedPacketInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getHomePromotionInfo(IHttpResponseListener listener) {
        Call call = mApi.getHomePromotionInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getOldSettingUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getOldSettingUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSettingUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getSettingUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSettingUrlWithLogin(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getSettingUrlWithLogin(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSubordinateList(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getSubordinateList(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMsgList(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getMsgList(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postOpenAppTime(IHttpResponseListener listener) {
        Call call = mApi.postOpenAppTime();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postPTStatics(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.postPTStatics(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMonthIncome(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getMonthIncome(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getIncomeSummary(IHttpResponseListener listener) {
        Call call = mApi.getIncomeSummary();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getIncomeDetail(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getIncomeDetail(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPTIndent(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getPTIndent(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMallList(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getMallList(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMallJumpUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getMallJumpUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getYiHaoDianUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getYiHaoDianUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getTBUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postWithdraw(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.postWithdraw(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getUploadAvatarToken(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getUploadAvatarToken(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSubordinateInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getSubordinateInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTeamList(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getTeamList(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBIndent(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getTBIndent(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getStoreIndent(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getStoreIndent(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postShareAward(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.postShareAward(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postCommodityShareAward(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.postCommodityShareAward(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getRegisterShareUrl(IHttpResponseListener listener) {
        Call call = mApi.getRegisterShareUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getCommodityShareUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getCommodityShareUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getDownloadUrl(IHttpResponseListener listener) {
        Call call = mApi.getDownloadUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getShareMoney(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getShareMoney(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPromotionInfo(IHttpResponseListener listener) {
        Call call = mApi.getPromotionInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Which endpoint is used depends only on whether the key "toPage" is present, whatever its
     * value: {q=shoes, toPage=2} goes to getTBSearchListAsSite, while {q=shoes} goes to
     * getTBSearchList.
     */
    @Override
    public Call getTBSearchList(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = fields.containsKey("toPage") ? mApi.getTBSearchListAsSite(fields) : mApi.getTBSearchList(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Maps the positional arguments onto query keys (key to q, token to _tb_token_, page to
     * toPage, dp to sortType, type to shopTag, other to dpyhq, lPrice and rPrice to startPrice and
     * endPrice) and adds fixed values, including a page size of 10. A TreeMap keeps the keys in
     * sorted order, so iterating over the map is deterministic.
     */
    @Override
    public Call getTBSearchListFromTB(String key, String token, String page, String dp, String type, String other, String lPrice, String rPrice, IHttpResponseListener listener) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("q", key);
        fields.put("_tb_token_", token);
        fields.put("toPage", page);
        fields.put("sortType", dp);
        fields.put("shopTag", type);
        fields.put("dpyhq", other);
        fields.put("startPrice", lPrice);
        fields.put("endPrice", rPrice);
        fields.put("queryType", "0");
        fields.put("b2c", "1");
        fields.put("auctionTag", "");
        fields.put("perPageSize", "10");
        // _t and t come from two separate clock reads, so they can differ by a millisecond.
        fields.put("_t", String.valueOf(System.currentTimeMillis()));
        fields.put("t", String.valueOf(System.currentTimeMillis()));
        fields.put("pvid", "10_" + Util.getIPAddress(MainApplication.sInstance) + "_525_" + System.currentTimeMillis());
        Call call = mApi.getTBSearchListFromTB(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }


    /**
     * Writes the fixed keys directly into the caller's map, so the caller sees them afterwards,
     * and put on an unmodifiable map throws. Unlike the positional overload, this one sets no page
     * size, sort or price keys; the caller must supply them.
     */
    @Override
    public Call getTBSearchListFromTB(Map<String, String> fields, IHttpResponseListener listener) {
        fields.put("queryType", "0");
        fields.put("b2c", "1");
        fields.put("auctionTag", "");
        fields.put("_t", String.valueOf(System.currentTimeMillis()));
        fields.put("t", String.valueOf(System.currentTimeMillis()));
        fields.put("pvid", "10_" + Util.getIPAddress(MainApplication.sInstance) + "_525_" + System.currentTimeMillis());
        Call call = mApi.getTBSearchListFromTB(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }


    @Override
    public Call filterForbidWord(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.filterForbidWord(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call findIndent(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.findIndent(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call confirmTrade(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.confirmTrade(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPTSearchList(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getPTSearchList(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getJDSearchUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getJDSearchUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getHotSearchList(IHttpResponseListener listener) {
        Call call = mApi.getHotSearchList();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBGuessLike(IHttpResponseListener listener) {
        Call call = mApi.getTBGuessLike();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getQQRobotInfo(IHttpResponseListener listener) {
        Call call = mApi.getQQRobotInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * All values are fixed except the timestamp and the id. "t" is seconds since the epoch, cast
     * to int. The id is inserted literally into the JSON text of "data", so id 123 gives
     * {"id":"123","type":"0","f":""}.
     */
    @Override
    public Call getCommodityImage(String id, IHttpResponseListener listener) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("jsv", "2.4.11");
        fields.put("appKey", "YOUR_APP_KEY");
        fields.put("t", String.valueOf((int) (System.currentTimeMillis() / 1000)));
        fields.put("api", "mtop.taobao.detail.getdesc");
        fields.put("v", "6.0");
        fields.put("type", "jsonp");
        fields.put("dataType", "jsonp");
        fields.put("timeout", "20000");
        fields.put("callback", "mtopjsonp1");
        fields.put("data", "{\"id\":\"" + id + "\",\"type\":\"0\",\"f\":\"\"}");
        fields.put("qq-pf-to", "pcqq.discussion");
        Call call = mApi.getCommodityImage(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Sends a fixed id of "7", the goods id under the key "url", and the stored user UID from
     * StorageUserInfo as "unid".
     */
    @Override
    public Call getEntranceTBUrl(String goodsId, IHttpResponseListener listener) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("id", "7");
        fields.put("url", goodsId);
        fields.put("unid", StorageUserInfo.getUID());
        Call call = mApi.getEntranceTBUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Every query value is a constant, including both timestamps, the token and the pvid; apart
     * from the listener, nothing in the request depends on input.
     */
    @Override
    public Call getTBCookie(IHttpResponseListener listener) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("q", "女装");
        fields.put("_t", "1507790835798");
        fields.put("toPage", "1");
        fields.put("queryType", "0");
        fields.put("sortType", "4");
        fields.put("b2c", "1");
        fields.put("dpyhq", "1");
        fields.put("startPrice", "50");
        fields.put("endPrice", "100");
        fields.put("auctionTag", "");
        fields.put("perPageSize", "0");
        fields.put("shopTag", "b2c,dpyhq");
        fields.put("t", "1507791622312");
        fields.put("_tb_token_", "YOUR_TB_TOKEN");
        fields.put("pvid", "10_203.0.113.33_570_1507791524392");
        Call call = mApi.getTBCookie(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPTShareQRCodeUrl(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getPTShareQRCodeUrl(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getFaddishGoodsInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getFaddishGoodsInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPosterGoodsInfo(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getPosterGoodsInfo(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getShareXcx(IHttpResponseListener listener) {
        Call call = mApi.getShareXcx();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call addSpecial(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.addSpecial(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getAuth_Command_ShareLink(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getAuth_Command_ShareLink(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getAuthResult(IHttpResponseListener listener) {
        Call call = mApi.getAuthResult();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getGoods(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getGoods(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getFriendData(Map<String, String> fields, IHttpResponseListener listener) {
        Call call = mApi.getFriendData(fields);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Resumes rather than restarts: the length of any existing file at destFileDir/destFileName
     * becomes the first byte to request.
     */
    @Override
    public void downloadApk(String url, String destFileDir, String destFileName, final DownloadListener listener) {
        File destFile = new File(destFileDir, destFileName);
        long startPos = 0;
        if (destFile.exists()) {
            // A stored size of 0 means no size has been recorded, so a request is always made;
            // with a stored size of 5000 and 5000 or more bytes on disk, the method finishes
            // without any network call.
            startPos = destFile.length();
        }
        // Already fully downloaded: no request needed
        if (StorageUserInfo.getDownloadApkSize() > 0 && startPos >= StorageUserInfo.getDownloadApkSize()) {
            // Runs synchronously on the caller's thread, unlike the other finish paths, which
            // arrive through the Retrofit callbacks.
            listener.onFinish(destFile);
            return;
        }
        // Resume from the bytes already on disk
        Call call = mApi.downloadApk("bytes=" + startPos + "-", url);
        // The range header asks for everything from startPos to the end; for example, 3000 bytes
        // on disk sends "bytes=3000-", and the callback appends the reply to the same file.
        call.enqueue(new DownloadCallbackImpl<>(destFileDir, destFileName, listener));
    }

    /**
     * Inner class, so it can reach the helper; it turns Retrofit results into listener calls. A
     * non-2xx status goes to onFailed with a Throwable that has no message or status code, so the
     * listener cannot tell an HTTP error from the Throwable alone.
     */
    private class CallbackImpl<T> implements Callback<T> {
        private IHttpResponseListener mListener;

        public CallbackImpl(IHttpResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // A call cancelled after its response arrived is dropped silently; neither listener
            // method runs.
            if (!call.isCanceled()) {
                if (response.isSuccessful()) {
                    // The body's type is whatever the converter chosen for that Api method
                    // produced; the scalars factory is tried first, then Gson.
                    mListener.onSuccess(response.body());
                } else {
                    // Routing HTTP errors through onFailure gives them the same cancellation
                    // check, stack trace logging and listener path as network failures.
                    onFailure(call, new Throwable());
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (!call.isCanceled()) {
                t.printStackTrace();
                mListener.onFailed(call, t);
            }
        }
    }

    /**
     * Takes the Retrofit result of downloadApk and writes it into the target file. Success is
     * handled on a pool thread; the listener is called back through the Retrofit callback executor
     * or directly on the callback thread.
     */
    private class DownloadCallbackImpl<T> implements Callback<T> {
        private String mDestFileDir;
        private String mDestFileName;
        private DownloadListener mListener;

        /**
         * filePatch is the target directory and fileName the file inside it, matching the File
         * built in downloadApk.
         */
        public DownloadCallbackImpl(String filePatch, String fileName, DownloadListener listener) {
            mDestFileDir = filePatch;
            mDestFileName = fileName;
            mListener = listener;
        }

        @Override
        public void onResponse(final Call<T> call, final Response<T> response) {
            if (!call.isCanceled()) {
                if (response.isSuccessful()) {
                    // Reading the body stream and writing to disk are blocking I/O, so they run on
                    // the normal thread pool instead of the thread that delivered onResponse.
                    ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A non-partial reply carries the whole file, so start over
                                if (response.code() != 206) {
                                    // Without this delete, a 200 reply carrying the whole file
                                    // would be appended after the bytes already there; for
                                    // example, 3000 old bytes plus the full file. After the
                                    // delete, saveFile sees length 0 and records the reply's
                                    // content length as the new total.
                                    new File(mDestFileDir, mDestFileName).delete();
                                }
                                // The cast relies on Api.downloadApk returning a raw ResponseBody.
                                saveFile((ResponseBody) response.body());
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The I/O error is handed back through the callback executor so
                                // that onFailed runs on the same thread as the other listener
                                // calls, with the IOException as cause.
                                mRetrofit.callbackExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFailure(call, new Throwable(e));
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // 416: requested range starts past the end, the file is complete
                    if (response.code() == 416) {
                        // Called directly on the callback thread; no file is written in this case.
                        mListener.onFinish(new File(mDestFileDir, mDestFileName));
                    } else
                        onFailure(call, new Throwable());
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (!call.isCanceled()) {
                t.printStackTrace();
                mListener.onFailed(call, t);
            }
        }

        /**
         * Appends the body to the target file in 2048-byte chunks, posting a percentage after each
         * chunk and onFinish at the end. IOException from reading or writing propagates to the
         * pool task, which reports it as a failure.
         */
        public void saveFile(ResponseBody body) throws IOException {
            InputStream is = null;
            long total;
            long finalSum = 0;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = body.byteStream();
                final File dir = new File(mDestFileDir);
                if (!dir.exists()) {
                    // Creates missing parent directories; its result is not checked, so a failure
                    // shows up when the FileOutputStream is opened.
                    dir.mkdirs();
                }
                final File file = new File(dir, mDestFileName);
                // Counting starts from the bytes already on disk, so the percentage covers the
                // whole file; for example, with 10000 recorded, 4000 on disk and one 2048-byte
                // chunk read, 6048 * 100 / 10000 gives 60.
                finalSum = file.length();
                // The full size is only known from the first, non-ranged response
                if (finalSum == 0) {
                    total = body.contentLength();
                    // Stored so that later resumed downloads, whose replies contain only the
                    // remaining bytes, still know the full size; downloadApk compares against this
                    // value.
                    StorageUserInfo.setDownloadApkSize(total);
                } else {
                    total = StorageUserInfo.getDownloadApkSize();
                }
                // Opened in append mode, so a resumed reply continues the file instead of
                // overwriting it.
                fos = new FileOutputStream(file, true);
                while ((len = is.read(buf)) != -1) {
                    finalSum += len;
                    fos.write(buf, 0, len);
                    // Captured as final copies because finalSum keeps changing; each posted
                    // Runnable sees the totals of its own chunk.
                    final long finalSum1 = finalSum;
                    final long total1 = total;
                    mRetrofit.callbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("HttpHelperRetrofitImpl + " + String.valueOf(finalSum1 * 100 / total1));
                            // The product is computed in long before dividing and casting to int,
                            // so large files do not overflow the multiplication.
                            mListener.onProgress((int) (finalSum1 * 100 / total1));
                        }
                    });
                }
                // Flushed before onFinish is posted, so the listener is only told after every
                // chunk has been handed to the stream; it is posted after the last progress update
                // on the same executor.
                fos.flush();
                mRetrofit.callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFinish(file);
                    }
                });
            } finally {
                // Close errors are swallowed so that an exception from the read and write loop is
                // the one that reaches the caller.
                try {
                    body.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                // Closed in its own try, so a failure while closing the body or input stream still
                // lets the file stream close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
