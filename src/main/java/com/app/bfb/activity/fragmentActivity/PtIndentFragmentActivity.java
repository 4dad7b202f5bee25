/*
 * Lists group-buy orders in six tabs whose titles carry per-status counts from the server.
 * onCreate sets up the header, then Request fetches the counts, and only a successful response
 * builds the adapter, fills catalogs and attaches the pager and tab strip. The search button opens
 * SeekIndentActivity for a result, and onActivityResult passes the returned keyword to the
 * fragment of the current tab, found in newListViewFragment.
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
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.SeekIndentActivity;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.UserPtIndentInfo;
import com.app.bfb.fragment.newFragment.NewPTIndentFragment;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.newFragment.CategoryTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class PtIndentFragmentActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private CategoryTabStrip tabs;
    /**
     * Empty until Request succeeds; the adapter constructor fills it, so the title list and page
     * count come from the server response.
     */
    private final List<String> catalogs = new ArrayList<>();
    private MyPagerAdapter adapter;
    /**
     * Updated in both getItem and instantiateItem, so it holds whichever instance is attached for
     * each position, including one the manager restored.
     */
    private Map<String, NewPTIndentFragment> newListViewFragment = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indent_fragment_activity);
        init();
        Request();
    }

    private void init() {
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        tabs.setShowIndicator(true);
        pager = (ViewPager) findViewById(R.id.page_vp);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.ping_tuan_indent);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.seek_img).setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    public void onSeek(View view) {
        Intent intent = new Intent(PtIndentFragmentActivity.this, SeekIndentActivity.class);
        // The extra TAG and request code 4 identify this search; onActivityResult switches on
        // result code 4.
        intent.putExtra("TAG", 4);
        startActivityForResult(intent, 4);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        private MyPagerAdapter(FragmentManager fm, String all, String already_pay, String already_tuan, String affirm_cargo, String audit_succeed, String audit_defeat) {
            super(fm);
            // Each title template takes the count wrapped in the "(" and ")" arguments.
            catalogs.add(String.format(getString(R.string.all), "(", all, ")"));
            catalogs.add(String.format(getString(R.string.prepaid), "(", already_pay, ")"));
            catalogs.add(String.format(getString(R.string.already_tuan), "(", already_tuan, ")"));
            catalogs.add(String.format(getString(R.string.affirm_cargo), "(", affirm_cargo, ")"));
            catalogs.add(String.format(getString(R.string.audit_succeed), "(", audit_succeed, ")"));
            catalogs.add(String.format(getString(R.string.audit_defeat), "(", audit_defeat, ")"));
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
            NewPTIndentFragment fragment = NewPTIndentFragment.newInstance(position);
            newListViewFragment.put(String.valueOf(position), fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewPTIndentFragment fragment = (NewPTIndentFragment) super.instantiateItem(container, position);
            newListViewFragment.put(String.valueOf(position), fragment);
            return fragment;
        }

    }


    //获取网络请求数据
    private void Request() {
        // The request sends no parameters.
        TreeMap<String, String> map = new TreeMap<>();
        DataManager.getInstance().getPTIndent(map, new IHttpResponseListener<UserPtIndentInfo>() {
            @Override
            public void onSuccess(UserPtIndentInfo userPtIndentInfo) {
                hud.dismiss();
                // Only code 200 builds the tabs; any other code shows the server's msg and leaves
                // the pager without an adapter.
                if (userPtIndentInfo.code == 200) {
                    adapter = new MyPagerAdapter(getSupportFragmentManager(),
                            userPtIndentInfo.data.total.all,
                            userPtIndentInfo.data.total.paid,
                            userPtIndentInfo.data.total.group,
                            userPtIndentInfo.data.total.confirm_receipt,
                            userPtIndentInfo.data.total.audit_success,
                            userPtIndentInfo.data.total.audit_fail);
                    pager.setAdapter(adapter);
                    tabs.setViewPager(pager);
                    // Keeps all six pages retained so the map entries stay attached.
                    pager.setOffscreenPageLimit(catalogs.size());
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, userPtIndentInfo.msg);
                }
            }

            @Override
            public void onFailed(Call<UserPtIndentInfo> call, Throwable throwable) {
                // Network failure shows a generic connection error toast.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode; result code 4 delivers the keyword in the
        // "indent" extra.
        switch (resultCode) {
            //搜索拼团
            case 4:
                newListViewFragment.get(String.valueOf(pager.getCurrentItem())).setAntistop(data.getStringExtra("indent"));
                break;
        }
    }
}
