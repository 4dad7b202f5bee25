/*
 * Declares the server calls as a Retrofit interface: Retrofit turns each method's annotations into
 * a request and returns a Call that the caller runs. The header constants are compile-time
 * strings, as annotation values must be, and Retrofit splits each at the colon into a name and a
 * value. When the OkHttp client was built through RetrofitUrlManager.with, its interceptor reads
 * Domain-Name, picks the host and strips the header before sending. Form calls send each FieldMap
 * entry as a URL-encoded field, and Retrofit rejects a null key or value there with an exception.
 */
package com.app.bfb.data.api;

import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.BindingInfo;
import com.app.bfb.entites.CircleOfFriendsInfo;
import com.app.bfb.entites.CircleOfFriendsInfo2;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.ExtractInfo;
import com.app.bfb.entites.ExtractRecordInfo;
import com.app.bfb.entites.FaddishGoodsInfo;
import com.app.bfb.entites.FindIndentInfo;
import com.app.bfb.entites.IncomeDetailsInfo;
import com.app.bfb.entites.InformInfo;
import com.app.bfb.entites.IsShareInfo;
import com.app.bfb.entites.JDSearchInfo;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.MallIndexSkipInfo;
import com.app.bfb.entites.MonthIncomeInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PddQRCodeInfo;
import com.app.bfb.entites.PromotionInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.RedPacketInfo;
import com.app.bfb.entites.RegisterIm;
import com.app.bfb.entites.SeekListInfo;
import com.app.bfb.entites.SeekPDDListInfo;
import com.app.bfb.entites.SeekRealInfo;
import com.app.bfb.entites.SeekTBListInfo;
import com.app.bfb.entites.SelectPromotionInfo;
import com.app.bfb.entites.SettingUrlInfo;
import com.app.bfb.entites.ShareRegisterUrlInfo;
import com.app.bfb.entites.ShareXcxInfo;
import com.app.bfb.entites.ShopReturnInfo;
import com.app.bfb.entites.SlidesInfo;
import com.app.bfb.entites.StoreIndentInfo;
import com.app.bfb.entites.SubordinateInfo;
import com.app.bfb.entites.TBCookieInfo;
import com.app.bfb.entites.TBIndentInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.entites.TeamInfo;
import com.app.bfb.entites.TeamUserInfo;
import com.app.bfb.entites.TmallSelectInfo;
import com.app.bfb.entites.UserPtIndentInfo;
import com.app.bfb.entites.UsersInfo;
import com.app.bfb.entites.VersionsInfo;
import com.app.bfb.entites.WalletUserInfo;
import com.app.bfb.entites.WebUrlInfo;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app server's calls. Each path ends in the method's name; calls with fields are form POSTs,
 * calls without are GETs. The Domain-Name header picks the host through RetrofitUrlManager:
 * "member" for account, wallet, order and team calls, "other" for goods, search and settings;
 * no header means the base (or global) host. "outside" is never given a domain, so calls to
 * Taobao/Alimama and the download keep the host written in their URL.
 */
public interface Api {

    /**
     * Goes to the URL registered under member; with none registered the request keeps its host,
     * since a named domain never falls back to the global one.
     */
    String MEMBER = "Domain-Name: member";
    /**
     * Same rule under other: an unregistered name leaves the request on its base host.
     */
    String OTHER = "Domain-Name: other";
    /**
     * Its calls put an absolute URL in the method annotation, and Retrofit then sends to that URL
     * in place of the base URL; downloadApk gets its full URL at call time instead.
     */
    String OUTSIDE = "Domain-Name: outside";
    /**
     * Marks calls made with a signed-in session: TokenInterceptor turns their 401 into a re-login.
     */
    String NEW_API = "newApi: 1";

    /**
     * Form POST on the member host; its answer is read as the generic JsonInfo, the type that
     * quickRegister, getTokenForPwd, mobileRegister and qqRegister also return.
     */
    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("login")
    Call<JsonInfo> login(@FieldMap Map<String, String> fields);

