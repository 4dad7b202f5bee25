/*
 * Shows one income-detail tab as a paged list with pull-to-refresh and load-more, fetched through
 * getIncomeDetail. The pager position from the arguments picks the tab parameter, and position 0
 * also hides the award/income switch. lazyLoad runs from onCreateView and from each visibility
 * change, but requests only when the view exists, the page is visible and nothing has loaded yet.
 * Request builds its parameters from page, date, mType and position. Refresh, the switch and
 * setDate restart at page 1, while load more asks for the next page.
 */
package com.app.bfb.fragment.newFragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.adapter.IncomeDetailExpandAdapter;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.IncomeDetailsInfo;
import com.app.bfb.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class NewIncomeDetail extends LazyFragment implements View.OnClickListener {
  private static final String ARG_POSITION = "position";

  private IncomeDetailExpandAdapter adapter;

  private int position;

  private TwinklingRefreshLayout refreshLayout;

  /**
   * Last page number requested; Request increments it before sending, so after a reset the request
   * asks for page 1.
   */
  private int page = 0;
  private String date = "";
  /**
   * Sent as a request parameter and also parsed to decide whether another page may exist.
   */
  private String PAGE_SIZE = "10";
  /**
   * The adapter holds this same list, so it is changed in place with clear and addAll rather than
   * replaced.
   */
  private List<IncomeDetailsInfo.data.details> mData = new ArrayList<IncomeDetailsInfo.data.details>();
  private ListView mListView;
  private View mNo_indent_img;
  private TextView mTvPurchaseAward;
  private TextView mTvIncome;
  private String mType = TYPE_AWARD;
  private View mLlTab;
  /**
   * Inflated root kept across onCreateView calls, so the page is not rebuilt when the pager
   * recreates its view.
   */
  private View view;
  public static final String TYPE_AWARD = "1";
  public static final String TYPE_INCOME = "2";
  /**
   * Set after the first successful response, so lazyLoad does not fetch again on later visibility
   * changes.
   */
  private boolean isPrepared;
  private boolean isViewInit;



  /**
   * 这里完成请求网络数据.
   */

  @Override
  protected void lazyLoad() {
    // The visibility hint may arrive before or after onCreateView; both paths call lazyLoad, so
    // whichever comes last passes these guards and starts the load.
    if (!isViewInit || isPrepared || !isVisible) {
      return;
    }

    hud.show();
    Request(2);
  }

  public static NewIncomeDetail newInstance(int position) {
    NewIncomeDetail fragment = new NewIncomeDetail();
    Bundle args = new Bundle();
    args.putInt(ARG_POSITION, position);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    position = getArguments().getInt(ARG_POSITION);
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // A cached view may still hang on its old parent, and Android refuses to add a view that
    // already has a parent, so it is detached first.
    if (view != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent != null) {
        parent.removeView(view);
      }

    } else {
      view = inflater.inflate(R.layout.fragmetn_income_detail_tab, container, false);
      isViewInit = true;
      init(view);
      lazyLoad();
    }


    return view;

  }

  private void init(View view) {
    mLlTab = view.findViewById(R.id.ll_tab);
    mTvPurchaseAward = (TextView) view.findViewById(R.id.tv_purchase_award);
    mTvIncome = (TextView) view.findViewById(R.id.tv_income);
    mTvPurchaseAward.setOnClickListener(this);
    mTvIncome.setOnClickListener(this);
    // Award starts selected to match the initial mType of TYPE_AWARD.
    mTvPurchaseAward.setSelected(true);
    if (position == 0) {
      mLlTab.setVisibility(View.GONE);
    }
    mListView = (ListView) view.findViewById(R.id.listView);
    mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.divider)));
    mListView.setDividerHeight(1);
    adapter = new IncomeDetailExpandAdapter(position, mContext, mData);
    mListView.setAdapter(adapter);
    mNo_indent_img = view.findViewById(R.id.no_indent_img);
    refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
    refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // Pull-to-refresh clears any date filter before reloading from page 1.
        date = "";
        Request(2);
      }

      @Override
      public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

        Request(1);
      }
    });

  }

  /**
   * Needs init to have run, since mListView is used; filters by date, scrolls to the top and
   * reloads from page 1.
   */
  public void setDate(String date) {
    this.date = date;
    mListView.setSelection(0);
    hud.show();
    Request(2);
  }

  /**
   * @param type 1加载更多 2刷新
   */
  private void Request(final int type) {
    Map<String, String> map = new TreeMap<>();
    // A refresh resets page so the pre-increment sends 1; for example, after pages 1 and 2 have
    // loaded, page is 2 and load more sends 3.
    if (type == 2) {
      page = 0;
    }
    map.put("page", ++page + "");
    map.put("pageSize", PAGE_SIZE);
    map.put("date", date);
    map.put("type", mType);
    map.put("tab", transition(position));
    DataManager.getInstance().getIncomeDetail(map,
      new IHttpResponseListener<IncomeDetailsInfo>() {
        @Override
        public void onSuccess(IncomeDetailsInfo info) {
          hud.dismiss();
          refreshLayout.finishRefreshing();
          refreshLayout.finishLoadmore();
          if (info.code == 200) {
            if (type == 2) {
              mData.clear();
            }
            mData.addAll(info.data.details);
            adapter.notifyDataSetChanged();
            // A full page suggests more may exist: 10 items keep load-more on, while 7 items turn
            // it off.
            refreshLayout.setEnableLoadmore(info.data.details.size() >= Integer.parseInt(PAGE_SIZE));
            refreshLayout.setAutoLoadMore(info.data.details.size() >= Integer.parseInt(PAGE_SIZE));
            showEmpty();
            isPrepared = true;
          } else {
            ToastUtil.showToast(MainApplication.sInstance, info.msg);
            // Undoes the pre-increment so a failed load-more retries the same page; a refresh
            // needs no undo because it restarts at 1.
            if (type == 1) {
              page--;
            }
          }
        }

        @Override
        public void onFailed(Call call, Throwable e) {
          hud.dismiss();
          refreshLayout.finishRefreshing();
          refreshLayout.finishLoadmore();
          ToastUtil.showToast(MainApplication.sInstance,
            MainApplication.sInstance.getString(R.string.connected_error));
          if (type == 1) {
            page--;
          }
        }
      });
  }

  private void showEmpty() {
    // Only called after a successful response, so a failed request leaves the empty view as it
    // was.
    mNo_indent_img.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_purchase_award:
        // Tapping the already-selected tab does nothing; switching changes mType and reloads from
        // page 1.
        if (!mTvPurchaseAward.isSelected()) {
          mTvPurchaseAward.setSelected(true);
          mTvIncome.setSelected(false);
          mType = TYPE_AWARD;
          hud.show();
          Request(2);
        }
        break;
      case R.id.tv_income:
        if (!mTvIncome.isSelected()) {
          mTvPurchaseAward.setSelected(false);
          mTvIncome.setSelected(true);
          mType = TYPE_INCOME;
          hud.show();
          Request(2);
        }
        break;
    }
  }

  /**
   * Maps positions 0 to 4 onto "1" to "5"; any other position sends an empty tab value.
   */
  private String transition(int id) {
    String value = "";
    switch (id) {
      case 0:
        value = "1";
        break;
      case 1:
        value = "2";
        break;
      case 2:
        value = "3";
        break;
      case 3:
        value = "4";
        break;
      case 4:
        value = "5";
        break;
    }
    return value;
  }
}
