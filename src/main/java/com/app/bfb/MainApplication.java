/*
 * Prepares the app process for use. The constructor registers WeChat and QQ credentials first.
 * onCreate then sets up JPush and JMessageClient in every process. The remaining SDKs, the shared
 * OkHttp client, the image loader, the logger and the monitor service start only when
 * isMainProcess finds that the process name equals the package name. Static fields hold
 * md5-derived names, the application instance and integer codes that screens pass to each other.
 * Three static factories build image display options that cache in memory and on disk and decode
 * to RGB_565; they differ only in how the image is shown.
 */
package com.app.bfb;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.ali.auth.third.core.MemberSDK;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.app.bfb.data.DataManager;
import com.app.bfb.okhttp.OkHttpUtils;
import com.app.bfb.okhttp.log.LoggerInterceptor;
import com.app.bfb.service.MonitorService;
import com.app.bfb.util.CustomActivityManager;
import com.app.bfb.util.ForegroundCallbacks;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.Aes;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MainApplication extends Application {

    /**
     * Passed with JDSecret to KeplerApiManager.asyncInitSdk in initJD; nothing else in this class
     * reads either field.
     */
    private String JDKey = "YOUR_JD_APP_KEY";
    private String JDSecret = "YOUR_JD_APP_SECRET";
    /**
     * Starts false and changes only through setShowTbFanli; it is an instance field, so callers
     * must reach it through the application object.
     */
    public boolean mShowTbFanli;
    public static final String REMOVER_USER_DATA = "setNull";

    /**
     * The constructor runs before onCreate, so the WeChat and QQ entries are already in
     * PlatformConfig when initUmeng calls UMShareAPI.get.
     */
    public MainApplication() {
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public boolean isShowTbFanli() {
        return mShowTbFanli;
    }

    public void setShowTbFanli(boolean showTbFanli) {
        mShowTbFanli = showTbFanli;
    }

    /**
     * Fade-in length for getSimpleOptions: 2000 ms, which is two seconds.
     */
    public static final int DURATION_MILLIS = 2000;

    public static final String FINISH_MAIN_ACTIVITY = "finishMainActivity";
    public static final String ARG_POSITION = "position";
    public static final int SETTING = 0;
    // 首页区
    public static final int PDD = 500;
    /**
     * MyReceiver passes COUPON, JD_TICKET and PDD to SeekCommodityResultActivity as the list kind
     * for laiyuan_type "1", "2" and "3" respectively.
     */
    public static final int JD_TICKET = 400;
    public static final int COMMODITY_LIST = 1100;

    public static final int UPLOAD = 1;
    public static final int REFRESH = 2;
    /**
     * 区分在哪个地方显示优惠券
     */
    public static final int PDD_99 = 600;
    public static final int COUPON = 100;
    public static final int FREIGHT_FREE = 200;
    public static final int PARTICULARLY = 300;
    public static final String CID = "cid";
    public static final int SHOP_RETURN = 1000;

    public static final String INFORM = "informIcon";

    /**
     * Mutable static with a default of 0.3; nothing in this class changes it.
     */
    public static float sTbRate = 0.3f;

    /**
     * 我的足迹
     */
    public static final int BROWSE_HISTORY = 1200;
    public static final String FORM = "form";
    public static final String COUNTRY = "86";
    /**
     * Never assigned here, so it stays null until other code sets it.
     */
    public static Map<String, Long> map;
    /**
     * The four fields below are filled by MD5() only in the main process; in any other process
     * they stay null.
     */
    public static String mUID;
    public static String mTOKEN;
    public static String mECODE;
    public static String mACCESSTOKEN;
    public static String imPassWord = "YOUR_IM_PASSWORD";

    public static int JD_TIME_OUT = 15;

    /**
     * instance is set inside MD5(), which only the main process runs, while sInstance is set at
     * the start of onCreate in every process. Code in a side process must therefore use sInstance.
     */
    public static MainApplication instance;
    public static MainApplication sInstance;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer so that code triggered during the later steps can
        // already reach the application.
        sInstance = this;
        // JPush and the IM client are set up before the process check, so any other process that
        // creates this Application initializes them too.
        initJPush();

        initIm();
        // 以下初始化只在主进程中执行
        if (isMainProcess(this)) {
            // Runs first in the main-process branch, so mUID, mTOKEN, mECODE, mACCESSTOKEN and
            // instance are set before DataManager and the later SDKs start.
            MD5();
            initUnicorn();
            initBugly();
            initTbsSdk();
            initImageLoaderConfiguration(); //初始化ImageLoader
            initUmeng();
            initOkhttp();
            MobSDK.init(this);
            ForegroundCallbacks.init(this);
            CustomActivityManager.init(this);
            startMonitorService();
            initWX();
            // Receives the application context rather than this, so it holds no reference tied to
            // a shorter-lived context.
            DataManager.getInstance().init(getApplicationContext());
            initLogger(); // Logger

            initBaseAlibaba(); // 阿里百川(淘宝)
            initJD();
            // Installed last, after every other main-process initializer has run.
            LeakCanary.install(this); // LeakCanary，检查内存泄漏
        }

        // On API 24 and above, an empty builder installs a VM policy with no detections enabled.
        // This replaces whatever VM policy was active before, in every process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

    }

    /**
     * startService can throw, for example when the system does not allow a background service
     * start. The exception is printed and swallowed so that the rest of onCreate still runs.
     */
    private void startMonitorService() {
        try {
            Intent intent = new Intent(this, MonitorService.class);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWX() {
    }

    /**
     * Builds a compact format with no thread info, no method lines and the tag "aikebao". It then
     * registers an adapter with Logger.
     */
    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) Whether to show thread info or not. Default true
                .methodCount(0)         // (Optional) How many method lines to show. Default 2
                .tag("aikebao")   // (Optional) Global tag for every log. Default PRETTY_LOGGER
                .build();

        // 日志输出始终关闭
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // Returns false for every priority and tag, so every Logger call in the app prints
            // nothing even though the adapter is registered.
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }

    /**
     * Connect and read timeouts are both 5000 ms. The built client is handed to OkHttpUtils, so
     * requests made through that utility share these settings and the LoggerInterceptor.
     */
    private void initOkhttp() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG", true))
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }


    /**
     * The call returns at once and the outcome arrives later in a callback. Both outcomes are only
     * logged, and a failure is not retried, so later Kepler calls must cope with an SDK that did
     * not start.
     */
    private void initJD() {
        KeplerApiManager.asyncInitSdk(this, JDKey, JDSecret,
                new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        Log.e("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });
    }

    private void initUmeng() {
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
    }


    private void initBugly() {
        // 关闭开发设备模式
        CrashReport.setIsDevelopmentDevice(this, false);

        // setIsDevelopmentDevice is called before initCrashReport so that the flag is in place
        // when crash reporting starts.
        CrashReport.initCrashReport(this);
    }

    private void initUnicorn() {
        // Uses the default notification and power-saving configs from options(), and loads images
        // through GlideImageLoader.
        Unicorn.init(this, "YOUR_UNICORN_APP_KEY", options(), new GlideImageLoader(this));
    }


    private void initJPush() { //极光
        JPushInterface.setDebugMode(false);    // 关闭日志
        JPushInterface.init(this);            // 初始化 JPush
    }


    /**
     * The callback does nothing when the core finishes and only logs the boolean from
     * onViewInitFinished, so a failed X5 start is not handled here.
     */
    private void initTbsSdk() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(this, cb);
    }

    /**
     * Stores the Aes.md5 digest of four fixed strings in static fields. Because the inputs are
     * constant, each launch produces the same four values.
     */
    private void MD5() {
        mUID = Aes.md5("uid");
        mTOKEN = Aes.md5("token");
        mECODE = Aes.md5("ecode");
        mACCESSTOKEN = Aes.md5("accessToken");
        instance = this;


    }

    private void initIm() {
        JMessageClient.init(getApplicationContext(), true);
        JMessageClient.setDebugMode(false);
    }

    /**
     * Starts BaseAlibabaSDK and MemberSDK one after the other without waiting for either. Each
     * reports through its own callback, and successes and failures are only logged.
     */
    private void initBaseAlibaba() {
        BaseAlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Util.LogUtil.i("BaseAlibabaSDK initParameter successed");
            }

            @Override
            public void onFailure(int code, String msg) {
                Util.LogUtil.i("BaseAlibabaSDK initParameter failed" + code);
                Util.LogUtil.i("BaseAlibabaSDK initParameter failed" + msg);
            }
        });


        MemberSDK.init(this, new com.ali.auth.third.core.callback.InitResultCallback() {
            @Override
            public void onSuccess() {
                Util.LogUtil.i("MemberSDK onSuccess:");

            }

            @Override
            public void onFailure(int code, String msg) {
                Util.LogUtil.i("MemberSDK onFailure:" + code + "," + msg);

            }
        });
    }


    /**
     * Sets up the global ImageLoader configuration. ImageLoader.getInstance().init must run before
     * any image request made through the loader.
     */
    private void initImageLoaderConfiguration() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
                .build();

        String parentSubFolderName = String.valueOf("imageloader/Cache");
        boolean callBack = Boolean.parseBoolean(parentSubFolderName);
        StorageUtils.getCacheDirectory(this, callBack);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(Util.getNumCores())
                .threadPriority(Thread.MIN_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()// 防止在内存缓存中缓存每个URI的多个大小的映像。
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSize(10 * 1024 * 1024) // 10M
                .diskCacheSize(100 * 1024 * 1024) // 100M
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }


    /**
     * Only the notification and power-saving configs are set; every other YSFOptions field keeps
     * its default.
     */
    private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        return options;

    }


    /**
     * resId is shown while loading, for an empty URI and on failure. With no displayer set, the
     * loader's default displayer is used.
     */
    public static DisplayImageOptions getImageLoaderOptionsWithoutDisplayer(int resId) {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }


    /**
     * Same as getImageLoaderOptionsWithoutDisplayer, but the image fades in over DURATION_MILLIS,
     * which is 2000 ms.
     */
    public static DisplayImageOptions getSimpleOptions(int resId) {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(DURATION_MILLIS))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
                .build();

    }

    /**
     * RoundedBitmapDisplayer(10) draws the loaded bitmap with corners rounded at a 10-pixel
     * radius.
     */
    public static DisplayImageOptions getDisplayerStrokeOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    /**
     * 判断当前进程是否为主进程（进程名与包名一致）。
     */
    public static boolean isMainProcess(Context context) {
        // Finds this pid among the running app processes and compares that entry's name with the
        // package name. If the list is null it returns false. If the pid is not found, processName
        // stays "" and the result is false. For example, a process named "com.app.bfb:remote"
        // gives false, so the main-process initializers are skipped there.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (processInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }
        // TextUtils.equals also accepts a null processName, returning false instead of throwing.
        return TextUtils.equals(processName, context.getPackageName());
    }

}
