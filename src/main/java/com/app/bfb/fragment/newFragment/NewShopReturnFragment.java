/*
 * Shows one category tab of a mall grid and stores that tab's data in mShopReturnInfo under the
 * tab index string. Tab "0" shows the ShopReturnInfo passed to newInstance right away. Other tabs
 * fetch their malls from DataManager.getMallList on their first visible lazy load, sending the
 * category ID found in the stored nav list at the tab's index. Pull-to-refresh and setCrux both
 * reload with type 2: refresh clears the search keyword and setCrux sets it. Tapping a mall sends
 * unregistered users to registration and registered users to a mall link or a coupon screen.
 */
package com.app.bfb.fragment.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.CouponActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.MallIndexSkipInfo;
import com.app.bfb.entites.ShopReturnInfo;
import com.app.bfb.util.BeanUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.x5.X5WebViewActivity;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

public class NewShopReturnFragment extends LazyFragment {


    /**
     * Bundle keys; the position is stored as a string because it is also the key into
     * mShopReturnInfo.
     */
    private static final String SHOP_RETURN_BEAN = "shopReturnBean", ARG_POSITION = "position";
    private ConstraintLayout mNoData;
    /**
     * Keyed by positions; onCreate puts this tab's entry, and the adapter, the click listener and
     * Request all read that same entry.
     */
    public Map<String, ShopReturnInfo> mShopReturnInfo = new HashMap<>();
    private DisplayImageOptions options;
    private Adapter adapter;
    private GridView mGridView;
    private boolean isPrepared;
    /**
     * positions is the tab index as a string; userSeek is the search keyword sent as "q", empty
     * for none.
     */
    private String positions, userSeek = "";
    private TwinklingRefreshLayout refreshLayout;
    private Handler mHandler;

    @Override
    protected void lazyLoad() {
        Util.LogUtil.i("lazyLoad" + positions);
        if (!isPrepared || !isVisible) {
            return;
        }
        // Tab "0" already has its data from the arguments, so it never requests on lazy load.
        if (!positions.equals("0")) {
            Request(0);
        }
    }

    /**
     * Sets the keyword and reloads this tab in place with type 2.
     */
    public void setCrux(String crux) {
        this.userSeek = crux;
        Request(2);
    }

