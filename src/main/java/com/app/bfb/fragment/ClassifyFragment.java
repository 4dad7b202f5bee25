/*
 * Shows goods by category for one platform form. The form is read from the "form" argument in
 * onCreate and can be changed later through setForm. getData asks DataManager.getGoods for the
 * form's category list. On success it stores the response, and MyPagerAdapter then builds one
 * NewJqAndPqFragment page per nav entry. Each page is tracked in newFragmentHashMap by its
 * position so that tab clicks and form changes can reach it. A failure or a non-200 code hides the
 * pager and the tab strip and shows the no-data view.
 */
package com.app.bfb.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.SwitchClassificationPopupWindow;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.fragment.newFragment.NewJqAndPqFragment;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.NoScrollViewPager;
import com.app.bfb.view.newFragment.CategoryTabStrip;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class ClassifyFragment extends BaseFragment {

    @BindView(R.id.seek)
    TextView seek;
    @BindView(R.id.switch_img)
    ImageView switchImg;
    @BindView(R.id.transparent_img)
    ImageView transparent_img;
    @BindView(R.id.category_strip)
    CategoryTabStrip categoryStrip;
    @BindView(R.id.page_vp)
    NoScrollViewPager pageVp;
    @BindView(R.id.category_layout)
    RelativeLayout categoryLayout;

    private int mForm;
    /**
     * True when Util.getAPNType returns 1; it is passed to every page that is created.
     */
    private boolean mesh;

    /**
     * Stays null until the first successful response. The adapter and the switch_img popup both
     * read its nav list.
     */
    private CommodityInfo2 commodityInfo;
    private View titleLayout, mNoData;
    Unbinder unbinder;

    private MyPagerAdapter adapter;

    /**
     * Both getItem and instantiateItem store entries here, so pages that the FragmentManager
     * restores are tracked as well as new ones.
     */
    private Map<String, NewJqAndPqFragment> newFragmentHashMap = new HashMap<>();  //管理fragment，key 为 String.valueOf(position)

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments containing "form"; if getArguments() were null this line would throw.
        mForm = getArguments().getInt("form");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jq_and_pq, container, false);
        unbinder = ButterKnife.bind(this, view);
        init(view);
        // The first load passes false, so the response builds a new adapter.
        getData(false);
        return view;
    }

    private void init(View view) {
        titleLayout = view.findViewById(R.id.title);
        titleLayout.setVisibility(View.GONE);
        categoryLayout.setBackgroundColor(ContextCompat.getColor(MainApplication.sInstance, R.color.white));
        mNoData = view.findViewById(R.id.no_data);
        transparent_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_category_right_edge_1_1));
        switchImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_category_right_edge_1_2));
        if (Util.getAPNType(mContext) == 1) {
            mesh = true;
        }

        // Any form code other than these three leaves the hint from the layout in place.
        if (mForm == 400) {
            seek.setHint(MainApplication.instance.getString(R.string.seek_jd));
        } else if (mForm == 500) {
            seek.setHint(MainApplication.instance.getString(R.string.seek_pt));
        } else if (mForm == 100) {
            seek.setHint(MainApplication.instance.getString(R.string.seek_tb));
        }

        categoryStrip.setSelectTextColour(ContextCompat.getColor(mContext, R.color.tab_indicator_2));
        categoryStrip.setNormalTextColour(ContextCompat.getColor(mContext, R.color.tab_indicator));
        categoryStrip.setShowIndicator(false);
        categoryStrip.setSmoothScrollWhenClickTab(false);
        categoryStrip.setSelectBold(true);
        categoryStrip.setIndicator(R.drawable.tab_indicator);
        categoryStrip.setTextSize(ScreenUtils.sp2px(mContext, 16));

        categoryStrip.setTabClickListener(new CategoryTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Clicking a tab resends the current form to that page, but only if the page has
                // already been built.
                if (newFragmentHashMap.get(String.valueOf(position)) != null) {
                    newFragmentHashMap.get(String.valueOf(position)).setForm(mForm);
                }
            }
        });
    }

    @OnClick({R.id.backBtn, R.id.seek, R.id.switch_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                mActivity.finish();
                break;
            case R.id.seek:
                break;
            case R.id.switch_img:
                // Titles are copied in nav order, so a position chosen in the popup equals a pager
                // index.
                String[] s = new String[commodityInfo.data.nav.size()];
                for (int i = 0; i < commodityInfo.data.nav.size(); i++) {
                    s[i] = commodityInfo.data.nav.get(i).title;
                }
                int[] location = new int[2];
                categoryLayout.getLocationOnScreen(location);
                // The popup height is the screen height minus the strip's top on screen; for
                // example, 1920 − 300 = 1620.
                SwitchClassificationPopupWindow popupWindow = new SwitchClassificationPopupWindow(mContext, s, ScreenUtils.getScreenHeight(MainApplication.sInstance) - location[1], new SwitchClassificationPopupWindow.OnCheckListener() {
                    @Override
                    public void onCheck(int position) {
                        pageVp.setCurrentItem(position);
                    }
                });
                // The current page index is passed with the title layout as the anchor.
                popupWindow.showAsDropDown(pageVp.getCurrentItem(), titleLayout, 0, 0);
                break;
        }
    }

    public void setForm(int form) {

        // Every page built so far is emptied and reset before the new request, so old items do not
        // show while the new form loads.
        for (String s : newFragmentHashMap.keySet()) {
            newFragmentHashMap.get(s).mData.clear();
            newFragmentHashMap.get(s).resetState();
            newFragmentHashMap.get(s).adapter.notifyDataSetChanged();
        }
        mForm = form;
        getData(true);
    }

    private void getData(final Boolean refresh) {
        Map<String, String> map = new TreeMap<>();
        map.put("page", "1");
        map.put("pagesize", "10");
        // The search value embeds the same code as getcid; for example, form 400 gives "code:jd".
        map.put("search", "code:" + getCidValue(mForm));
        map.put("searchFields", "code:=");
        map.put("orderBy", "sort");
        map.put("sortedBy", "desc");
        map.put("getcid", getCidValue(mForm));
        DataManager.getInstance().getGoods(map, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 s) {
                // After unbind the pageVp field is null, so a response that arrives after the view
                // is destroyed is ignored here.
                if (pageVp == null) {
                    return;
                }
                if (s.code == 200) {
                    // Shows the pager and the strip and hides the no-data view before the adapter
                    // is built or refreshed.
                    disposeData(true);
                    commodityInfo = s;
                    // The first load creates the adapter. A refresh reuses it, jumps to page 0
                    // without animation and reloads every page built so far that the new form's
                    // categories still cover.
                    if (!refresh || adapter == null) {
                        adapter = new MyPagerAdapter(getChildFragmentManager());
                        pageVp.setAdapter(adapter);
                        categoryStrip.setViewPager(pageVp);
                    } else {
                        adapter.notifyDataSetChanged();
                        categoryStrip.notifyDataSetChanged();
                        pageVp.setCurrentItem(0, false);
                        for (Map.Entry<String, NewJqAndPqFragment> page : newFragmentHashMap.entrySet()) {
                            // Keys are parsed back to indices. Pages beyond the new nav size are
                            // skipped; for example, with 5 categories, pages 5 and 6 are not
                            // refreshed.
                            if (Integer.parseInt(page.getKey()) < s.data.nav.size()) {
                                page.getValue().refreshData(mForm, s.data.nav);
                            }
                        }
                    }
                } else {
                    disposeData(false);
                    ToastUtil.showToast(s.msg);

                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // The toast is shown before the view check, so it appears even when the view is
                // already gone.
                ToastUtil.showToast(MainApplication.sInstance.getString(R.string.connected_error));
                if (pageVp == null) {
                    return;
                }
                disposeData(false);
            }
        });
    }

    private void disposeData(Boolean b) {
        mNoData.setVisibility(b ? View.GONE : View.VISIBLE);
        pageVp.setVisibility(b ? View.VISIBLE : View.GONE);
        categoryLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Maps 400 to "jd" and 500 to "pdd"; every other form, including 100, maps to "quan".
     */
    private String getCidValue(int form) {
        String string = "";
        switch (form) {
            case 400:
                string = "jd";
                break;
            case 500:
                string = "pdd";
                break;
            default:
                string = "quan";
                break;
        }
        return string;
    }

    /**
     * Every method reads commodityInfo when it is called, so after a new response and
     * notifyDataSetChanged the count and titles follow the new nav list. FragmentPagerAdapter
     * reuses fragments it already holds for a position, which is why a refresh calls refreshData
     * instead of relying on getItem.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return commodityInfo.data.nav.get(position).title;
        }

        @Override
        public int getCount() {
            return commodityInfo.data.nav.size();
        }

        @Override
        public Fragment getItem(int position) {
            NewJqAndPqFragment fragment = NewJqAndPqFragment.newInstance(position, commodityInfo.data.nav, mForm, mesh);
            newFragmentHashMap.put(String.valueOf(position), fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment the manager already holds for this position, or calls
            // getItem; either one is recorded so the map matches what is shown.
            NewJqAndPqFragment fragment = (NewJqAndPqFragment) super.instantiateItem(container, position);
            newFragmentHashMap.put(String.valueOf(position), fragment);
            return fragment;
        }
    }
}
