/*
 * Static helpers used across the screens. The two network checks share activeNetwork, so they
 * agree on which connection counts. The masking helpers chain: convertAlipayAccount tests isMobile
 * and passes phone numbers on to settingPhone. Credentials are written through StorageUserInfo and
 * removed by quit from the preferences file named by StorageUserInfo.STORAGE_KEY, and
 * getUserImageUrl is built from the stored uid. The avatar upload takes two asynchronous steps:
 * DataManager first fetches an upload URL, then OkHttp posts the file to that URL.
 */
package com.app.bfb.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.constant.Constants;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.util.aes.StorageUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;

/**
 * Static helpers shared by the screens: network state, the signed-in user, phone and account
 * formatting, images and installs.
 */
public class Util {

    /**
     * Host of user images (avatars).
     */
    private static final String AVATAR_HOST = "http://img.shopapp.example/";

    /**
     * Every message is logged under one fixed tag, so all app log lines can be filtered together.
     */
    public static class LogUtil {
        private static final String TAG = "bfb";

        public static void i(String msg) {
            // String.valueOf turns a null message into the text "null" rather than handing null to
            // Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes the false result below.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0 = no network, 1 = Wi-Fi, 2 = mobile (any other connected type also gives 2).
     */
    public static int getAPNType(Context context) {
        // A missing connectivity service and no active network both arrive here as null.
        NetworkInfo info = activeNetwork(context);
        // The network must be connected, so one that is still connecting counts as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean detectionNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        // getAPNType and detectionNetworkState both go through here, so they agree on what the
        // active network is.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can be null when the manifest sets none; that case and a failed lookup
            // both give "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getNumCores() {
        // Never less than 1, so callers can use the result directly as a thread count or a
        // divisor.
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    /**
     * The first IPv4 address of a network interface that is not loopback, "0.0.0.0" when none.
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in the order the platform reports them,
            // and the first match wins, so with several active interfaces the result depends on
            // that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface list that makes Collections.list throw, is
            // logged and falls through to the default.
            LogUtil.i("getIPAddress " + e);
        }
        return "0.0.0.0";
    }

    /**
     * True when the string has a value (not null, not empty, not "null").
     */
    public static boolean hasValue(String s) {
        // The literal text "null", as produced by concatenating or serialising a null, also counts
        // as no value.
        return !TextUtils.isEmpty(s) && !"null".equals(s);
    }

    /**
     * Formats a phone-number field as "138 0013 8000" while the user types.
     */
    public static void formatPhoneInput(final EditText editText) {
        // Only the final text is read on each edit, so typing, deleting and pasting are all
        // regrouped the same way.
        editText.addTextChangedListener(new TextWatcher() {
            private boolean mFormatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires afterTextChanged again on this same watcher; the flag
                // makes that nested call return at once instead of reformatting in a loop.
                if (mFormatting) {
                    return;
                }
                // Existing spaces are dropped first so the grouping is rebuilt from scratch; any
                // other characters are kept and counted like digits.
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before the 4th and 8th characters: "13800138000" becomes "138
                    // 0013 8000".
                    if (i == 3 || i == 7) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                String formatted = sb.toString();
                // The text is replaced only when it differs, which avoids a needless edit and ends
                // the cycle after the nested call.
                if (!formatted.equals(s.toString())) {
                    mFormatting = true;
                    s.replace(0, s.length(), formatted);
                    mFormatting = false;
                }
            }
        });
    }

    /**
     * "13800138000" → "138****8000"; anything else is returned unchanged ("" for null).
     */
    public static String settingPhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Spaces are removed before the length check, so "138 0013 8000" also becomes
        // "138****8000".
        String p = phone.replace(" ", "");
        if (p.length() != 11) {
            // Anything not 11 characters long after removing spaces comes back exactly as given,
            // spaces included; the characters themselves are not checked to be digits.
            return phone;
        }
        // Keeps characters 0–2 and 7–10 and replaces the middle four.
        return p.substring(0, 3) + "****" + p.substring(7);
    }

    public static boolean isMobile(String number) {
        // Spaces are ignored; the number must be exactly 11 digits, with 1 first and 3 to 9
        // second, so "12800138000" fails.
        return number != null && number.replace(" ", "").matches("^1[3-9]\\d{9}$");
    }

    /**
     * Masks an Alipay account: a phone number as settingPhone does, an e-mail as "abc***@host",
     * anything else keeps its first 3 and last 4 characters.
     */
    public static String convertAlipayAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // The phone test runs first, so an 11-digit mobile number is masked as a phone and not by
        // the generic rule at the end.
        if (isMobile(account)) {
            return settingPhone(account);
        }
        int at = account.indexOf('@');
        if (at > 0) {
            return account.substring(0, Math.min(3, at)) + "***" + account.substring(at);
        }
        // Seven characters or fewer would leave nothing between the first 3 and the last 4 to
        // hide, so such accounts come back whole.
        if (account.length() <= 7) {
            return account;
        }
        // Example: "abcdefghij" (10 characters) gives "abc" + "****" + "ghij".
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    /**
     * Hides the family name: "张三" → "*三".
     */
    public static String convertAlipayName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Only the first character is replaced, so a one-character name becomes a lone "*".
        return name.length() == 1 ? "*" : "*" + name.substring(1);
    }

