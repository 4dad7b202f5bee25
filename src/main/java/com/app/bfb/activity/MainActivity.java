/*
 * Runs the app's bottom-tab screen: one content frame holds the tab fragments, and each is created
 * on first selection and after that only hidden and shown, so it keeps its state. setTabSelection
 * is the only path for switching tabs: it resets every tab's icon and colour, hides all fragments
 * in one transaction, then shows either a no-network fragment or the chosen tab, and records the
 * index in TabSelection. onCreate binds the views, registers a local receiver for exit and badge
 * messages, selects tab 0, then starts the version check and the daily open-time report.
 * onNewIntent drops a leftover no-network fragment and reapplies the stored tab, so a relaunch can
 * recover once the network is back.
 */
package com.app.bfb.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.app.bfb.R;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.RetrofitUrlManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.UpdateDialog;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.SettingUrlInfo;
import com.app.bfb.entites.VersionsInfo;
import com.app.bfb.eventbus.EventCheckClipboard;
import com.app.bfb.eventbus.EventNewVersion;
import com.app.bfb.eventbus.EventUpdateDialogShowState;
import com.app.bfb.fragment.Classify;
import com.app.bfb.fragment.FaddishGoods;
import com.app.bfb.fragment.HomeFragment;
import com.app.bfb.fragment.MemberFragment;
import com.app.bfb.fragment.SeekFragment;
import com.app.bfb.util.BroadCastManager;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.view.date.DateUtils;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Every tab fragment and the no-network fragment are added to this one container and never
     * replaced, only hidden or shown.
     */
    @BindView(R.id.content)
    FrameLayout           content;
    @BindView(R.id.home_text)
    TextView              homeText;
    @BindView(R.id.classify_text)
    TextView              classifyText;
    @BindView(R.id.seek_text)
    TextView              seekText;
    @BindView(R.id.burst_text)
    TextView              burstText;
    @BindView(R.id.burst_layout)
    LinearLayout          burstLayout;
    @BindView(R.id.member_text)
    TextView              memberText;
    @BindView(R.id.main_view)
    FrameLayout           mainView;
    /**
     * Looked up by id in initViews instead of bound, and it also carries the red-dot badge that
     * LocalReceiver toggles and tab 3 clears.
     */
    private BGABadgeImageView  burstImg;
    //Fragment对象
    private HomeFragment       homeFragment;        //首页
    private Classify           classifyFragment;     //分类
    private SeekFragment       seekFragment;         //搜索
    private FaddishGoods       faddishGoodsFragment; //疯抢
    private MemberFragment     memberFragment;      //会员中心
    /**
     * Created only when setTabSelection finds no network, then removed and nulled in onNewIntent
     * so the next selection tries the real tab again.
     */
    private NoNetwork          noNetwork;            //无网络
    private FragmentManager    fragmentManager;     //控制 Fragment 的类。主要负责维护Activity上Fragments的状态，执行各种操作，即添加、移除、替换
    private LocalReceiver      mReceiver;            //接收退出和疯抢消息的广播
    /**
     * Set even when offline, so onNewIntent can restore the requested tab; indexes 2 and 3 show
     * the same fragment.
     */
    private int                TabSelection = 0;     //记录选择了哪一个跳转页面 0.首页 1.分类 2.未定 3.疯抢 4.我的
    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window in exit and
     * only shows the toast.
     */
    private long               mExitTime;            //退出时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before initViews and setTabSelection, which both use the bound TextViews.
        ButterKnife.bind(this);
        ViewUtil.setTransparentForWindow(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        initViews();
        //获取 FragmentManager，在活动中使用
        fragmentManager = getSupportFragmentManager();
        // fragmentManager has to be set first, because this call begins a transaction on it.
        setTabSelection(0);
        getVersion();
        postOpenAppTime();
        //首页加载完成后检测剪贴板
        homeText.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through the view's message queue, so the clipboard event goes out after
                // onCreate has returned rather than during it.
                EventBus.getDefault().post(new EventCheckClipboard());
            }
        });
    }
    /**
     * The double-tap listener calls homeFragment.toTop() only once the home tab has been created;
     * tab 0 is selected in onCreate, but when offline the home fragment is not
     * created.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        burstImg = (BGABadgeImageView) findViewById(R.id.burst_img);
        // Home gets its own listener instead of the activity's onTouch: it adds the same spring
        // bounce and also feeds every touch to a GestureDetector for double taps.
        homeText.setOnTouchListener(new View.OnTouchListener() {
            //设置双击监听
            GestureDetector detector = new GestureDetector(MainActivity.this, new GestureDetector
                    .SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (homeFragment != null) {
                        homeFragment.toTop();
                    }
                    return super.onDoubleTapEvent(e);
                }
            });
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                //点击回弹效果
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Each release creates a fresh spring that starts at scale 0.8 and settles
                    // toward 1.0, with tension 200 and friction 5, and every update applies the
                    // current value to both axes, so the tab shrinks and springs back.
                    Spring spring = SpringSystem.create().createSpring();
                    spring.setCurrentValue(0.8f);
                    spring.setSpringConfig(new SpringConfig(200, 5));
                    spring.addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            super.onSpringUpdate(spring);
                            float v = (float) spring.getCurrentValue();
                            view.setScaleX(v);
                            view.setScaleY(v);
                        }
                    });
                    spring.setEndValue(1f);
                }
                // Fed on every action, not only ACTION_UP, because the detector needs the down
                // events to recognise a double tap.
                detector.onTouchEvent(motionEvent);
                // Returning false leaves the event unconsumed, so the click listener on this view
                // still fires and switches tabs.
                return false;
            }
        });
        // The other tabs share the activity's onTouch, which has the same bounce but no double-tap
        // handling.
        classifyText.setOnTouchListener(this);
        seekText.setOnTouchListener(this);
        burstLayout.setOnTouchListener(this);
        memberText.setOnTouchListener(this);
        registerBroadcast();
    }
    public int getTabSelection() {
        return TabSelection;
    }
    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示首页，1表示分类，2.显示疯抢(不改变底部选中状态),3.表示疯抢,4我的
     */
    public void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Reports the tab as a 1-based index: for example, index 3 is sent as "4". This runs even
        // when no network is found.
        MobEventUtil.MobEvent("new_main_module", "index", String.valueOf(index + 1));
        // When offline, only the no-network fragment is shown, whatever tab was asked for, and
        // every tab icon stays in the unselected state set by clearSelection.
        if (!Util.detectionNetworkState(this)) {
            if (noNetwork == null) {
                // 如果noNetwork为空，则创建一个并添加到界面上
                noNetwork = new NoNetwork();
                transaction.add(R.id.content, noNetwork);
            } else {
                // 如果noNetwork不为空，则直接将它显示出来
                transaction.show(noNetwork);
            }
            transaction.commitAllowingStateLoss();
            TabSelection = index;
            return;
        }
        // Index 2 shows the same fragment as 3 but leaves every tab icon unselected, and any index
        // outside 0 to 3, not just 4, opens the member tab.
        switch (index) {
            case 0:
                // 当点击了首页tab时，改变控件的图片和文字颜
                setDrawableTop(R.mipmap.ic_tab_home_1, homeText, true);
                if (homeFragment == null) {
                    // 如果homeFragment为空，则创建一个并添加到界面上
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else {
                    // 如果homeFragment不为空，则直接将它显示出来
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                setDrawableTop(R.mipmap.ic_tab_classify_1, classifyText, true);
                // Tabs 1, 3 and the member tab pass true here, while home keeps the false value
                // set by clearSelection.
                ViewUtil.setStatusBarTextColor(this, true);
                if (classifyFragment == null) {
                    // 如果classifyFragment为空，则创建一个并添加到界面上
                    classifyFragment = new Classify();
                    transaction.add(R.id.content, classifyFragment);
                } else {
                    // 如果classifyFragment不为空，则直接将它显示出来
                    transaction.show(classifyFragment);
                }
                break;
            case 2:
                if (faddishGoodsFragment == null) {
                    // 如果faddishGoodsFragment为空，则创建一个并添加到界面上
                    faddishGoodsFragment = new FaddishGoods();
                    transaction.add(R.id.content, faddishGoodsFragment);
                } else {
                    // 如果faddishGoodsFragment不为空，则直接将它显示出来
                    transaction.show(faddishGoodsFragment);
                }
                break;
            case 3:
                burstImg.setImageResource(R.mipmap.ic_tab_burst_1);
                burstText.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_orange));
                // Selecting the burst tab clears its red dot, the same call LocalReceiver makes
                // for the close message.
                burstImg.hiddenBadge();
                ViewUtil.setStatusBarTextColor(this, true);
                if (faddishGoodsFragment == null) {
                    // 如果faddishGoodsFragment为空，则创建一个并添加到界面上
                    faddishGoodsFragment = new FaddishGoods();
                    transaction.add(R.id.content, faddishGoodsFragment);
                } else {
                    // 如果faddishGoodsFragment不为空，则直接将它显示出来
                    transaction.show(faddishGoodsFragment);
                }
                break;
            default:
                setDrawableTop(R.mipmap.ic_tab_my_1, memberText, true);
                ViewUtil.setStatusBarTextColor(this, true);
                if (memberFragment == null) {
                    // 如果memberFragment为空，则创建一个并添加到界面上
                    memberFragment = new MemberFragment();
                    transaction.add(R.id.content, memberFragment);
                } else {
                    // 如果memberFragment不为空，则直接将它显示出来
                    transaction.show(memberFragment);
                }
                break;
        }
        // Unlike commit(), this does not throw IllegalStateException when called after state has
        // been saved; a transaction lost that way is accepted.
        transaction.commitAllowingStateLoss();
        TabSelection = index;
    }
    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        setDrawableTop(R.mipmap.ic_tab_home_0, homeText, false);
        setDrawableTop(R.mipmap.ic_tab_classify_0, classifyText, false);
        // The burst tab is an image plus a separate label rather than a compound-drawable
        // TextView, so it is reset here by hand.
        burstImg.setImageResource(R.mipmap.ic_tab_burst_0);
        burstText.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        setDrawableTop(R.mipmap.ic_tab_my_0, memberText, false);
        ViewUtil.setStatusBarTextColor(this, false);
    }
    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs that have not been created yet, since hide needs a fragment
        // that is already added.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (classifyFragment != null) {
            transaction.hide(classifyFragment);
        }
        if (seekFragment != null) {
            transaction.hide(seekFragment);
        }
        if (faddishGoodsFragment != null) {
            transaction.hide(faddishGoodsFragment);
        }
        if (memberFragment != null) {
            transaction.hide(memberFragment);
        }
        if (noNetwork != null) {
            transaction.hide(noNetwork);
        }
    }
    /**
     * 获取drawable设置图片和文字颜色
     *
     * @param id       id
     * @param textView 绑定的控件
     * @param isCheck  true:选中,false:未选中
     */
    private void setDrawableTop(int id, TextView textView, Boolean isCheck) {
        Drawable drawable = ContextCompat.getDrawable(this, id);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set here
        // to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        if (isCheck) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_orange));
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        }
    }
    //底部导航栏按钮点击回弹效果
    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        //点击回弹效果
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Spring spring = SpringSystem.create().createSpring();
            spring.setCurrentValue(0.8f);
            spring.setSpringConfig(new SpringConfig(200, 5));
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    super.onSpringUpdate(spring);
                    float v = (float) spring.getCurrentValue();
                    view.setScaleX(v);
                    view.setScaleY(v);
                }
            });
            spring.setEndValue(1f);
        }
        // Returning false lets the click listener bound to the same view still handle the tap.
        return false;
    }
    /**
     * 菜单、返回键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held key counts, so auto-repeat cannot pass the double-press
        // check, and back never falls through to the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            // With a focused view present, a touch on an area no child handles hides the soft
            // keyboard, and the result of that hide call becomes the return value.
            return ((InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            return super.onTouchEvent(event);
        }
    }
    /**
     * 再按一次退出应用
     */
    public void exit() {
        // For example, a press at t and another at t+1500 ms exits, but a second press at t+2500
        // ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // Lets the analytics SDK save its session before System.exit ends the process.
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }
    private void getVersion() {
        final String version = Util.getVersionName(this);
        Map<String, String> map = new TreeMap<>();
        map.put("version", version);
        DataManager.getInstance().checkVersion(map, new IHttpResponseListener<VersionsInfo>() {
            @Override
            public void onSuccess(VersionsInfo versionsInfo) {
                // Only code 200 can show the dialog, but every 200 response posts the sticky
                // version event, so subscribers that register later still get the latest info.
                if (versionsInfo.code == 200) {
                    if (checkShowUpdateDialog(version)) {
                        //非强制升级才计入
                        if (!versionsInfo.data.isup.equals("1")) {
                            //升级版本
                            StorageUserInfo.setUserVersions(version);
                            //升级弹窗弹出时间
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                            // Stored in the same yyyy/MM/dd pattern that checkShowUpdateDialog
                            // parses back.
                            String date = simpleDateFormat.format(new Date());
                            StorageUserInfo.setUserUpdateShowTime(date);
                            //已经弹出的次数加1
                            StorageUserInfo.setUserUpdateShowNext(StorageUserInfo.getUserUpdateShowNext() + 1);
                        }
                        // Upgrades with isup "1" reach here too but leave the stored version, date
                        // and count untouched, so they never use up the three limited showings.
                        UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, versionsInfo);
                        updateDialog.show();
                        //升级弹窗显示状态
                        EventBus.getDefault().post(new EventUpdateDialogShowState(true));
                    }
                    //保存版本信息
                    EventBus.getDefault().postSticky(new EventNewVersion(versionsInfo));
                } else if (versionsInfo.code == -30001) {
                    // For this code only the stored download size is reset to 0; other codes and
                    // network failures are ignored.
                    StorageUserInfo.setDownloadApkSize(0L);
                }
            }
            @Override
            public void onFailed(Call call, Throwable t) {

            }
        });
    }
    /**
     * Returns true when the stored version differs from the running one. With the same version it
     * returns true only if fewer than 3 showings are recorded and the stored date parses to null
     * or is not today. Example: same version, count 2, last shown yesterday gives true; count 3
     * gives false whatever the date.
     */
    private boolean checkShowUpdateDialog(String version) {
        //当前版本是否与旧版本一致
        boolean currentVersionIsSameToOldVersion = StorageUserInfo.getUserVersions().equals(version);
        //版本不同则显示弹窗;版本相同时,弹出次数小于3且今天未弹出过才显示
        if (currentVersionIsSameToOldVersion) {
            if (StorageUserInfo.getUserUpdateShowNext() < 3) {
                String date = StorageUserInfo.getUserUpdateShowTime();
                Date parseDate = DateUtils.parseDate(date, "yyyy/MM/dd");
                return (parseDate == null || !DateUtils.isSameDay(parseDate));
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    private void postOpenAppTime() {
        // The time is saved only on a 200 response, so a failed report is sent again on the next
        // launch.
        if (!DateUtils.isSameDay(new Date(StorageUserInfo.getUserOpenAppTime()))) {
            DataManager.getInstance().postOpenAppTime(new IHttpResponseListener<BasicInfo>() {
                @Override
                public void onSuccess(BasicInfo basicInfo) {
                    if (basicInfo.code == 200) {
                        StorageUserInfo.setUserOpenAppTime(System.currentTimeMillis());
                    }
                }
                @Override
                public void onFailed(Call call, Throwable t) {

                }
            });
        }
    }
    /**
     * Tries the settings request against each GLOBAL_URL entry in turn: each failure advances the
     * shared INDEX, switches the global domain and retries, and once the last entry fails a fixed
     * default domain is set. A success keeps the current domain.
     */
    private void isSucceed(){
        HashMap<String, String> map = new HashMap<>();
        DataManager.getInstance().getOldSettingUrl(map, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo settingUrlInfo) {
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                if (RetrofitUrlManager.INDEX<RetrofitUrlManager.GLOBAL_URL.length-1){
                    RetrofitUrlManager.getInstance().setGlobalDomain("http://" + RetrofitUrlManager.GLOBAL_URL[++RetrofitUrlManager.INDEX] + "/");
                    isSucceed();
                }else{
                    RetrofitUrlManager.getInstance().setGlobalDomain("http://api.shop.example/");
                }
            }
        });
    }
    /**
     * 注册一个广播
     */
    private void registerBroadcast() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("finishMainActivity");
            //接收疯抢有消息推送的广播
            intentFilter.addAction("faddishGoodsMessageOpen");
            //接收疯抢无消息推送的广播
            intentFilter.addAction("faddishGoodsMessageClose");
            mReceiver = new LocalReceiver();
            // Any exception is printed and swallowed, leaving the tabs usable without the exit and
            // badge messages.
            BroadCastManager.getInstance().registerReceiver(this, mReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @OnClick({R.id.home_text, R.id.classify_text, R.id.seek_text, R.id.burst_layout, R.id.member_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_text:
                // Tapping home again is ignored, while the other tabs re-run setTabSelection even
                // when they are already selected.
                if (TabSelection != 0) {
                    setTabSelection(0);
                }
                break;
            case R.id.classify_text:
                setTabSelection(1);
                break;
            case R.id.seek_text:
                // Search opens a separate activity rather than a tab, and only for registered
                // users, who are otherwise sent to registration; TabSelection is not changed.
                if (StorageUserInfo.getRegisterState()) {
                    SeekActivity2.actionStart(this, 400, "");
                } else {
                    startActivity(new Intent(this, RegisterFragmentActivity.class));
                }
                break;
            case R.id.burst_layout:
                setTabSelection(3);
                break;
            case R.id.member_text:
                setTabSelection(4);
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        //注销一个广播
        BroadCastManager.getInstance().unregisterReceiver(this, mReceiver);
        super.onDestroy();
    }
    /**
     * 实现一个广播注册类
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (action == null) return;
            switch (action) {
                case "finishMainActivity":
                    //退出App
                    MainActivity.this.finish();
                    // finish alone would close only this activity, while System.exit also ends the
                    // process.
                    System.exit(0);
                    break;
                case "faddishGoodsMessageOpen":
                    //显示红点提示疯抢有更新
                    burstImg.showCirclePointBadge();
                    break;
                case "faddishGoodsMessageClose":
                    //隐藏红点提示疯抢有更新
                    burstImg.hiddenBadge();
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The leftover no-network fragment is removed and nulled, so setTabSelection builds the
        // stored tab again, or a new no-network fragment if the device is still offline.
        if (noNetwork != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(noNetwork);
            transaction.commitAllowingStateLoss();
            noNetwork = null;
            setTabSelection(TabSelection);
        }
        //需要时跳转到疯抢界面
        if (intent.getBooleanExtra("isOpenFaddishGoods", false)) {
            // Runs after the restore above, so the burst tab takes priority over the stored tab
            // when the extra is set.
            setTabSelection(3);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed on to the share SDK.
        if (resultCode == RESULT_OK) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