    /**
     * Sign-in call without NEW_API, as is every call from login to checkBind except registerIM, so
     * a 401 here is not marked for re-login.
     */
    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("loginBySign")
    Call<NewLoginInfo> loginBySign(@FieldMap Map<String, String> fields);

    /**
     * Member GET with NEW_API and no parameters, so it sends no body and no query string.
     */
    @Headers({MEMBER, NEW_API})
    @GET("registerIM")
    Call<RegisterIm> registerIM();

    /**
     * Form POST on the member host answered with the plain BasicInfo, the result type shared by
     * many of the calls below.
     */
    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("getSMSCode")
    Call<BasicInfo> getSMSCode(@FieldMap Map<String, String> fields);

    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("quickRegister")
    Call<JsonInfo> quickRegister(@FieldMap Map<String, String> fields);

    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("checkBind")
    Call<BasicInfo> checkBind(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("modifyUserInfo")
    Call<BasicInfo> modifyUserInfo(@FieldMap Map<String, String> fields);

    /**
     * Goods-host call read as CommodityInfo, the type also returned by getCommodityList,
     * getTBGuessLike and getPosterGoodsInfo, while getGoods uses CommodityInfo2.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getTrack")
    Call<CommodityInfo> getTrack(@FieldMap Map<String, String> fields);

    /**
     * Link call answered as TaoCommandInfo, like getTBUrl and getAuth_Command_ShareLink.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getJDUrl")
    Call<TaoCommandInfo> getJDUrl(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getPtCommodityInfo")
    Call<PtGoodsInfo> getPtCommodityInfo(@FieldMap Map<String, String> fields);

    /**
     * Member call without NEW_API, its answer read as JsonInfo.
     */
    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("getTokenForPwd")
    Call<JsonInfo> getTokenForPwd(@FieldMap Map<String, String> fields);

    /**
     * Session call on the member host; UsersInfo is its own result type, returned by no other call
     * here.
     */
    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getUserInfo")
    Call<UsersInfo> getUserInfo(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getCircleOfFriendsInfo")
    Call<CircleOfFriendsInfo> getCircleOfFriendsInfo(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getTaoImgInfo")
    Call<TaoImgInfo> getTaoImgInfo(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("postTaoTime")
    Call<BasicInfo> postTaoTime(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getCommodityList")
    Call<CommodityInfo> getCommodityList(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getExtractRecord")
    Call<ExtractRecordInfo> getExtractRecord(@FieldMap Map<String, String> fields);

    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("resetPwd")
    Call<BasicInfo> resetPwd(@FieldMap Map<String, String> fields);

    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("checkRegisterInfo")
    Call<BasicInfo> checkRegisterInfo(@FieldMap Map<String, String> fields);

    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("mobileRegister")
    Call<JsonInfo> mobileRegister(@FieldMap Map<String, String> fields);

    @Headers(MEMBER)
    @FormUrlEncoded
    @POST("qqRegister")
    Call<JsonInfo> qqRegister(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getPtShareLink")
    Call<PTUrlInfo> getPtShareLink(@FieldMap Map<String, String> fields);

    /**
     * GET with no parameters: Retrofit sends no body and no query string to the goods host.
     */
    @Headers(OTHER)
    @GET("getTmallUrl")
    Call<TmallSelectInfo> getTmallUrl();

    @Headers(OTHER)
    @GET("getTBSuperMarketUrl")
    Call<BasicInfo> getTBSuperMarketUrl();

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getHomeBanner")
    Call<SlidesInfo> getHomeBanner(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("checkVersion")
    Call<VersionsInfo> checkVersion(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @GET("getRedPacketInfo")
    Call<RedPacketInfo> getRedPacketInfo();

    /**
     * Pairs with the GET above on the same result type RedPacketInfo, which getCommodityShareUrl
     * also returns.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("setRedPacketInfo")
    Call<RedPacketInfo> setRedPacketInfo(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @GET("getHomePromotionInfo")
    Call<SelectPromotionInfo> getHomePromotionInfo();

    /**
     * No Domain-Name header: RetrofitUrlManager sends it to the global domain once setGlobalDomain
     * has run, otherwise it keeps the Retrofit base URL. It is the only call here without that
     * header.
     */
    @FormUrlEncoded
    @POST("getOldSettingUrl")
    Call<SettingUrlInfo> getOldSettingUrl(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getSettingUrl")
    Call<SettingUrlInfo> getSettingUrl(@FieldMap Map<String, String> fields);

    /**
     * Only the OTHER header, with no NEW_API, so this call is not marked the way the member
     * session calls are.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getSettingUrlWithLogin")
    Call<SettingUrlInfo> getSettingUrlWithLogin(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getSubordinateList")
    Call<SubordinateInfo> getSubordinateList(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getMsgList")
    Call<InformInfo> getMsgList(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @GET("postOpenAppTime")
    Call<BasicInfo> postOpenAppTime();

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("postPTStatics")
    Call<BasicInfo> postPTStatics(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getMonthIncome")
    Call<MonthIncomeInfo> getMonthIncome(@FieldMap Map<String, String> fields);

    /**
     * Member GET with NEW_API; the summary comes back as WalletUserInfo with no fields sent.
     */
    @Headers({MEMBER, NEW_API})
    @GET("getIncomeSummary")
    Call<WalletUserInfo> getIncomeSummary();

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getIncomeDetail")
    Call<IncomeDetailsInfo> getIncomeDetail(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getPTIndent")
    Call<UserPtIndentInfo> getPTIndent(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getMallList")
    Call<ShopReturnInfo> getMallList(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getMallJumpUrl")
    Call<MallIndexSkipInfo> getMallJumpUrl(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getYiHaoDianUrl")
    Call<BasicInfo> getYiHaoDianUrl(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getTBUrl")
    Call<TaoCommandInfo> getTBUrl(@FieldMap Map<String, String> fields);

    /**
     * Form POST in session answered as ExtractInfo, the only call here with that type.
     */
    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("postWithdraw")
    Call<ExtractInfo> postWithdraw(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getUploadAvatarToken")
    Call<BasicInfo> getUploadAvatarToken(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getSubordinateInfo")
    Call<TeamUserInfo> getSubordinateInfo(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getTeamList")
    Call<TeamInfo> getTeamList(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getTBIndent")
    Call<TBIndentInfo> getTBIndent(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getStoreIndent")
    Call<StoreIndentInfo> getStoreIndent(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("postShareAward")
    Call<BasicInfo> postShareAward(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("postCommodityShareAward")
    Call<BasicInfo> postCommodityShareAward(@FieldMap Map<String, String> fields);

    /**
     * Member GET with NEW_API; ShareRegisterUrlInfo is its own result type.
     */
    @Headers({MEMBER, NEW_API})
    @GET("getRegisterShareUrl")
    Call<ShareRegisterUrlInfo> getRegisterShareUrl();

    /**
     * On the goods host, yet its answer reuses RedPacketInfo, the type of the red packet calls.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getCommodityShareUrl")
    Call<RedPacketInfo> getCommodityShareUrl(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @GET("getDownloadUrl")
    Call<BasicInfo> getDownloadUrl();

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getShareMoney")
    Call<IsShareInfo> getShareMoney(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @GET("getPromotionInfo")
    Call<PromotionInfo> getPromotionInfo();

    /**
     * Goods-host search read as SeekTBListInfo; getTBSearchListAsSite posts to the same path with
     * a different result type.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getTBSearchList")
    Call<SeekTBListInfo> getTBSearchList(@FieldMap Map<String, String> fields);

    /** The same call asked with the site's field names (toPage, perPageSize) and read as SeekListInfo, as SeekTBActivity does. */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getTBSearchList")
    Call<SeekListInfo> getTBSearchListAsSite(@FieldMap Map<String, String> fields);

    /**
     * Absolute URL, so the host comes from the annotation rather than the base URL, and
     * RetrofitUrlManager rewrites it only if a URL is registered under outside. Its answer shares
     * SeekListInfo with getTBSearchListAsSite.
     */
    @Headers(OUTSIDE)
    @FormUrlEncoded
    @POST("http://pub.alimama.com/items/search/getTBSearchListFromTB")
    Call<SeekListInfo> getTBSearchListFromTB(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("filterForbidWord")
    Call<BasicInfo> filterForbidWord(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("findIndent")
    Call<FindIndentInfo> findIndent(@FieldMap Map<String, String> fields);

    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("confirmTrade")
    Call<BasicInfo> confirmTrade(@FieldMap Map<String, String> fields);

    /**
     * Goods-host search whose answer is SeekPDDListInfo, a type apart from the Taobao list types.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getPTSearchList")
    Call<SeekPDDListInfo> getPTSearchList(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getJDSearchUrl")
    Call<JDSearchInfo> getJDSearchUrl(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @GET("getHotSearchList")
    Call<SeekRealInfo> getHotSearchList();

    @Headers(OTHER)
    @GET("getTBGuessLike")
    Call<CommodityInfo> getTBGuessLike();

    @Headers(OTHER)
    @GET("getQQRobotInfo")
    Call<BindingInfo> getQQRobotInfo();

    /**
     * Absolute URL on another site; the answer is declared as a bare String rather than an entity,
     * so the caller parses the body text itself.
     */
    @Headers(OUTSIDE)
    @FormUrlEncoded
    @POST("http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/getCommodityImage")
    Call<String> getCommodityImage(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getEntranceTBUrl")
    Call<WebUrlInfo> getEntranceTBUrl(@FieldMap Map<String, String> fields);

    /**
     * Absolute URL like getTBSearchListFromTB, posting form fields and reading TBCookieInfo; the
     * same outside rule applies to its host.
     */
    @Headers(OUTSIDE)
    @FormUrlEncoded
    @POST("http://pub.alimama.com/items/search/getTBCookie")
    Call<TBCookieInfo> getTBCookie(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getPTShareQRCodeUrl")
    Call<PddQRCodeInfo> getPTShareQRCodeUrl(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getFaddishGoodsInfo")
    Call<FaddishGoodsInfo> getFaddishGoodsInfo(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getPosterGoodsInfo")
    Call<CommodityInfo> getPosterGoodsInfo(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @GET("getShareXcx")
    Call<ShareXcxInfo> getShareXcx();

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("addSpecial")
    Call<BasicInfo> addSpecial(@FieldMap Map<String, String> fields);

    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getAuth_Command_ShareLink")
    Call<TaoCommandInfo> getAuth_Command_ShareLink(@FieldMap Map<String, String> fields);

    /**
     * Member GET with NEW_API and no parameters, read as BasicInfo.
     */
    @Headers({MEMBER, NEW_API})
    @GET("getAuthResult")
    Call<BasicInfo> getAuthResult();

    /**
     * Goods-host POST read as CommodityInfo2, a type separate from CommodityInfo.
     */
    @Headers(OTHER)
    @FormUrlEncoded
    @POST("getGoods")
    Call<CommodityInfo2> getGoods(@FieldMap Map<String, String> fields);

    /**
     * Session POST read as CircleOfFriendsInfo2, while getCircleOfFriendsInfo returns
     * CircleOfFriendsInfo.
     */
    @Headers({MEMBER, NEW_API})
    @FormUrlEncoded
    @POST("getFriendData")
    Call<CircleOfFriendsInfo2> getFriendData(@FieldMap Map<String, String> fields);

    @Headers(OUTSIDE)
    @Streaming
    @GET
    Call<ResponseBody> downloadApk(@Header("RANGE") String range, @Url String url);
}
