/*
 * Declares the network operations that DataManager exposes and forwards to the helper built in
 * DataManager.init. Every operation except downloadApk returns a raw retrofit2 Call and takes an
 * IHttpResponseListener as its last argument. Most also take a String-to-String map of request
 * parameters; a few take a single URL string, and one takes eight positional strings. downloadApk
 * returns nothing and reports through a DownloadListener instead. Because DataManager implements
 * this interface too, any method added here needs a matching forwarding method there.
 */
package com.app.bfb.data;

import com.app.bfb.data.api.DownloadListener;
import com.app.bfb.data.api.IHttpResponseListener;

import java.util.Map;

import retrofit2.Call;

/**
 * Call is used without a type argument, so any response body obtained from it is untyped at
 * compile time.
 */
public interface IHttpHelper {

    /**
     * Map-taking methods such as this one receive keys and values exactly as the caller built
     * them; this interface itself names no required keys.
     */
    Call login(Map<String, String> params, IHttpResponseListener l);

    Call loginBySign(Map<String, String> params, IHttpResponseListener l);

    /**
     * Listener-only methods carry no caller-supplied request data at all.
     */
    Call registerIM(IHttpResponseListener l);

    Call getSMSCode(Map<String, String> params, IHttpResponseListener l);

    Call quickRegister(Map<String, String> params, IHttpResponseListener l);

    Call checkBind(Map<String, String> params, IHttpResponseListener l);

    Call modifyUserInfo(Map<String, String> params, IHttpResponseListener l);

    Call getTrack(Map<String, String> params, IHttpResponseListener l);

    Call getJDUrl(Map<String, String> params, IHttpResponseListener l);

    Call getPtCommodityInfo(Map<String, String> params, IHttpResponseListener l);

    Call getTokenForPwd(Map<String, String> params, IHttpResponseListener l);

    Call getUserInfo(Map<String, String> params, IHttpResponseListener l);

    Call getCircleOfFriendsInfo(Map<String, String> params, IHttpResponseListener l);

    Call getTaoImgInfo(Map<String, String> params, IHttpResponseListener l);

    Call postTaoTime(Map<String, String> params, IHttpResponseListener l);

    Call getCommodityList(Map<String, String> params, IHttpResponseListener l);

    Call getExtractRecord(Map<String, String> params, IHttpResponseListener l);

    Call resetPwd(Map<String, String> params, IHttpResponseListener l);

    Call checkRegisterInfo(Map<String, String> params, IHttpResponseListener l);

    Call mobileRegister(Map<String, String> params, IHttpResponseListener l);

    Call qqRegister(Map<String, String> params, IHttpResponseListener l);

    Call getPtShareLink(Map<String, String> params, IHttpResponseListener l);

    /**
     * Another listener-only operation; its request content is fixed by the implementation.
     */
    Call getTmallUrl(IHttpResponseListener l);

    Call getTBSuperMarketUrl(IHttpResponseListener l);

    Call getHomeBanner(Map<String, String> params, IHttpResponseListener l);

    Call checkVersion(Map<String, String> params, IHttpResponseListener l);

    Call getRedPacketInfo(IHttpResponseListener l);

    Call setRedPacketInfo(Map<String, String> params, IHttpResponseListener l);

    Call getHomePromotionInfo(IHttpResponseListener l);

    Call getOldSettingUrl(Map<String, String> params, IHttpResponseListener l);

    Call getSettingUrl(Map<String, String> params, IHttpResponseListener l);

    Call getSettingUrlWithLogin(Map<String, String> params, IHttpResponseListener l);

    Call getSubordinateList(Map<String, String> params, IHttpResponseListener l);

    Call getMsgList(Map<String, String> params, IHttpResponseListener l);

    Call postOpenAppTime(IHttpResponseListener l);

    Call postPTStatics(Map<String, String> params, IHttpResponseListener l);

    Call getMonthIncome(Map<String, String> params, IHttpResponseListener l);

    Call getIncomeSummary(IHttpResponseListener l);

