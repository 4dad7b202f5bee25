/*
 * Shows mall orders in a four-tab pager whose tab titles carry per-status counts from the server,
 * and lets the user narrow them to one mall team. onCreate sends an unfiltered request, and its
 * success builds the adapter and the page fragments; if more than two mall teams come back, it
 * also adds a dropdown arrow to the title. Picking a team in the popup stores its position in
 * index and requests again with that team's cid. That response rebuilds the tab titles and pushes
 * the cid into every cached fragment. The fragment map, keyed by page position as a string, is
 * shared by the adapter, the response handler and the search-result handler.
 */
package com.app.bfb.activity.fragmentActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.SeekIndentActivity;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.StoreIndentInfo;
import com.app.bfb.fragment.newFragment.NewStoreIndentFragment;
import com.app.bfb.popup.TopMiddlePopup;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.newFragment.CategoryTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * 商城订单
 *
 */
public class StoreIndentFragmentActivity extends BaseActivity implements View.OnClickListener {
    //页卡标题集合

    private final List<String> catalogs = new ArrayList<>();
    private CategoryTabStrip tabs;
    private ViewPager pager;
    //新的Fragment
    private Map<String, NewStoreIndentFragment> newListViewFragment = new HashMap<>();
    /**
     * Latest server response, replaced on every success even when its code is not 200; the popup,
     * the adapter and the item listener all read mall teams from it.
     */
    private StoreIndentInfo storeIndentInfo;
    private CheckBox title;
    private TopMiddlePopup topMiddlePopup;
    /**
     * Position of the selected mall team in mallteam; starting at 0 makes the first pager build
     * use the first team's cid.
     */
    private int index = 0;

    /**
     * Runs the filtered request and sets the title from the current response at once, before the
     * new response arrives.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            index = position;
            // A non-null argument sends Request down its refresh branch instead of rebuilding the
            // pager.
            Request(storeIndentInfo.data.mallteam.get(index).cid);
            title.setText(storeIndentInfo.data.mallteam.get(index).title);
            topMiddlePopup.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_indent_fragment);
        init();
        Request(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        //初始化TabStrip
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        tabs.setShowIndicator(true);
        tabs.setShouldExpand(true);
        //初始化ViewPage
        pager = (ViewPager) findViewById(R.id.page_vp);
        title = (CheckBox) findViewById(R.id.title_text);
        title.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.title_text:
                // Element 2 is the right-hand drawable, which is set only when the first response
                // listed more than two mall teams, so the popup opens only then.
                if (title.getCompoundDrawables()[2] != null) {
                    if (storeIndentInfo != null && storeIndentInfo.code == 200) {
                        // The popup is built once from the mall team list of the response current
                        // at that moment and then reused.
                        if (topMiddlePopup == null) {
                            topMiddlePopup = new TopMiddlePopup(this, onItemClickListener, storeIndentInfo.data.mallteam);
                        }
                        topMiddlePopup.show(title, title.getWidth());
                    }
                }
                break;
        }
    }

    /**
     * Starts the order search with TAG 2 and request code 2; onActivityResult then matches on
     * result code 2, not on the request code.
     */
    public void onSeek(View view) {
        Intent intent = new Intent(this, SeekIndentActivity.class);
        intent.putExtra("TAG", 2);
        startActivityForResult(intent, 2);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filling catalogs here means the titles exist before the pager first asks for getCount.
         */
        MyPagerAdapter(FragmentManager fm, String allCount, String waitCount, String finishCount, String invalidCount) {
            super(fm);
            setMyPageAdapterTitle(allCount, waitCount, finishCount, invalidCount);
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
            NewStoreIndentFragment newListViewFragment;
            // Only page 0 receives the response already loaded; the other pages get null, and all
            // pages get the selected team's cid.
            if (position == 0) {
                newListViewFragment = NewStoreIndentFragment.newInstance(String.valueOf(position), storeIndentInfo, storeIndentInfo.data.mallteam.get(index).cid);
            } else {
                newListViewFragment = NewStoreIndentFragment.newInstance(String.valueOf(position), null, storeIndentInfo.data.mallteam.get(index).cid);
            }
            // Records the new fragment so the activity can later reach it by position.
            StoreIndentFragmentActivity.this.newListViewFragment.put(String.valueOf(position), newListViewFragment);
            return newListViewFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewStoreIndentFragment fragment = (NewStoreIndentFragment) super.instantiateItem(container, position);
            StoreIndentFragmentActivity.this.newListViewFragment.put(String.valueOf(position), fragment);
            return fragment;
        }
    }

