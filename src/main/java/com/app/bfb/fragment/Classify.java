/*
 * Hosts a three-tab platform picker above a child ClassifyFragment placed in R.id.fl. Each tab
 * index maps to a form code: 0 to 400, 1 to 500 and 2 to 100. Choosing a tab updates the title
 * hint and passes the code to the child, which reloads its goods. onCreateView binds views, then
 * initView derives CurrentItem from mForm, then initTab builds the strip, and finally the child is
 * found or created with the current form. Tapping the title opens search for the current form if
 * the user is registered, and the registration screen otherwise.
 */
package com.app.bfb.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.SeekActivity2;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.util.aes.StorageUserInfo;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class Classify extends BaseFragment implements View.OnClickListener {

    /**
     * Titles are resolved from MainApplication.sInstance when the class loads, so that instance
     * must exist before Classify is first used. Their order must match the indices handled in
     * switchForm.
     */
    private static final String[] TITLES = new String[]{MainApplication.sInstance.getString(R.string.JD),
            MainApplication.sInstance.getString(R.string.pdd), MainApplication.sInstance.getString(R.string.tb)};

    private List<String> mTitle = Arrays.asList(TITLES);

    /**
     * Index of the selected tab, kept in step with mForm. It lets a tap on the tab that is already
     * selected be ignored.
     */
    private int CurrentItem;

    /**
     * Form code of the selected platform: 400, 500 or 100.
     */
    private int mForm = Integer.parseInt("400");//默认加载京东
    private ClassifyFragment classifyFragment;

    Unbinder unbinder;

    @BindView(R.id.back_btn)
    ImageView back_btn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.tv_search)
    TextView mTvSearch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seek_activity2, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initTab();
        // An existing child in R.id.fl is reused, so recreating the view does not add a second
        // ClassifyFragment.
        classifyFragment = (ClassifyFragment) getChildFragmentManager().findFragmentById(R.id.fl);
        if (classifyFragment == null) {
            classifyFragment = new ClassifyFragment();
            Bundle data = new Bundle();
            // The child fragment starts with the current form, which is mForm's default on first
            // creation.
            data.putInt("form", mForm);
            classifyFragment.setArguments(data);
            getChildFragmentManager().beginTransaction().add(R.id.fl, classifyFragment).commit();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.tv_title)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                // Only registered users reach the search screen, which is opened with the current
                // mForm and an empty string.
                if (StorageUserInfo.getRegisterState()) {
                    SeekActivity2.actionStart(mActivity, mForm, "");
                } else {
                    startActivity(new Intent(mActivity, RegisterFragmentActivity.class));
                }
                break;
        }
    }

    /**
     * The override writes nothing to outState. mForm and CurrentItem are therefore not kept, and a
     * new instance starts again at 400 and tab 0.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initView(View view) {
        ViewUtil.getFakeStateBar(view);
        back_btn.setVisibility(View.INVISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvSearch.setVisibility(View.GONE);
        if (mForm == 400) {
            mTvTitle.setHint(getString(R.string.seek_jd));
            CurrentItem = 0;
        } else if (mForm == 500) {
            mTvTitle.setHint(getString(R.string.seek_pt));
            CurrentItem = 1;

        } else {
            mTvTitle.setHint(getString(R.string.seek_tb));
            CurrentItem = 2;
        }

    }

    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode makes the three titles share the strip's width.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyPagerTitleView simplePagerTitleView = new MyPagerTitleView(context);
                simplePagerTitleView.setText(mTitle.get(index));
                simplePagerTitleView.setTextSize(15);
                // The normal and selected colours are the same. Selection shows only through
                // MyPagerTitleView's size and weight changes and the line indicator.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.mSignificant_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.mSignificant_text));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The indicator has no ViewPager attached, so it must be told the new
                        // index by hand after the form is switched.
                        if (CurrentItem != index) {
                            switchForm(index);
                            mMagicIndicator.onPageSelected(index);
                        }
                    }
                });
                return simplePagerTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.BLACK);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }



    /**
     * Title view that grows to 16 and turns bold when selected, and returns to 15 and normal
     * weight when deselected.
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

    /**
     * 切换搜索
     */
    private void switchForm(int n) {

        // Only indices 0 to 2 occur, because getCount returns the three titles. Any other n would
        // leave mForm unchanged but still resend it below.
        switch (n) {
            case 0:
                mForm = Integer.parseInt("400");
                CurrentItem = 0;
                break;
            case 1:
                mForm = Integer.parseInt("500");
                CurrentItem = 1;
                break;
            case 2:
                mForm = Integer.parseInt("100");
                CurrentItem = 2;
                break;
        }
        // The hint is chosen from the new mForm; for example, index 1 gives 500 and the seek_pt
        // hint.
        if (mForm == 100) {
            mTvTitle.setHint(getString(R.string.seek_tb));
        } else if (mForm == 500) {
            mTvTitle.setHint(getString(R.string.seek_pt));
        } else {
            mTvTitle.setHint(getString(R.string.seek_jd));
        }
        // Hands the new form to the child, which clears its pages and requests data again.
        classifyFragment.setForm(mForm);
    }

}
