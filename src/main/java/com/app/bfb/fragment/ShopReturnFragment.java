/*
 * Shows the shop-return page: a vertical tab strip paired with a pager of NewShopReturnFragment
 * pages, all built from one getMallList response. onViewCreated sends the request, and
 * onHiddenChanged repeats it when the fragment is shown again without data. On success a pager
 * adapter creates one page per nav entry and records each page in a map keyed by its position. The
 * search button opens NativeSeekActivity, and onActivityResult uses that map to hand the returned
 * search text to the page currently shown.
 */
package com.app.bfb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.NativeSeekActivity;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.ShopReturnInfo;
import com.app.bfb.fragment.newFragment.NewShopReturnFragment;
import com.app.bfb.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import q.rorbin.verticaltablayout.VerticalTabLayout;

import retrofit2.Call;

public class ShopReturnFragment extends BaseFragment implements View.OnClickListener {
    private ConstraintLayout mNoData;
    private ViewPager viewPager;
    private VerticalTabLayout tabLayout;
    /**
     * Keys are positions as strings ("0", "1", ...), filled from both getItem and instantiateItem;
     * onActivityResult looks up viewPager.getCurrentItem() here.
     */
    private Map<String, NewShopReturnFragment> newGridViewFragmentHashMap = new HashMap<String, NewShopReturnFragment>();
    /**
     * Stays null until a response with code 200 arrives; the adapter reads it, so the adapter is
     * only created after it is set.
     */
    private ShopReturnInfo mShopReturnInfo;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.shop_return, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tabLayout = (VerticalTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mNoData = (ConstraintLayout) view.findViewById(R.id.no_data);
        ImageButton mSeekBtn = (ImageButton) view.findViewById(R.id.seek_img);
        mSeekBtn.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.title_text)).setText(R.string.shop_return);
        View mBackImg = view.findViewById(R.id.back_btn);
        mBackImg.setOnClickListener(this);

        // Opens search with extra TAG 1000 and request code 1000; the result comes back through
        // onActivityResult.
        mSeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NativeSeekActivity.class);
                intent.putExtra("TAG",1000);
                startActivityForResult(intent,1000);
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mallIndex();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when becoming visible with no successful response stored, so a failed load
        // is retried on the next show and a loaded page is kept.
        if (hidden == false) {
            if (mShopReturnInfo == null) {
                mallIndex();
            }
        }
    }

    private void mallIndex() {
        hud.show();
        // The mall list is requested with an empty parameter map.
        TreeMap<String, String> map = new TreeMap<>();
        DataManager.getInstance().getMallList(map, new IHttpResponseListener<ShopReturnInfo>() {
            @Override
            public void onSuccess(ShopReturnInfo info) {
                hud.dismiss();
                // A non-200 code leaves the tabs, pager and no-data view as they were and only
                // shows the server's message.
                if (info.code == 200) {
                    mShopReturnInfo = info;
                    // The child fragment manager nests the pages inside this fragment; the tab
                    // titles come from the adapter's getPageTitle once the pager is attached.
                    MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());

                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                }else {
                    ToastUtil.showToast(MainApplication.sInstance,info.msg);
                }

            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                // On a network failure the tabs and pager are hidden and the no-data view is shown
                // instead.
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // An empty map means no page has been created yet, so there is no page to receive the
        // search text.
        if (newGridViewFragmentHashMap.size() != 0) {

            // Tests resultCode, not requestCode, against 1000; for example, with current item 2
            // the "userSeek" text goes to the page stored under "2".
            if (resultCode == 1000) {
                newGridViewFragmentHashMap.get(viewPager.getCurrentItem() + "").setCrux(data.getStringExtra("userSeek"));
            }
        } else {
            ToastUtil.showToast(MainApplication.sInstance, "未知错误");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                mActivity.finish();
                break;
            case R.id.seek_img:
                Intent intent = new Intent(mActivity, NativeSeekActivity.class);
                intent.putExtra("TAG",1000);
                startActivityForResult(intent,1000);
                break;
        }
    }

    /**
     * Pages are driven by mShopReturnInfo.data.nav: the count is its size, each title is the
     * entry's title, and every page gets its position plus the whole info object.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mShopReturnInfo.data.nav.get(position).title;
        }

        @Override
        public int getCount() {
            return mShopReturnInfo.data.nav.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this only when it has no fragment for the position,
            // so the map entry is overwritten with the new page.
            NewShopReturnFragment newGridViewFragment =  NewShopReturnFragment.newInstance(position,mShopReturnInfo);
            newGridViewFragmentHashMap.put(String.valueOf(position), newGridViewFragment);
            return newGridViewFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages come back here without getItem, so recording them again keeps the map
            // current; the cast requires every page to be a NewShopReturnFragment.
            Object item = super.instantiateItem(container, position);
            newGridViewFragmentHashMap.put(String.valueOf(position), (NewShopReturnFragment) item);
            return item;
        }
    }
}
