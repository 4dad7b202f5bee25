/*
 * Shows Taobao orders in five tabs whose titles carry counts fetched once at creation with totals
 * set to 1. When the fifth tab, at index 4, is selected, a date button appears and the title
 * shifts right. The month picked there is sent to the current page's fragment as year_month.
 * Search results from the search screen are forwarded to the fragment of the page in view. A
 * fragment map keyed by page position as a string is shared by the adapter, the picker callback
 * and the result handler.
 */
package com.app.bfb.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.SeekIndentActivity;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.TBIndentInfo;
import com.app.bfb.fragment.newFragment.NewTBIndentFragment;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.date.DatePicker;
import com.app.bfb.view.newFragment.CategoryTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * 淘宝订单
 *
 */
public class TbIndentFragmentActivity extends BaseActivity implements View.OnClickListener {
    //页卡标题集合

    private final List<String> catalogs = new ArrayList<>();
    private CategoryTabStrip tabs;
    private ViewPager pager;
    //新的Fragment
    private Map<String, NewTBIndentFragment> newListViewFragment = new HashMap<>();
    private TextView mTitle_text;
    /**
     * Built once, inside the success callback of the single request.
     */
    private MyPagerAdapter adapter;
    private ImageButton date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indent_fragment_activity);
        init();
        Request();
    }

    private void init() {
        //初始化TabStrip
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        tabs.setShowIndicator(true);
        tabs.setShouldExpand(true);
        //初始化ViewPage
        pager = (ViewPager) findViewById(R.id.page_vp);
        // The listener reads mTitle_text and date, which are assigned later in init; it only runs
        // on a page change, after init has finished.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mTitle_text.getLayoutParams();
                // Index 4 is the fifth title, built from the history count, and is the only page
                // that shows the date button.
                if (pager.getCurrentItem() == 4) {
                    // 50 dp converted to pixels opens room beside the title while the date button
                    // is visible.
                    params.leftMargin = ScreenUtils.dip2px(TbIndentFragmentActivity.this, 50);
                    date.setVisibility(View.VISIBLE);
                } else {
                    params.leftMargin = 0;
                    date.setVisibility(View.GONE);
                }
                // The params must be set again for the new margin to take effect in layout.
                mTitle_text.setLayoutParams(params);
            }
        });
        mTitle_text = (TextView) findViewById(R.id.title_text);
        date = (ImageButton) findViewById(R.id.date);
        mTitle_text.setText(R.string.tb_inden);
        date.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // The search icon is hidden unless made visible here; onSeek starts the search itself.
        findViewById(R.id.seek_img).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 matches the search screen started by onSeek with TAG 1.
        if (resultCode == 1) {
            String value = data.getStringExtra("indent");
            if (value != null) {
                // Skips forwarding when the pager has not been built yet and no fragment is
                // registered.
                if (newListViewFragment != null && !newListViewFragment.isEmpty()) {
                    newListViewFragment.get(String.valueOf(pager.getCurrentItem())).setAntistop(value);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.date:
                this.onYearMonthPicker();
                break;
        }
    }

    /**
     * Starts the order search with TAG 1 and request code 1.
     */
    public void onSeek(View view) {
        Intent intent = new Intent(this, SeekIndentActivity.class);
        intent.putExtra("TAG", 1);
        startActivityForResult(intent, 1);
    }

    public void onYearMonthPicker() {
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(0x57);
        // 可选范围截止到上个月
        Calendar time = Calendar.getInstance();
        // The range ends at the previous month; the formatted "yyyy-MM" text is split at the
        // hyphen, and parseInt drops a leading zero, so "07" becomes 7.
        time.add(Calendar.MONTH, -1);
        String strdf = new SimpleDateFormat("yyyy-MM",
            Locale.CHINA).format(time.getTime());
        picker.setRangeStart(2017, 4, 1);
        picker.setRangeEnd(Integer.parseInt(strdf.substring(0, strdf.indexOf("-"))), Integer.parseInt(strdf.substring(strdf.indexOf("-") + 1)));
        // Preselects the last selectable month, the end of the range.
        picker.setSelectedItem(Integer.parseInt(strdf.substring(0, strdf.indexOf("-"))), Integer.parseInt(strdf.substring(strdf.indexOf("-") + 1)));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // Year and month are joined with an underscore and sent to the fragment of the
                // current page; the date button that opens this picker shows only on page 4.
                newListViewFragment.get(String.valueOf(pager.getCurrentItem())).setDate(year + "_" + month);
            }
        });
        int myTheme = R.style.ShareAnimBottom;
        picker.setAnimationStyle(myTheme);//设置动画
        picker.show();
    }

    private void Request() {
        Map<String, String> option = new TreeMap<>();
        option.put("totals", "1");
        DataManager.getInstance().getTBIndent(option, new IHttpResponseListener<TBIndentInfo>() {
            @Override
            public void onSuccess(TBIndentInfo data) {
                if (data.code == 200) {
                    // The five counts in the response become the five tab titles, which the
                    // adapter constructor appends to catalogs.
                    adapter = new MyPagerAdapter(getSupportFragmentManager(), data.data.all, data.data.wait, data.data.finish, data.data.invalid, data.data.history);
                    pager.setAdapter(adapter);
                    tabs.setViewPager(pager);
                    // The limit equals the tab count, 5, so all pages and their map entries stay
                    // alive.
                    pager.setOffscreenPageLimit(catalogs.size());
                } else {
                    // Toasts use the application context rather than the activity.
                    ToastUtil.showToast(MainApplication.sInstance, data.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Appends five titles without clearing catalogs; it is built only once, in the success
         * callback, so no duplicates arise.
         */
        private MyPagerAdapter(FragmentManager fm, String allCount, String waitCount, String finishCount, String invalidCount, String historyCount) {
            super(fm);
            catalogs.add(String.format(getString(R.string.all), "(", allCount, ")"));
            catalogs.add(String.format(getString(R.string.await_close), "(", waitCount, ")"));
            catalogs.add(String.format(getString(R.string.already_close), "(", finishCount, ")"));
            catalogs.add(String.format(getString(R.string.lose_efficacy), "(", invalidCount, ")"));
            catalogs.add(String.format(getString(R.string.history), "(", historyCount, ")"));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            NewTBIndentFragment newListViewFragment;
            // Each page fragment is told only its position, which it receives as its page index.
            newListViewFragment = NewTBIndentFragment.newInstance(position);
            TbIndentFragmentActivity.this.newListViewFragment.put(String.valueOf(position), newListViewFragment);
            return newListViewFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewTBIndentFragment fragment = (NewTBIndentFragment) super.instantiateItem(container, position);
            TbIndentFragmentActivity.this.newListViewFragment.put(String.valueOf(position), fragment);
            return fragment;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }
}
