/*
 * Persists the app's logged-in credentials and a set of user and Taobao-related settings in one
 * private SharedPreferences file named by STORAGE_KEY, through static setter and getter pairs.
 * Only the four login values go through Aes: storage() encrypts them and the matching getters
 * decrypt them. The order-time and order-number entries are stored under keys hashed from the
 * current UID, so storage() must already have saved that UID for those values to land under the
 * right user. Every method opens the file again through MainApplication.sInstance, so none of them
 * can run before the application instance exists. Writes use apply(), which updates the in-memory
 * copy at once and saves to disk later.
 */
package com.app.bfb.util.aes;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.bfb.MainApplication;
import com.app.bfb.util.Util;

/**
 * All members are static and every method works on the same preferences file, so all key names
 * below share one namespace. A new key must differ from every constant here and from the
 * MainApplication names used for the login values, or it would overwrite an existing entry.
 */
public class StorageUserInfo
{
    //文件名
    public final static String STORAGE_KEY = "info";
    //淘宝授权
    public final static String OPEN_TB = "open_tb";
    //淘宝授权时间
    public final static String TB_AUTH_TIME = "tb_auth_time";
    /**
     * Public like the constants above, so other code can read or check these entries directly by
     * key as well as through the setters and getters below.
     */
    public final static String TB_BUY_AUTH = "tb_buy_auth";
    public final static String TB_SHARE_AUTH = "tb_share_auth";
    //检测到订单后Toast文本内容
    public final static String TB_SHARE_AUTH_TOAST = "tb_share_auth_toast";
    //昵称
    public final static String TB_NICK = "tb_nick";
    //精选开关
    private final static String CHOICENESS_PREFERENCE = "choiceness_switch";
    //收益详情开关
    private final static String INCOME_PREFERENCE = "income_switch";
    //消息开关
    private final static String SYSTEM_PREFERENCE = "system_switch";
    //上次显示更新的时间
    private final static String ADD_TIME = "add_time";
    /**
     * Stored as an int beside ADD_TIME; getUserUpdateShowNext returns 0 until a value has been
     * written.
     */
    private final static String SHOW_NEXT = "show_next";
    //版本号
    private final static String VERSIONS = "versions";
    //打开應用時間
    private final static String OPEN_APP_TIME = "open_app_time";
    //搜索框默认内容
    private final static String SEEK_CLIPBOARD_CONTENT = "seek_clipboard_content";
    //应用更新下载包大小
    private final static String DOWNLOAD_APK_SIZE = "download_apk_size";
    //全局TB Cookie
    private final static String TB_INDENT_COOKIE = "tb_indent_cookie";
    //检测到订单的最新时间
    private final static String TB_INQUIRE_TIME = "tb_inquire_time";
    //检测到的订单号
    private final static String TB_NEW_INDENT = "tb_new_indent";

    /**
     * 保存登陆后的接口参数（加密存储）
     *
     * @param uid
     * @param token
     * @param ecode
     * @param accessToken
     */
    public static void storage(String uid, String token, String ecode, String accessToken)
    {
        // Requesting the same name and mode returns the same SharedPreferences instance within the
        // process, so the fresh lookup in each method still reads and writes one shared store.
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        // The MainApplication name passed as the first argument to Aes.encrypt is also the
        // preference key on the lines below. Each getter passes that same name to Aes.decrypt, so
        // a field's name must match between storage() and its getter, or the stored value will not
        // read back.
        String encUID = Aes.encrypt(MainApplication.mUID, uid);
        String encTOKEN = Aes.encrypt(MainApplication.mTOKEN, token);
        String encECODE = Aes.encrypt(MainApplication.mECODE, ecode);
        String encACCESSTOKEN = Aes.encrypt(MainApplication.mACCESSTOKEN, accessToken);

        // The four writes go into one editor and are saved together by the single apply() below.
        // Readers therefore see all four new values at once, never a mix of old and new.
        mEditor.putString(MainApplication.mUID, encUID);
        mEditor.putString(MainApplication.mTOKEN, encTOKEN);
        mEditor.putString(MainApplication.mECODE, encECODE);
        mEditor.putString(MainApplication.mACCESSTOKEN, encACCESSTOKEN);
        // apply() returns before the disk write finishes, but getters called right after it
        // already see the new values, because the shared in-memory copy is updated first.
        mEditor.apply();
    }