    /**
     * Stores the signed-in user's credentials (encrypted by StorageUserInfo).
     */
    public static void applyUser(String name, String uid, String token, String ecode, String isExist,
                                 String accessToken, Context context) {
        // name and isExist are not stored; they only go into the log line below.
        StorageUserInfo.storage(uid, token, ecode, accessToken);
        LogUtil.i("applyUser name=" + name + " isExist=" + isExist);
    }

    /**
     * Signs the user out: removes the stored credentials, so getRegisterState() is false again.
     */
    public static void quit(Context context) {
        // apply() writes to disk in the background but changes the in-memory preferences at once,
        // so reads of this file right after the call already miss the keys.
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(StorageUserInfo.STORAGE_KEY, Context.MODE_PRIVATE);
        sp.edit()
                .remove(MainApplication.mUID)
                .remove(MainApplication.mTOKEN)
                .remove(MainApplication.mECODE)
                .remove(MainApplication.mACCESSTOKEN)
                .apply();
    }

    /**
     * Where the signed-in user's avatar is served ("" when signed out).
     */
    public static String getUserImageUrl() {
        if (!StorageUserInfo.getRegisterState()) {
            return "";
        }
        // Example: uid 42 gives AVATAR_HOST + "avatar/42.png".
        return AVATAR_HOST + "avatar/" + StorageUserInfo.getUID() + ".png";
    }

    /**
     * Uploads the image file as the user's new avatar: getUploadAvatarToken answers with the
     * upload URL (in data), and the file's bytes are POSTed there. The result is only logged.
     */
    public static void uploadingUserImage(Context context, final String filePath) {
        // A missing path, or one that is not a regular file, returns before any request, so no
        // upload URL is fetched.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return;
        }
        // An empty TreeMap is passed as the parameters.
        DataManager.getInstance().getUploadAvatarToken(new TreeMap<String, String>(), new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                // Anything other than code 200 with a non-empty data field stops here with only a
                // log line.
                if (info == null || info.code != 200 || TextUtils.isEmpty(info.data)) {
                    LogUtil.i("uploadingUserImage: no upload url");
                    return;
                }
                Request request = new Request.Builder()
                        .url(info.data)
                        .post(RequestBody.create(MediaType.parse("image/*"), new File(filePath)))
                        .build();
                // enqueue runs the request on OkHttp's own threads, so both callbacks below run
                // off the main thread and must not touch views.
                new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        LogUtil.i("uploadingUserImage failed " + e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) {
                        LogUtil.i("uploadingUserImage " + response.code());
                        // Closing the response releases its connection; the body itself is never
                        // read.
                        response.close();
                    }
                });
            }

            @Override
            public void onFailed(Call<BasicInfo> call, Throwable t) {
                LogUtil.i("uploadingUserImage failed " + t);
            }
        });
    }

    /**
     * Writes the bitmap as PNG to external storage /aikebao/&lt;fileName&gt;.png (the app's external
     * files dir when that cannot be created) and returns the file, or null when writing fails.
     */
    public static File saveImageToGallery(Bitmap bitmap, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.EXTERNAL_DIR);
        // The fallback is used only when the folder is missing and cannot be created; it is the
        // app's own Pictures folder on external storage.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = MainApplication.sInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, fileName + ".png");
        try {
            // An existing file with the same name is overwritten.
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // The finally block closes the stream even if compress throws; an IOException from
                // writing or closing ends in the catch below and gives a null result.
                out.close();
            }
            return file;
        } catch (IOException e) {
            LogUtil.i("saveImageToGallery " + e);
            return null;
        }
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Prefixes the title with the icon of its platform (laiyuan 1 Taobao, 2 JD, 3 PDD, other:
     * official), sized to the text.
     */
    public static CharSequence getImageSpanTitle(String title, int laiyuan, TextView textView) {
        int res;
        // Any platform value not listed falls to the default icon.
        switch (laiyuan) {
            case Constants.COMMODITY_LAIYUAN_TB:
                res = R.mipmap.ic_faddish_goods_tb;
                break;
            case Constants.COMMODITY_LAIYUAN_JD:
                res = R.mipmap.ic_faddish_goods_jd;
                break;
            case Constants.COMMODITY_LAIYUAN_PDD:
                res = R.mipmap.ic_faddish_goods_pdd;
                break;
            default:
                res = R.drawable.icon_official;
                break;
        }
        // Two leading spaces: the icon span replaces the first one and the second keeps a gap
        // before the title. A null title gives the icon alone.
        SpannableString ss = new SpannableString("  " + (title == null ? "" : title));
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), res);
        // If the drawable cannot be loaded, the spaces stay and no icon is shown.
        if (drawable != null) {
            // The icon is as high as the text size in px, and its width keeps the drawable's
            // aspect ratio: text size 42 with a 60×30 icon gives 84×42.
            int h = (int) textView.getTextSize();
            int iw = drawable.getIntrinsicWidth();
            int ih = drawable.getIntrinsicHeight();
            // A drawable with no intrinsic size reports -1 here, so it is drawn square.
            int w = (iw > 0 && ih > 0) ? h * iw / ih : h;
            drawable.setBounds(0, 0, w, h);
            // The span covers index 0 only, and EXCLUSIVE_EXCLUSIVE keeps text typed next to it
            // out of the span.
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
