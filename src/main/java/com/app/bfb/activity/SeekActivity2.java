/*
 * Search screen that keeps a single SeekFragmentInner in R.id.fl and switches its platform with a
 * three-title MagicIndicator instead of a pager. actionStart passes in a form code and an optional
 * query. onCreate turns form 200 into 100, fills in the query and picks the starting title: 400
 * gives index 0, 500 gives 1, and anything else gives 2. Tapping a title calls switchForm, which
 * maps the index back to a form code, updates the hint and pushes the code into the fragment with
 * setForm. Every search, whether from the button, Enter or the fragment, goes through startSeek,
 * which saves history in the fragment, opens SeekCommodityResultActivity and closes this screen
 * without animation.
 */
package com.app.bfb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.JDSearchInfo;
import com.app.bfb.fragment.SeekFragmentInner;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.x5.X5WebViewActivity;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;

import retrofit2.Call;

/**
 * @Description 搜索框
 */
public class SeekActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Sent to the fragment as its "TAG" argument.
     */
    private int TAG = 1;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    /**
     * The only fragment. It is created once in onCreate, reused for every form, and told of form
     * changes through setForm.
     */
    private SeekFragmentInner mSeekFragment;
    /**
     * The order sets the indices used by initTab and switchForm: 0 is JD, 1 is pdd and 2 is tb.
     * The strings are resolved from MainApplication.sInstance when the class loads.
     */
    private static final String[] TITLES = {MainApplication.sInstance.getString(R.string.JD), MainApplication.sInstance.getString(R.string.pdd), MainApplication.sInstance.getString(R.string.tb)};
    private List<String> mTitle = Arrays.asList(TITLES);
    /**
     * Form code of the selected title, one of 100, 400 or 500. It is set first from the intent and
     * then by switchForm.
     */
    private int mForm = 100;
    /**
     * Index of the highlighted title. Each tap compares against it, so tapping the title that is
     * already selected does nothing.
     */
    private int mCurrentIndex;
    @BindView(R.id.back_btn)
    ImageView mIvBackBtn;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    /**
     * Query passed in with the intent; the box shows it when it is not empty.
     */
    private String mSeek;

    /**
     * The extras "form" and "SEEK" are the keys that onCreate reads back.
     */
    public static void actionStart(Context context, int form, String seek) {
        Intent intent = new Intent(context, SeekActivity2.class);
        intent.putExtra("form", form);
        intent.putExtra("SEEK", seek);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_activity2);
        ButterKnife.bind(this);
        ViewUtil.setTransparentForWindow(this);
        ViewUtil.getFakeStateBar(mLlTitle);
        ViewUtil.setStatusBarTextColor(this, true);
        Intent intent = getIntent();
        // A missing form defaults to 100, and 200 is treated as 100, so both select the last
        // title.
        mForm = intent.getIntExtra("form", 100);
        if (mForm == 200) {
            mForm = 100;
        }
        mSeek = intent.getStringExtra("SEEK");
        // initView and initTab need mForm and mSeek set first, and the fragment needs the final
        // mForm in its arguments.
        initView();
        initTab();
        mSeekFragment = new SeekFragmentInner();
        Bundle bundle = new Bundle();
        bundle.putInt("form", mForm);
        bundle.putInt("TAG", TAG);
        mSeekFragment.setArguments(bundle);
        mSeekFragment.setOnSearchListener(new SeekFragmentInner.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                startSeek(content);
            }
        });
        // The fragment is added to the container R.id.fl rather than paged, so switching titles
        // keeps the same instance.
        getSupportFragmentManager().beginTransaction().add(R.id.fl, mSeekFragment).commit();
    }


    @OnClick({R.id.back_btn, R.id.tv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // Surrounding whitespace is trimmed. An empty query still reaches startSeek.
                startSeek(mEtSearch.getText().toString().trim());
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void initView() {
        // On this screen the back button shows a close icon.
        mIvBackBtn.setImageResource(R.mipmap.ic_close_bold);
        mTvTitle.setVisibility(View.GONE);
        mEtSearch.setVisibility(View.VISIBLE);
        mTvSearch.setVisibility(View.VISIBLE);
        if (mForm == 100) {
            mEtSearch.setHint(getString(R.string.seek_tb));
        } else if (mForm == 500) {
            mEtSearch.setHint(getString(R.string.seek_pt));
        } else {
            mEtSearch.setHint(getString(R.string.seek_jd));
        }
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter counts, so one press starts a single search.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    startSeek(mEtSearch.getText().toString().trim());
                }
                // Returning false lets the EditText handle the key as usual.
                return false;
            }
        });
        // Fills in the passed query and puts the cursor after its last character, so typing
        // continues at the end.
        if (!TextUtils.isEmpty(mSeek)) {
            mEtSearch.setText(mSeek);
            mEtSearch.setSelection(mEtSearch.length());
        }
    }

    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the available width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyPagerTitleView titleView = new MyPagerTitleView(context);
                titleView.setText(mTitle.get(index));
                titleView.setTextSize(15);
                titleView.setNormalColor(getResources().getColor(R.color.mSignificant_text));
                // The normal and selected colors are the same, so only the size and weight changes
                // in MyPagerTitleView mark the selection.
                titleView.setSelectedColor(getResources().getColor(R.color.mSignificant_text));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no ViewPager, the indicator is told of the new page directly
                        // through onPageSelected, and then the form is switched.
                        if (mCurrentIndex != index) {
                            mCurrentIndex = index;
                            mMagicIndicator.onPageSelected(mCurrentIndex);
                            switchForm(mCurrentIndex);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line under the selected title is as wide as its text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.BLACK);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        int currentIndex;
        // The inverse of switchForm. Example: form 500 gives index 1, and form 100, including a
        // 200 from the intent, gives 2.
        if (mForm == 400) {
            currentIndex = 0;
        } else if (mForm == 500) {
            currentIndex = 1;
        } else {
            currentIndex = 2;
        }
        mCurrentIndex = currentIndex;
        // Highlights the starting title without calling switchForm, since mForm already holds the
        // matching code.
        mMagicIndicator.onPageSelected(mCurrentIndex);
    }

    /**
     * Maps 0 to 400, 1 to 500 and 2 to 100. Any other value leaves mForm unchanged.
     */
    private void switchForm(int position) {
        switch (position) {
            case 0:
                mForm = 400;
                break;
            case 1:
                mForm = 500;
                break;
            case 2:
                mForm = 100;
                break;
        }
        if (mForm == 100) {
            mEtSearch.setHint(getString(R.string.seek_tb));
        } else if (mForm == 500) {
            mEtSearch.setHint(getString(R.string.seek_pt));
        } else {
            mEtSearch.setHint(getString(R.string.seek_jd));
        }
        // Keeps the fragment's form in step with the title. The fragment otherwise holds only the
        // code from its arguments.
        mSeekFragment.setForm(mForm);
    }


    /**
     * All three forms save the query and open SeekCommodityResultActivity with the current form;
     * they differ only in the analytics they send. The "sum" event is logged on every call.
     */
    private void startSeek(String seek) {
        if (mForm == 100) {
            // Form 100 accepts only titles. Text containing an http or https scheme shows a toast
            // and is neither saved nor searched.
            if (seek.contains("http://") || seek.contains("https://")) {
                ToastUtil.showToast(this, "请正确输入商品标题");
            } else {
                saveHistory(seek);
                SeekCommodityResultActivity.actionStart(this, mForm, seek, false);
                finishWithoutAnimation();
                MobEventUtil.MobEvent("new_seek_antistop", "tb", "count");
            }
        } else if (mForm == 400) {
            saveHistory(seek);
            SeekCommodityResultActivity.actionStart(this, mForm, seek, false);
            finishWithoutAnimation();
            MobEventUtil.MobEvent("new_seek_antistop", "store", "count");
        } else if (mForm == 500) {
            saveHistory(seek);
            MobEventUtil.postStatics("2");
            SeekCommodityResultActivity.actionStart(this, mForm, seek, false);
            finishWithoutAnimation();
            MobEventUtil.MobEvent("new_seek_antistop", "pt", "count");
        }
        MobEventUtil.MobEvent("new_seek_antistop", "sum", "count");
    }

    /**
     * Passing 0 for both animations closes the screen with no transition while the results screen
     * opens.
     */
    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the HUD, sends the query under key "q" and, on code 200, opens info.data.url. A
     * data.tag of 0 opens it in X5WebViewActivity; any other value opens it through the Kepler web
     * view service. Every response path dismisses the HUD and clears its label.
     */
    private void getJDUrl(String seek) {
        hud.setLabel("                        ");
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("q", seek);
        DataManager.getInstance().getJDSearchUrl(map, new IHttpResponseListener<JDSearchInfo>() {
            @Override
            public void onSuccess(final JDSearchInfo info) {
                if (info.code == 200) {
                    // An empty fanli_je opens the link at once. Otherwise the amount appears in
                    // the HUD for 2000 ms before the link opens.
                    if (TextUtils.isEmpty(info.data.fanli_je)) {
                        hud.dismiss();
                        hud.setLabel(null);
                        if (info.data.tag == 0) {
                            X5WebViewActivity.startAction(SeekActivity2.this, info.data.url);
                        } else {
                            try {
                                // Kepler exceptions are only printed, and the HUD is already
                                // dismissed by then.
                                KeplerApiManager.getWebViewService().openJDUrlPage(
                                        info.data.url,
                                        new KeplerAttachParameter(),
                                        SeekActivity2.this,
                                        null,
                                        MainApplication.JD_TIME_OUT);
                            } catch (KeplerBufferOverflowException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The amount is formatted by CalculateUtil.round2AndSubZeroAndDot and
                        // placed into the share_gain text.
                        hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(info.data.fanli_je)));
                        // Posted on mTvSearch, so the delayed Runnable runs on the main thread
                        // after 2000 ms.
                        mTvSearch.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                hud.setLabel(null);
                                if (info.data.tag == 0) {
                                    X5WebViewActivity.startAction(SeekActivity2.this, info.data.url);
                                } else {
                                    try {
                                        KeplerApiManager.getWebViewService().openJDUrlPage(
                                                info.data.url,
                                                new KeplerAttachParameter(),
                                                SeekActivity2.this,
                                                null,
                                                MainApplication.JD_TIME_OUT);
                                    } catch (KeplerBufferOverflowException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 2000);
                    }
                } else {
                    hud.dismiss();
                    hud.setLabel(null);
                    // When the code is not 200, the server's msg is shown as it is.
                    ToastUtil.showToast(SeekActivity2.this, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                hud.setLabel(null);
                // A network failure shows a fixed connection-error string using the application
                // context.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Saves through the single fragment, which exists from onCreate onward.
     */
    private void saveHistory(String seek) {
        mSeekFragment.saveHistory(seek);
    }

    /**
     * Writes nothing to outState and skips the superclass call, which the lint suppression allows.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Title that grows to 16sp bold when selected and returns to 15sp regular when deselected. The
     * 15 matches the size set in getTitleView, so an unselected title looks the same before and
     * after a change.
     */
    public class MyPagerTitleView extends SimplePagerTitleView {
        public MyPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setTextSize(16);
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setTextSize(15);
            setTypeface(Typeface.DEFAULT);
        }

    }
}