    Call getIncomeDetail(Map<String, String> params, IHttpResponseListener l);

    Call getPTIndent(Map<String, String> params, IHttpResponseListener l);

    Call getMallList(Map<String, String> params, IHttpResponseListener l);

    Call getMallJumpUrl(Map<String, String> params, IHttpResponseListener l);

    Call getYiHaoDianUrl(Map<String, String> params, IHttpResponseListener l);

    Call getTBUrl(Map<String, String> params, IHttpResponseListener l);

    Call postWithdraw(Map<String, String> params, IHttpResponseListener l);

    Call getUploadAvatarToken(Map<String, String> params, IHttpResponseListener l);

    Call getSubordinateInfo(Map<String, String> params, IHttpResponseListener l);

    Call getTeamList(Map<String, String> params, IHttpResponseListener l);

    Call getTBIndent(Map<String, String> params, IHttpResponseListener l);

    Call getStoreIndent(Map<String, String> params, IHttpResponseListener l);

    Call postShareAward(Map<String, String> params, IHttpResponseListener l);

    Call postCommodityShareAward(Map<String, String> params, IHttpResponseListener l);

    Call getRegisterShareUrl(IHttpResponseListener l);

    Call getCommodityShareUrl(Map<String, String> params, IHttpResponseListener l);

    Call getDownloadUrl(IHttpResponseListener l);

    Call getShareMoney(Map<String, String> params, IHttpResponseListener l);

    Call getPromotionInfo(IHttpResponseListener l);

    Call getTBSearchList(Map<String, String> params, IHttpResponseListener l);

    /**
     * Positional form of the map overload below. The order keyword, page, sort, cat, price range,
     * coupon-rate range is part of the contract, and DataManager relies on it when passing
     * arguments through unchanged.
     */
    Call getTBSearchListFromTB(String keyword, String page, String sort, String cat, String start_price, String end_price, String start_coupon_rate, String end_coupon_rate, IHttpResponseListener l);

    /**
     * The overloads differ in parameter count, so a call with a map and a listener always resolves
     * here.
     */
    Call getTBSearchListFromTB(Map<String, String> params, IHttpResponseListener l);

    Call filterForbidWord(Map<String, String> params, IHttpResponseListener l);

    Call findIndent(Map<String, String> params, IHttpResponseListener l);

    Call confirmTrade(Map<String, String> params, IHttpResponseListener l);

    Call getPTSearchList(Map<String, String> params, IHttpResponseListener l);

    Call getJDSearchUrl(Map<String, String> params, IHttpResponseListener l);

    Call getHotSearchList(IHttpResponseListener l);


    Call getTBGuessLike(IHttpResponseListener l);


    Call getQQRobotInfo(IHttpResponseListener l);

    /**
     * Takes one URL string rather than a map, as does getEntranceTBUrl.
     */
    Call getCommodityImage(String url, IHttpResponseListener l);

    Call getEntranceTBUrl(String url, IHttpResponseListener l);

    Call getTBCookie(IHttpResponseListener l);

    Call getPTShareQRCodeUrl(Map<String, String> params, IHttpResponseListener l);

    Call getFaddishGoodsInfo(Map<String, String> params, IHttpResponseListener l);

    Call getPosterGoodsInfo(Map<String, String> params, IHttpResponseListener l);

    Call getShareXcx(IHttpResponseListener l);

    Call addSpecial(Map<String, String> params, IHttpResponseListener l);

    Call getAuth_Command_ShareLink(Map<String, String> params, IHttpResponseListener l);

    Call getAuthResult(IHttpResponseListener l);

    Call getGoods(Map<String, String> params, IHttpResponseListener l);

    Call getFriendData(Map<String, String> params, IHttpResponseListener l);


    /**
     * The only operation with neither a Call nor an IHttpResponseListener; baseUrl, url and
     * destFileDir are plain strings that DataManager passes through unchanged, and
     * downloadListener is the only way results come back.
     */
    void downloadApk(String baseUrl, String url, String destFileDir, DownloadListener downloadListener);

}
