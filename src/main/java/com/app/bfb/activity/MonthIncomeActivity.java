/*
 * Shows a paged list of monthly income entries from DataManager.getMonthIncome, ten rows per page,
 * inside a pull-to-refresh layout. Request takes a type code: 0 is the first load behind the
 * progress dialog, 1 is load-more that appends, and 2 is pull-to-refresh that replaces the rows.
 * The page field is shared by all three: each Request pre-increments it, onRefresh resets it
 * first, and a failed load-more steps it back. After every response isData switches between the
 * list and the empty image and turns paging on or off.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.adapter.MonthIncomeAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.MonthIncomeInfo;
import com.app.bfb.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class MonthIncomeActivity extends BaseActivity
{
    /**
     * Number of the last page requested. At 0 nothing has been asked yet, so the next request
     * sends page 1.
     */
    private int page=0;
    private TwinklingRefreshLayout refreshLayout;
    private MonthIncomeAdapter adapter;
    private ListView mListView;
    private View mNo_indent_img;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        init();
        Request(0);
    }

    private void init()
    {
        initParameter(true,getString(R.string.monthly_income),false,false);

        mNo_indent_img=findViewById(R.id.no_indent_img);
        mListView=findViewById(R.id.listView);
        mListView.setDivider(ContextCompat.getDrawable(this, R.color.mElse_segmentation));
        mListView.setDividerHeight(1);
        adapter=new MonthIncomeAdapter(this);
        mListView.setAdapter(adapter);

        refreshLayout=findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout)
            {
                // Reset before Request(2) so the pre-increment asks for page 1 again instead of
                // the page after the last one loaded.
                page=0;
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout)
            {
                Request(1);
            }
        });
    }

    private void Request(final int type)
    {
        // Only the first load shows hud, because refresh and load-more already have the layout's
        // own animation; both callbacks dismiss hud whatever the type.
        if (type==0)
        {
            hud.show();
        }
        Map<String,String> map=new TreeMap<>();
        // Pre-increment: with pages 1 to 3 loaded, a load-more sends "4" and leaves page at 4
        // before the reply arrives.
        map.put("page", String.valueOf(++page));
        map.put("pageSize","10");
        DataManager.getInstance().getMonthIncome(map, new IHttpResponseListener<MonthIncomeInfo>()
        {
            @Override
            public void onSuccess(MonthIncomeInfo monthIncomeInfo)
            {
                hud.dismiss();
                // A null body or null data list is handled as a connection error, not as an empty
                // page.
                if (monthIncomeInfo!=null&&monthIncomeInfo.data!=null)
                {
                    if (monthIncomeInfo.code==200)
                    {
                        // Runs before the adapter is updated, so visibility and paging state
                        // follow this page's row count.
                        isData(monthIncomeInfo.data.size(),type);
                        if (type==0)
                        {
                            // A first load replaces the rows and calls no finish method, since no
                            // pull animation was started.
                            adapter.setData(monthIncomeInfo.data);
                            adapter.notifyDataSetChanged();
                        }else if (type==1)
                        {
                            adapter.addAll(monthIncomeInfo.data);
                            adapter.notifyDataSetChanged();
                            // Each branch ends its own pull animation; the error branches below
                            // end both, since isData does not finish refreshing or loading.
                            refreshLayout.finishLoadmore();
                        }else if (type==2)
                        {
                            // Refresh clears and then appends, so earlier pages are dropped and
                            // paging starts again from page 1.
                            adapter.clear();
                            adapter.addAll(monthIncomeInfo.data);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefreshing();
                        }
                    }else
                    {
                        ToastUtil.showToast(MonthIncomeActivity.this,monthIncomeInfo.msg);
                        // A non-200 code is treated as an empty page. For type 0 or 2 the empty
                        // image is shown, for type 1 a "no data" toast appears, and load-more is
                        // switched off in every case.
                        isData(0,type);
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                }else
                {
                    ToastUtil.showToast(MonthIncomeActivity.this,MainApplication.sInstance.getString(R.string.connected_error));
                    isData(0,type);
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailed(Call call, Throwable e)
            {
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));

                // Only load-more undoes the pre-increment, so the next pull asks for the same page
                // again. A refresh resets page itself in onRefresh.
                if (type==1) page-=1;
            }
        });
    }

    /**
     * With zero rows, a first load or refresh hides the list and shows no_indent_img, while a
     * load-more keeps the rows already shown and only toasts. Load-more is disabled either way.
     * Any nonzero count shows the list and turns load-more and auto load-more back on, so a
     * refresh after the end was reached restores paging.
     */
    private void isData(int data_size,int type)
    {
        if (data_size==0)
        {
            if (type==0||type==2)
            {
                mListView.setVisibility(View.GONE);
                mNo_indent_img.setVisibility(View.VISIBLE);
            }else
            {
                ToastUtil.showToast(this,getString(R.string.not_data));
            }
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setAutoLoadMore(false);
        }else
        {
            mListView.setVisibility(View.VISIBLE);
            mNo_indent_img.setVisibility(View.GONE);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setAutoLoadMore(true);
        }
    }
}
