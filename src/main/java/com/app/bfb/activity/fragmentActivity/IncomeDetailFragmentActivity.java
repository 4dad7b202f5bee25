/*
 * Shows income detail in five tabbed pages, each a NewIncomeDetail fragment for one category, with
 * the accumulated total in the header. startAction passes the total and the initial tab as extras,
 * and init reads them, builds the pages and selects the tab. Tab clicks and the initial selection
 * both go through setCurrentItem, which moves the pager and updates the highlighted label and edge
 * indicators together. The year-month picker pushes the chosen month to every page held in
 * mFragmentList, and the adapter keeps that list pointing at the instances actually on screen.
 */
package com.app.bfb.activity.fragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.fragment.newFragment.NewIncomeDetail;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.date.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IncomeDetailFragmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 打开收入明细，allMoney 为累计收入，position 为初始选中的标签
     */
    public static void startAction(Context context, String allMoney, int position) {
        // The extra keys "allMoney" and "setCurrentItem" must match the keys init reads back; an
        // absent position defaults to page 0 there.
        Intent intent = new Intent(context, IncomeDetailFragmentActivity.class);
        intent.putExtra("allMoney", allMoney);
        intent.putExtra("setCurrentItem", position);
        context.startActivity(intent);
    }

    /**
     * Tab labels in pager order (accumulative, tb, shopping mall, pintuan, other); their selected
     * state drives their appearance.
     */
    private TextView mTvAccumulative;
    private TextView mTvTb;
    private TextView mTvShoppingMall;
    private TextView mTvPintuan;
    private TextView mTvOther;
    /**
     * Edge indicators: the left one is selected only with the first tab and the right one only
     * with the last tab.
     */
    private View mViewTabLeft;
    private View mViewTabRight;

    private ViewPager mViewPager;
    /**
     * Page index equals tab position 0..4; the adapter reads and rewrites entries, and the date
     * picker iterates them.
     */
    private List<NewIncomeDetail> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_detail);
        init();
    }

    private void init() {
        TextView view = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.date).setVisibility(View.VISIBLE);
        view.setText(R.string.income_detail);

        Intent intent = getIntent();
        String allMoney = intent.getStringExtra("allMoney");
        int currentItem = intent.getIntExtra("setCurrentItem", 0);

        TextView accumulativeIncome = (TextView) findViewById(R.id.accumulative_income);
        // The total is inserted into the R.string.total template; a missing extra leaves the
        // header empty rather than showing a formatted null.
        accumulativeIncome.setText(allMoney != null ? String.format(getString(R.string.total), allMoney) : "");
        mTvAccumulative = (TextView) findViewById(R.id.accumulative);
        mTvTb = (TextView) findViewById(R.id.tb);
        mTvShoppingMall = (TextView) findViewById(R.id.shopping_mall);
        mTvPintuan = (TextView) findViewById(R.id.pintuan);
        mTvOther = (TextView) findViewById(R.id.other);
        mViewTabLeft = findViewById(R.id.tab_left);
        mViewTabRight = findViewById(R.id.tab_right);

        mTvAccumulative.setOnClickListener(this);
        mTvTb.setOnClickListener(this);
        mTvShoppingMall.setOnClickListener(this);
        mTvPintuan.setOnClickListener(this);
        mTvOther.setOnClickListener(this);

        // Creation order fixes the page positions that the switch below, onClick and
        // setCurrentItem all assume, so a new tab must be added here and in each switch.
        mFragmentList.add(NewIncomeDetail.newInstance(0));
        mFragmentList.add(NewIncomeDetail.newInstance(1));
        mFragmentList.add(NewIncomeDetail.newInstance(2));
        mFragmentList.add(NewIncomeDetail.newInstance(3));
        mFragmentList.add(NewIncomeDetail.newInstance(4));

        mViewPager = (ViewPager) findViewById(R.id.page_vp);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays within the retained range and no
        // fragment is torn down while swiping, which keeps setDate calls reaching live pages.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());

        // A position outside 0..4 matches no case: the pager stays on its default page 0, no label
        // is selected and no event is sent.
        switch (currentItem) {
            case 0: {
                setCurrentItem(currentItem, mTvAccumulative);
                MobEventUtil.MobEvent("new_income_detail", "accumulative", "count");
                break;
            }
            case 1: {
                setCurrentItem(currentItem, mTvTb);
                MobEventUtil.MobEvent("new_income_detail", "tb", "count");
                break;
            }
            case 2: {
                setCurrentItem(currentItem, mTvShoppingMall);
                MobEventUtil.MobEvent("new_income_detail", "store", "count");
                break;
            }
            case 3: {
                setCurrentItem(currentItem, mTvPintuan);
                MobEventUtil.MobEvent("new_income_detail", "pt", "count");
                break;
            }
            case 4: {
                setCurrentItem(currentItem, mTvOther);
                MobEventUtil.MobEvent("new_income_detail", "rests", "count");
                break;
            }
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accumulative: {
                setCurrentItem(0, mTvAccumulative);
                MobEventUtil.MobEvent("new_income_detail", "accumulative", "count");
                break;
            }
            case R.id.tb: {
                setCurrentItem(1, mTvTb);
                MobEventUtil.MobEvent("new_income_detail", "tb", "count");
                break;
            }
            case R.id.shopping_mall: {
                setCurrentItem(2, mTvShoppingMall);
                MobEventUtil.MobEvent("new_income_detail", "store", "count");
                break;
            }
            case R.id.pintuan: {
                setCurrentItem(3, mTvPintuan);
                MobEventUtil.MobEvent("new_income_detail", "pt", "count");
                break;
            }
            case R.id.other: {
                setCurrentItem(4, mTvOther);
                MobEventUtil.MobEvent("new_income_detail", "rests", "count");
                break;
            }
        }
    }

    /**
     * Clears every label and both indicators before selecting, so exactly one label ends up
     * selected whatever was selected before; the caller must pass the label that belongs to
     * currentItem.
     */
    private void setCurrentItem(int currentItem, TextView textView) {
        mViewPager.setCurrentItem(currentItem);
        mTvAccumulative.setSelected(false);
        mTvTb.setSelected(false);
        mTvShoppingMall.setSelected(false);
        mTvPintuan.setSelected(false);
        mTvOther.setSelected(false);
        mViewTabLeft.setSelected(false);
        mViewTabRight.setSelected(false);

        // Identity comparison against the stored fields; passing any other TextView lights neither
        // indicator.
        if (textView == mTvAccumulative) {
            mViewTabLeft.setSelected(true);
        }
        if (textView == mTvOther) {
            mViewTabRight.setSelected(true);
        }

        textView.setSelected(true);
    }

    /**
     * getItem hands back the fragments created in init() rather than building new ones, and
     * instantiateItem stores whichever instance is shown (including restored ones), so the
     * instances stored in mFragmentList are the ones on screen.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewIncomeDetail fragment = (NewIncomeDetail) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Count follows the list size, five after init.
            return mFragmentList.size();
        }
    }


    /**
     * Opens a bottom year-month picker limited to months from January 2016 through the current
     * month, starting on the current month.
     */
    public void onYearMonthPicker(View view) {
        final DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        // Formats today as year and month joined by a hyphen; the two parts are split on that
        // hyphen below and parsed as integers.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        String format = formatter.format(new Date());
        picker.setRangeStart(2016, 1, 1);

        String y = format.substring(0, format.indexOf("-"));
        String m = format.substring(format.indexOf("-") + 1);
        // The current year and month serve both as the upper bound and the preselected item, so
        // later months cannot be chosen.
        picker.setRangeEnd(Integer.parseInt(y), Integer.parseInt(m));
        picker.setSelectedItem(Integer.parseInt(y), Integer.parseInt(m));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                Util.LogUtil.i(year + "-" + month);
                for (int i = 0; i < mFragmentList.size(); i++) {
                    // Every page gets the first day of the picked month as "year-month-01", so all
                    // tabs show the same period.
                    mFragmentList.get(i).setDate(year + "-" + month + "-01");
                }
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // The title tracks the wheels by pairing the moved wheel's new value with the
                // other wheel's current selection.
                picker.setTitleText(year + "-" + picker.getSelectedMonth());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month);
            }

            @Override
            public void onDayWheeled(int index, String day) {

            }
        });
        picker.show();
    }
}
