/*
 * Shows one category's commodity list in a grid with pull-to-refresh and load-more, paging through
 * a remote list ten items at a time. onCreate reads the category id, sort order and title from the
 * launching intent, requests the first page, then wires the refresh layout whose callbacks request
 * later pages. Every request goes through getData, which advances the shared page counter before
 * sending and rolls it back when a first-load or load-more request fails. Tapping a cell opens the
 * detail screen with that item's fields, taken from the adapter's current data.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.adapter.HomeAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.LineGridView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class CommodityList extends BaseActivity {
	private LineGridView mGridView;
	private ImageView mNo_indent;
	private HomeAdapter adapter;

	private DisplayImageOptions options;
	private String cid;
	private String order;
	private Boolean aBoolean=true;
	private TwinklingRefreshLayout refreshLayout;
	/**
	 * Number of the last page requested; getData increments it before each request, so the first
	 * request asks for page 1.
	 */
	private int page=0;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_gridview);
		order="default";
		initView();
		getData(0);
		initRefresh();
	}

	private void initRefresh() {
		refreshLayout=(TwinklingRefreshLayout)findViewById(R.id.refresh);
		refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				getData(2);

			}

			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				if (aBoolean)
					getData(1);
			}
		});
	}

	private void initView() {
		initParameter(true,getIntent().getStringExtra("title"),false,false);
		cid=getIntent().getStringExtra("cid");
		// This replaces the "default" order set in onCreate, so requests send whatever the intent
		// carries under "order".
		order=getIntent().getStringExtra("order");
		options = MainApplication.getSimpleOptions(R.mipmap.img_holder_square);
		findViewById(R.id.all_title).setVisibility(View.VISIBLE);

		mGridView=(LineGridView)findViewById(R.id.gridView);
		mGridView.setWidth(ScreenUtils.dip2px(this, 5));
		mGridView.setMeasure(false);
		mNo_indent=(ImageView)findViewById( R.id.no_indent_img);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommodityInfo commodityInfo=adapter.getData();
				if(commodityInfo != null && commodityInfo.data!=null && commodityInfo.data.items!=null){
					// position indexes the adapter's item list directly, and items without an
					// image are not opened.
					if(commodityInfo.data.items.get(position).img!=null){
						CommodityDetail.actionStart(CommodityList.this,commodityInfo.data.items.get(position).img,
								commodityInfo.data.items.get(position).title,
								commodityInfo.data.items.get(position).discount_price,
								String.valueOf(commodityInfo.data.items.get(position).sell),
								commodityInfo.data.items.get(position).price_jian,
								commodityInfo.data.items.get(position).data_id,
								commodityInfo.data.items.get(position).nick,
								commodityInfo.data.items.get(position).fanli_je,
								false);
					}
				}
			}
		});
	}


	/**
	 * type 0 is the first load and creates the adapter, 1 appends the next page, 2 is
	 * pull-to-refresh and restarts at page 1. Types 1 and 2 create the adapter when no earlier
	 * load did.
	 */
	private void getData(final int type){
		Map<String,String> map=new TreeMap<>();
		if(type==2){
			page=0;
		}
		// Pre-increment: after a refresh reset this sends 1, otherwise one past the last page
		// requested.
		map.put("page", String.valueOf(++page));
		map.put("pageSize","10");
		map.put("cid", cid);
		map.put("type","1");
		map.put("order",order);
		map.put("tag","1");

		DataManager.getInstance().getCommodityList(map, new IHttpResponseListener<CommodityInfo>() {
			@Override
			public void onSuccess(CommodityInfo response) {
				// Both spinners are stopped whatever the outcome, since the same callback serves
				// refresh and load-more.
				refreshLayout.finishRefreshing();
				refreshLayout.finishLoadmore();
				if (response.code == 200) {
					// The flag follows the server's if_see value and is true only when it equals
					// 1.
					MainApplication.sInstance.setShowTbFanli(response.data.if_see == 1);

					if (response.data.total == 0) {
						mGridView.setVisibility(View.GONE);
						mNo_indent.setVisibility(View.VISIBLE);
						// the adapter does not exist yet on the first load
						if (adapter != null) {
							adapter.clearAdd(response);
						}
					} else {
						if (type == 1) {
							// Ten matches pageSize; for example total 25 on page 3 gives 25 - 30 =
							// -5, so load-more is switched off, while page 2 gives 5 and leaves it
							// on.
							if (response.data.total - page * 10 <= 0) {
								refreshLayout.setEnableLoadmore(false);
								refreshLayout.setAutoLoadMore(false);
							} else {
								refreshLayout.setEnableLoadmore(true);
								refreshLayout.setAutoLoadMore(true);
							}
						} else {
							refreshLayout.setEnableLoadmore(true);
							refreshLayout.setAutoLoadMore(true);
						}
					}
					// Load-more appends and refresh replaces, but only once an adapter exists; the
					// first load, or any load arriving while the adapter is still null, builds a
					// new HomeAdapter and attaches it to the grid.
					if (type == 1 && adapter != null) {
						adapter.add(response);
					} else if (type == 2 && adapter != null) {
						mGridView.setVisibility(View.VISIBLE);
						mNo_indent.setVisibility(View.GONE);
						adapter.clearAdd(response);
					} else {
						adapter = new HomeAdapter(CommodityList.this, response, options, hud, Util.getAPNType(CommodityList.this) == 1, String.valueOf(1));
						mGridView.setAdapter(adapter);
					}
				} else {
					// Roll back the increment so the next load-more asks for the same page again;
					// a refresh already reset the counter, so it stays at 1.
					if (type != 2) page--;
					MainApplication.sInstance.setShowTbFanli(false);
					ToastUtil.showToast(CommodityList.this,response.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable t) {
				refreshLayout.finishRefreshing();
				refreshLayout.finishLoadmore();
				if (type != 2) page--;
				MainApplication.sInstance.setShowTbFanli(false);
				ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
			}
		});
	}
}