    public static NewShopReturnFragment newInstance(int position, ShopReturnInfo shopReturnInfo) {
        NewShopReturnFragment fragment = new NewShopReturnFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POSITION, String.valueOf(position));
        args.putSerializable(SHOP_RETURN_BEAN, shopReturnInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positions = getArguments().getString(ARG_POSITION);
        // Stores the bean that BeanUtil.cloneTo returns for the passed ShopReturnInfo under this
        // tab's key; Request's cid lookup reads its nav list.
        mShopReturnInfo.put(positions, BeanUtil.<ShopReturnInfo>cloneTo((ShopReturnInfo) getArguments().getSerializable(SHOP_RETURN_BEAN)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_view, null);
        // Set before lazyLoad so its guard lets the first request through when the tab is visible.
        isPrepared = true;
        init(view);
        initRefresh();
        lazyLoad();
        return view;
    }

    private void init(View view) {
        mHandler = new Handler();
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mNoData = (ConstraintLayout) view.findViewById(R.id.no_data);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        options = MainApplication.getSimpleOptions(R.mipmap.img_holder_square);
        adapter = new Adapter();
        // Only tab "0" gets the adapter now, since its malls are already stored; other tabs attach
        // it once Request returns data.
        if (positions.equals("0")) {
            mGridView.setAdapter(adapter);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unregistered users are sent to RegisterFragmentActivity instead of opening the
                // mall.
                if (StorageUserInfo.getRegisterState()) {
                    // Type "0" malls open a link fetched by mallIndexSkip. For other types, only
                    // IDs "1314" and "1516" open CouponActivity, with 400 and 500 respectively,
                    // and any other ID does nothing.
                    if (mShopReturnInfo.get(positions).data.malls.get(position).type.equals("0")) {
                        mallIndexSkip(position);
                    } else {
                        if (mShopReturnInfo.get(positions).data.malls.get(position).ID.equals("1314")) {
                            CouponActivity.actionStart(mContext, 400);
                        } else if (mShopReturnInfo.get(positions).data.malls.get(position).ID.equals("1516")) {
                            CouponActivity.actionStart(mContext, 500);
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, RegisterFragmentActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    private void initRefresh() {
        // Only pull-to-refresh is enabled here, because no page number is ever sent and load more
        // is switched off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh drops the keyword set by setCrux and reloads the whole category.
                userSeek = "";
                Request(2);
            }
        });
    }


    /**
     * Type 0 is the first lazy load, which installs the response and attaches the adapter; type 2
     * refills the stored malls in place for refresh or search. Both read and write the entry for
     * positions.
     */
    private void Request(final int type) {
        Map<String, String> map = new TreeMap<>();
        map.put("q", userSeek == null ? "" : userSeek);
        // The cid is the ID of the nav entry at this tab's index: tab "3" sends nav.get(3).ID from
        // its stored bean. An empty map sends an empty cid.
        map.put("cid", mShopReturnInfo.isEmpty() ? "" : mShopReturnInfo.get(positions).data.nav.get(Integer.parseInt(positions)).ID);
        DataManager.getInstance().getMallList(map, new IHttpResponseListener<ShopReturnInfo>() {

            @Override
            public void onSuccess(ShopReturnInfo info) {
                if (info.code == 200) {
                    // A total of "0" empties the stored malls and points the refresh layout at the
                    // no-data view, so pull-to-refresh still works there.
                    if (info.data.total != null && info.data.total.equals("0")) {
                        mGridView.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                        mShopReturnInfo.get(positions).data.malls.clear();
                        refreshLayout.setTargetView(mNoData);
                        refreshLayout.finishRefreshing();
                    } else {
                        if (type == 0) {
                            mGridView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            // Replaces this tab's entry with the cloneTo result for the response,
                            // then refills its malls list from info.data.malls.
                            mShopReturnInfo.put(positions, BeanUtil.<ShopReturnInfo>cloneTo(info));
                            mShopReturnInfo.get(positions).data.malls.clear();
                            mShopReturnInfo.get(positions).data.malls.addAll(info.data.malls);
                            mGridView.setAdapter(adapter);
                            // Clears the lazy-load guard so revisiting the tab does not fetch
                            // again.
                            isPrepared = false;
                        } else if (type == 2) {
                            mGridView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            // Switches the refresh target back to the grid, undoing an earlier
                            // empty result.
                            refreshLayout.setTargetView(mGridView);
                            mShopReturnInfo.get(positions).data.malls.clear();
                            mShopReturnInfo.get(positions).data.malls.addAll(info.data.malls);
                            // A tab other than "0" has no adapter attached until a type 0 load
                            // succeeds, so it is attached here instead of notified.
                            if (mGridView.getAdapter() == null) {
                                mGridView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            refreshLayout.finishRefreshing();
                        }
                    }
                } else {
                    refreshLayout.finishRefreshing();
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                refreshLayout.finishRefreshing();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * Binds this tab's stored malls to grid cells with a title and an image, reusing cells through
     * a ViewHold tag.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports 0 items while the map is empty.
            return mShopReturnInfo == null || mShopReturnInfo.isEmpty() ? 0 : mShopReturnInfo.get(positions).data.malls.size();
        }

        @Override
        public Object getItem(int position) {
            return mShopReturnInfo == null || mShopReturnInfo.isEmpty() ? 0 : (Serializable) mShopReturnInfo.get(positions).data.malls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.grid_view_style, null);
                viewHold = new ViewHold();
                viewHold.text = (TextView) convertView.findViewById(R.id.text);
                viewHold.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.text.setText(mShopReturnInfo.get(positions).data.malls.get(position).title);
            ImageLoader.getInstance().displayImage(mShopReturnInfo.get(positions).data.malls.get(position).img, viewHold.img, options);
            return convertView;
        }

        class ViewHold {
            private TextView text;
            private ImageView img;
        }
    }

    /**
     * Asks DataManager.getMallJumpUrl for the link of the tapped mall, showing the progress dialog
     * until either callback runs.
     */
    private void mallIndexSkip(final int position) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("id", mShopReturnInfo.get(positions).data.malls.get(position).ID);
        DataManager.getInstance().getMallJumpUrl(map, new IHttpResponseListener<MallIndexSkipInfo>() {
            @Override
            public void onSuccess(MallIndexSkipInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    // Mall ID "1314" opens its link through the Kepler SDK's web view service, and
                    // every other mall opens it in X5WebViewActivity. Exceptions from the Kepler
                    // call are only printed.
                    if (mShopReturnInfo.get(positions).data.malls.get(position).ID.equals("1314")) {
                        try {
                            KeplerApiManager.getWebViewService().openJDUrlPage(info.data.jump, new KeplerAttachParameter(), mContext, null, MainApplication.JD_TIME_OUT);
                        } catch (KeplerBufferOverflowException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        X5WebViewActivity.startAction(mContext, info.data.jump);
                    }
                } else {
                    ToastUtil.showToast(mContext, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