    public static String getUID()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Reads the ciphertext, or an empty string if storage() never ran, and decrypts it with
        // the same name that storage() used to encrypt it. The per-user keys in setTBInquireTime
        // and setTbNewIndent are built from this result.
        return Aes.decrypt(MainApplication.mUID, mSharedPreferences.getString(MainApplication.mUID, ""));
    }

    public static String getEncryptUID()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns the stored ciphertext as it is, with no decryption, and an empty string when no
        // UID has been saved.
        return mSharedPreferences.getString(MainApplication.mUID, "");
    }

    public static String getToken()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Works like getUID, using the token's preference name for both the lookup and the
        // decryption.
        return Aes.decrypt(MainApplication.mTOKEN, mSharedPreferences.getString(MainApplication.mTOKEN, ""));
    }

    public static String getEcode()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Works like getUID, using the ecode preference name for both the lookup and the
        // decryption.
        return Aes.decrypt(MainApplication.mECODE, mSharedPreferences.getString(MainApplication.mECODE, ""));
    }

    public static String getAccessToken()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Works like getUID, using the access-token preference name for both the lookup and the
        // decryption.
        return Aes.decrypt(MainApplication.mACCESSTOKEN, mSharedPreferences.getString(MainApplication.mACCESSTOKEN, ""));
    }

    // 获取是否登陆 || 已登錄值為true 未登錄為false
    public static boolean getRegisterState()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Login state depends only on whether the token key is present, not on its value. Once
        // storage() has run, this returns true even if the token saved was empty. It turns false
        // only if that key is removed from the file.
        return mSharedPreferences.contains(MainApplication.mTOKEN);
    }

    //精选开关
    public static void setChoicenessSwitch(Boolean state)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // The setter takes a boxed Boolean, so a null argument is unboxed and throws
        // NullPointerException here. The same holds for the other switch setters.
        mEditor.putBoolean(CHOICENESS_PREFERENCE, state);
        mEditor.apply();
    }

    public static Boolean getChoicenessSwitch()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Defaults to true, so the switch reads as on until it is explicitly set to false. The
        // income, message and Taobao authorization switches below follow the same rule.
        return mSharedPreferences.getBoolean(CHOICENESS_PREFERENCE, true);
    }

    //收益开关
    public static void setIncomeSwitch(Boolean state)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(INCOME_PREFERENCE, state);
        mEditor.apply();
    }

    public static Boolean getIncomeSwitch()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(INCOME_PREFERENCE, true);
    }

    //我的消息
    public static void setSystemSwitch(Boolean state)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(SYSTEM_PREFERENCE, state);
        mEditor.apply();
    }


    public static Boolean getSystemSwitch()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(SYSTEM_PREFERENCE, true);
    }


    //淘宝授权开关
    public static void setOpenTBSwitch(Boolean state)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(OPEN_TB, state);
        mEditor.apply();
    }

    public static Boolean getOpenTBSwitch()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Like the other switches, returns true when the key was never written. A fresh install
        // therefore reads the authorization switch as on.
        return mSharedPreferences.getBoolean(OPEN_TB, true);
    }

    //淘宝昵称
    public static void setTbNick(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(TB_NICK, value);
        mEditor.apply();
    }

    public static String getTbNick()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // The nickname is stored in plain form, with no Aes step, and reads back as an empty
        // string when unset.
        return mSharedPreferences.getString(TB_NICK, "");
    }

    //淘宝授权时间
    public static void setTbAuthTime(long value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(TB_AUTH_TIME, value);
        mEditor.apply();
    }

    public static long getTbAuthTime()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns 0 when no authorization time has been stored, so callers can treat 0 as never
        // authorized.
        return mSharedPreferences.getLong(TB_AUTH_TIME, 0);
    }

    //上次显示时间
    public static void setUserUpdateShowTime(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(ADD_TIME, value);
        mEditor.apply();
    }

    public static String getUserUpdateShowTime()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // The last update-display time is kept as a plain string, and the empty-string default
        // marks that it has never been set.
        return mSharedPreferences.getString(ADD_TIME, "");
    }

    public static void setUserUpdateShowNext(int value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt(SHOW_NEXT, value);
        mEditor.apply();
    }

    public static int getUserUpdateShowNext()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(SHOW_NEXT, 0);
    }

    //版本号
    public static void setUserVersions(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(VERSIONS, value);
        mEditor.apply();
    }

    public static String getUserVersions()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // The version string is stored unencrypted; an empty string means no version has been
        // recorded yet.
        return mSharedPreferences.getString(VERSIONS, "");
    }

    //上次打开应用时间
    public static void setUserOpenAppTime(long value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(OPEN_APP_TIME, value);
        mEditor.apply();
    }

    public static long getUserOpenAppTime()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns 0 until setUserOpenAppTime has been called once.
        return mSharedPreferences.getLong(OPEN_APP_TIME, 0);
    }

    //上次应用内搜索框默认内容
    public static void setUserSeekClipboardContent(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(SEEK_CLIPBOARD_CONTENT, value);
        mEditor.apply();
    }

    public static String getUserSeekClipboardContent()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns the saved default search text, or an empty string if none was saved.
        return mSharedPreferences.getString(SEEK_CLIPBOARD_CONTENT, "");
    }

    //应用更新下载包大小
    public static void setDownloadApkSize(long size)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(DOWNLOAD_APK_SIZE, size);
        mEditor.apply();
    }

    public static Long getDownloadApkSize()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // getLong returns a primitive long that is boxed into the Long return type, so the result
        // is never null. It is 0 when no size is stored.
        return mSharedPreferences.getLong(DOWNLOAD_APK_SIZE, 0);
    }

    //淘宝 Cookie
    public static void setTbIndentCookie(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(TB_INDENT_COOKIE, value);
        mEditor.apply();
    }

    public static String getTbIndentCookie()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // The cookie is stored as plain text under a single shared key, so it is not separated per
        // user like the order entries below.
        return mSharedPreferences.getString(TB_INDENT_COOKIE, "");
    }

    //检测到订单的时间（按用户区分的key）
    public static void setTBInquireTime(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // The key is the md5 of the decrypted UID, a comma and the constant name, so each user's
        // value is kept under its own entry. If storage() later saves a different UID, this value
        // can no longer be reached through getTBInquireTime, but it stays in the file because
        // nothing here removes it.
        mEditor.putString(Aes.md5(getUID() + "," + TB_INQUIRE_TIME), value);

        // The key is rebuilt here for logging only. It matches the one written above because
        // getUID reads the committed in-memory value and the editor has not yet changed the UID
        // entry.
        Util.LogUtil.i("-----time---存储的key--------" + Aes.md5(getUID() + "," + TB_INQUIRE_TIME));
        Util.LogUtil.i("------time--存储的value--------" + value);

        mEditor.apply();
    }

    public static String getTBInquireTime()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Both log lines recompute the key and repeat the lookup, so one call runs getUID and md5
        // three times. The return line does the same lookup again, so all three steps must keep
        // the same key formula.
        Util.LogUtil.i("-----time---获取的的key--------" + Aes.md5(getUID() + "," + TB_INQUIRE_TIME));
        Util.LogUtil.i("-----time---获取的的value--------" + mSharedPreferences.getString(Aes.md5(getUID() + "," + TB_INQUIRE_TIME), ""));
        return mSharedPreferences.getString(Aes.md5(getUID() + "," + TB_INQUIRE_TIME), "");
    }

    //淘宝订单号（按用户区分的key）
    public static void setTbNewIndent(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Built the same way as in setTBInquireTime but from TB_NEW_INDENT. The two entries never
        // share a key for the same user, because the input strings differ in their constant part.
        mEditor.putString(Aes.md5(getUID() + "," + TB_NEW_INDENT), value);

        Util.LogUtil.i("-----indent---存储的key--------" + Aes.md5(getUID() + "," + TB_NEW_INDENT));
        Util.LogUtil.i("-----indent---存储的value--------" + value);

        mEditor.apply();
    }

    public static String getTbNewIndent()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);

        Util.LogUtil.i("-----indent---获取的的key--------" + Aes.md5(getUID() + "," + TB_NEW_INDENT));
        Util.LogUtil.i("-----indent---获取的的value--------" + mSharedPreferences.getString(Aes.md5(getUID() + "," + TB_NEW_INDENT), ""));
        // Returns an empty string both when no order number was stored for the current UID and
        // when the UID has changed since it was stored.
        return mSharedPreferences.getString(Aes.md5(getUID() + "," + TB_NEW_INDENT), "");
    }


    //TB_BUY_AUTH
    public static void setTBBuyAuth(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Stored as a plain string under a fixed, public key, so it is shared by every user of the
        // app and not kept per UID.
        mEditor.putString(TB_BUY_AUTH, value);
        mEditor.apply();
    }

    public static String getTBBuyAuth()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(TB_BUY_AUTH, "");
    }

    //TB_SHARE_AUTH
    public static void setTBShareAuth(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(TB_SHARE_AUTH, value);
        mEditor.apply();
    }

    public static String getTBShareAuth()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Reads the share authorization string, or an empty string if it was never set.
        return mSharedPreferences.getString(TB_SHARE_AUTH, "");
    }

    //TB_SHARE_AUTH_TOAST
    public static void setTBShareAuthToast(String value)
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(TB_SHARE_AUTH_TOAST, value);
        mEditor.apply();
    }

    public static String getTBShareAuthToast()
    {
        SharedPreferences mSharedPreferences = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns the stored toast text, or an empty string when none was saved, so callers must
        // handle the empty case before showing it.
        return mSharedPreferences.getString(TB_SHARE_AUTH_TOAST, "");
    }

}
