/*
 * Search screen with three pages, each a SeekFragment created with a form code (100, 400 or 500)
 * and the shared TAG, hosted in a ViewPager whose tab labels come from TITLES. Selecting a tab
 * runs switchForm, which sets mForm, the search hint and mCurrentFragment, the fragment that
 * saveHistory writes to. A search can start from the search button, the Enter key or a fragment's
 * OnSearchListener, and every route goes through startSeek. Forms 100 and 500 open
 * SeekCommodityResultActivity and close this screen without a transition. Form 400 stays here and
 * asks DataManager for a link in getJDUrl, then opens it in an X5 web view or through the Kepler
 * SDK, after an optional two-second label showing the fanli_je amount.
 */
package com.app.bfb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.app.bfb.fragment.SeekFragment;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.x5.X5WebViewActivity;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

public class SeekActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed unchanged to every fragment as its "TAG" argument.
     */
    private int TAG = 1;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Fragment of the selected tab. Only switchForm sets it and saveHistory reads it, so it stays
     * null until a tab selection has run.
     */
    private SeekFragment mCurrentFragment;
    /**
     * Resolved from MainApplication.sInstance when the class loads, so the application instance
     * must already exist. The order matches the pages added in onCreate and the positions used in
     * switchForm.
     */
    private static final String[] TITLES = {MainApplication.sInstance.getString(R.string.seek_baby), MainApplication.sInstance.getString(R.string.JD), MainApplication.sInstance.getString(R.string.ping_tuan)
    };
    private List<String> mTitle = Arrays.asList(TITLES);
    /**
     * Form code of the active tab, one of 100, 400 or 500, which drives the hint and the branch
     * taken in startSeek. It starts at 100, the code of tab 0.
     */
    private int mForm = 100;
    /**
     * Pages in tab order: index i here is position i in the pager and in switchForm.
     */
    private List<SeekFragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_activity);
        ButterKnife.bind(this);
        initView();
        initTab();
        // Each of the three fragments gets its form code and TAG in its arguments and forwards its
        // searches to startSeek, so a search started inside a fragment takes the same path as the
        // search box.
        SeekFragment seekBabyFragment = new SeekFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("form", 100);
        bundle.putInt("TAG", TAG);
        seekBabyFragment.setArguments(bundle);
        seekBabyFragment.setOnSearchListener(new SeekFragment.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                startSeek(content);
            }
        });
        mFragmentList.add(seekBabyFragment);
        SeekFragment seekJDFragment = new SeekFragment();
        bundle = new Bundle();
        bundle.putInt("form", 400);
        bundle.putInt("TAG", TAG);
        seekJDFragment.setArguments(bundle);
        seekJDFragment.setOnSearchListener(new SeekFragment.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                startSeek(content);
            }
        });
        mFragmentList.add(seekJDFragment);
        SeekFragment seekPtFragment = new SeekFragment();
        bundle = new Bundle();
        bundle.putInt("form", 500);
        bundle.putInt("TAG", TAG);
        seekPtFragment.setArguments(bundle);
        seekPtFragment.setOnSearchListener(new SeekFragment.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                startSeek(content);
            }
        });
        mFragmentList.add(seekPtFragment);
        // A limit of 2 with three pages keeps every page alive, so no fragment is torn down when
        // moving from the first tab to the last.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter is set only after mFragmentList holds all three pages, because getCount and
        // getItem read that list.
        mViewPager.setAdapter(new SeekPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the query each time the screen comes back to the front, including the first show
        // after onCreate.
        mEtSearch.setText("");
    }

    @OnClick({R.id.back_btn, R.id.tv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // Surrounding whitespace is trimmed. An empty result is still passed on, since
                // startSeek does not check for it.
                startSeek(mEtSearch.getText().toString().trim());
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void initView() {
        mTvTitle.setVisibility(View.GONE);
        mEtSearch.setVisibility(View.VISIBLE);
        mTvSearch.setVisibility(View.VISIBLE);
        // mForm still holds its initial 100 here, so the first hint is seek_tb. switchForm
        // replaces the hint later.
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
                // Acts only on the key-down of Enter, so one press starts one search instead of
                // one each for down and up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    startSeek(mEtSearch.getText().toString().trim());
                }
                // Returning false leaves the key event unconsumed, so the EditText's own handling
                // still runs.
                return false;
            }
        });
    }

    private void initTab() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchForm(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // getTabAt returns null when there is no tab at index 0, and in that case nothing is
        // selected here.
        TabLayout.Tab firstTab = mTabLayout.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
        // Links the tabs and the pager so that paging also reaches onTabSelected. Tab labels come
        // from SeekPagerAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Maps a tab position to its form code: 0 gives 100, 1 gives 400 and 2 gives 500. Any other
     * position leaves mForm as it was but still indexes mFragmentList.
     */
    private void switchForm(int position) {
        switch (position) {
            case 0:
                mForm = 100;
                break;
            case 1:
                mForm = 400;
                break;
            case 2:
                mForm = 500;
                break;
        }
        // Example: position 1 sets 400, which matches neither test and so falls through to the
        // seek_jd hint.
        if (mForm == 100) {
            mEtSearch.setHint(getString(R.string.seek_tb));
        } else if (mForm == 500) {
            mEtSearch.setHint(getString(R.string.seek_pt));
        } else {
            mEtSearch.setHint(getString(R.string.seek_jd));
        }
        mCurrentFragment = mFragmentList.get(position);
    }


    /**
     * Dispatches the query by mForm. The final "sum" event is logged on every call, even when form
     * 100 rejects a link or mForm holds none of the three codes.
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
            // Form 400 keeps this screen open: the history is saved, the link lookup starts, and
            // navigation happens later from the response in getJDUrl.
            saveHistory(seek);
            getJDUrl(seek);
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
     * Closes the screen and passes 0 for both animations, so no transition plays while the results
     * screen takes over.
     */
    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the progress HUD, sends the query under key "q" and, on code 200, opens info.data.url.
     * A data.tag of 0 opens it in X5WebViewActivity; any other value opens it through the Kepler
     * web view service with MainApplication.JD_TIME_OUT. Every response path dismisses the HUD and
     * resets its label to null.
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
                    // With an empty fanli_je the link opens at once. With a value, the HUD first
                    // shows that value inside the share_gain text for 2000 ms, then the link opens
                    // the same way.
                    if (TextUtils.isEmpty(info.data.fanli_je)) {
                        hud.dismiss();
                        hud.setLabel(null);
                        if (info.data.tag == 0) {
                            X5WebViewActivity.startAction(SeekActivity.this, info.data.url);
                        } else {
                            try {
                                // Kepler exceptions are only printed, so a failure here leaves the
                                // user on this screen with the HUD already gone.
                                KeplerApiManager.getWebViewService().openJDUrlPage(
                                        info.data.url,
                                        new KeplerAttachParameter(),
                                        SeekActivity.this,
                                        null,
                                        MainApplication.JD_TIME_OUT);
                            } catch (KeplerBufferOverflowException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // CalculateUtil.round2AndSubZeroAndDot formats the amount before it is
                        // placed into the share_gain text.
                        hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(info.data.fanli_je)));
                        // The Runnable is posted on a view of this activity, so it runs on the
                        // main thread after 2000 ms.
                        mTabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                hud.setLabel(null);
                                if (info.data.tag == 0) {
                                    X5WebViewActivity.startAction(SeekActivity.this, info.data.url);
                                } else {
                                    try {
                                        KeplerApiManager.getWebViewService().openJDUrlPage(
                                                info.data.url,
                                                new KeplerAttachParameter(),
                                                SeekActivity.this,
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
                    ToastUtil.showToast(SeekActivity.this, info.msg);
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
     * Delegates to the current tab's fragment, so mCurrentFragment must already be set by
     * switchForm.
     */
    private void saveHistory(String seek) {
        mCurrentFragment.saveHistory(seek);
    }

    /**
     * Serves the pages straight from mFragmentList, so the page count and order follow that list.
     */
    class SeekPagerAdapter extends FragmentPagerAdapter {

        SeekPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are taken by position from TITLES, which has three entries, the same as the
            // number of pages.
            return TITLES[position];
        }
    }
    /**
     * Writes nothing to outState and skips the superclass call, which the lint suppression allows.
     * onCreate builds new fragments every time it runs.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