    /**
     * Appends four titles, passing each string resource an opening parenthesis, the count and a
     * closing parenthesis; it never clears, so callers that rebuild must clear catalogs first.
     */
    public void setMyPageAdapterTitle(String allCount, String waitCount, String finishCount, String invalidCount) {
        catalogs.add(String.format(getString(R.string.category_all), "(", allCount, ")"));
        catalogs.add(String.format(getString(R.string.await_money), "(", waitCount, ")"));
        catalogs.add(String.format(getString(R.string.already_money), "(", finishCount, ")"));
        catalogs.add(String.format(getString(R.string.lose_efficacy), "(", invalidCount, ")"));
    }

    /**
     * The argument is sent as the mall field, not as status; null sends "-1" and also marks this
     * as the first load that builds the pager, while page 1, size 10 and status "-1" are fixed.
     */
    private void Request(final String status) {
        Map<String, String> option = new TreeMap<>();
        option.put("page", "1");
        option.put("pageSize", "10");
        option.put("status", "-1");
        option.put("mall", status != null ? status : "-1");
        option.put("order", "");
        DataManager.getInstance().getStoreIndent(option, new IHttpResponseListener<StoreIndentInfo>() {
            @Override
            public void onSuccess(StoreIndentInfo data) {
                // Stored before the code check, so a failed response still replaces the data the
                // popup and listener read.
                storeIndentInfo = data;
                if (data.code == 200) {
                    if (status == null) {
                        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), data.data.count.all, data.data.count.wait, data.data.count.finish, data.data.count.invalid);
                        pager.setAdapter(adapter);
                        tabs.setViewPager(pager);
                        // The limit equals the tab count, 4, so every page stays alive and its
                        // fragment stays in the map.
                        pager.setOffscreenPageLimit(catalogs.size());
                        // The arrow, and with it the team popup, appears only when more than two
                        // teams exist.
                        if (data.data.mallteam.size() > 2) {
                            Drawable drawable = ContextCompat.getDrawable(StoreIndentFragmentActivity.this, R.drawable.bottom_top_btn);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            title.setCompoundDrawables(null, null, drawable, null);
                        }
                    } else {
                        // Cleared first because setMyPageAdapterTitle only appends; without this
                        // the tab list would grow to eight titles.
                        catalogs.clear();
                        // Walks the keys "0" up to size minus one, relying on the map holding
                        // consecutive positions.
                        for (int j = 0; j < newListViewFragment.size(); j++) {
                            newListViewFragment.get(String.valueOf(j)).setCid(data.data.mallteam.get(index).cid);
                        }
                        setMyPageAdapterTitle(data.data.count.all, data.data.count.wait, data.data.count.finish, data.data.count.invalid);
                        // Only the tab strip is refreshed to show the new counts; the pager keeps
                        // its adapter and fragments.
                        tabs.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(StoreIndentFragmentActivity.this, data.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // On failure storeIndentInfo keeps its previous value and only a connection error
                // is shown.
                ToastUtil.showToast(StoreIndentFragmentActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 comes back from the search screen; its "indent" text goes to the fragment
        // of the page currently shown.
        if (resultCode == 2) {
            newListViewFragment.get(String.valueOf(pager.getCurrentItem())).setAntistop(data.getStringExtra("indent"));
        }
    }
}
