/*
 * Pages through the member's team using DataManager.getTeamList, sending the page plus a sort
 * type, order and low/high bounds held in fields. TeamManagerFilterPopupWindow edits the four
 * filter fields, and a changed filter updates the labels through showFilter and reloads from page
 * 1. The previous and next buttons and the page box pick a page from mPage and mPageCount and call
 * getData. A successful answer in getData is the only place those two fields change, and it also
 * replaces mData, which TeamAdapter renders row by row.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.TeamInfo;
import com.app.bfb.popup.TeamManagerFilterPopupWindow;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.CenterShowHorizontalScrollView;
import com.app.bfb.view.DividerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * The member's team as a table, one page at a time (previous / next / page box), sorted and
 * filtered through TeamManagerFilterPopupWindow. A row opens that member's UserInfo.
 */
public class TeamActivity2 extends BaseActivity {

    /**
     * Sent as pageSize and also used as the divisor for mPageCount, so the count matches the rows
     * each request asks for.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.horizontalScrollView)
    CenterShowHorizontalScrollView horizontalScrollView;
    @BindView(R.id.tv_category)
    TextView mTvCategory;
    @BindView(R.id.tv_sort)
    TextView mTvSort;
    @BindView(R.id.ll_section)
    LinearLayout mLlSection;
    @BindView(R.id.tv_start)
    TextView mTvStart;
    @BindView(R.id.tv_end)
    TextView mTvEnd;
    @BindView(R.id.totalNumber)
    TextView totalNumber;
    @BindView(R.id.unfold)
    ImageView mIvUnfold;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.previous_page_btn)
    Button mBtnPrevious;
    @BindView(R.id.toPage)
    EditText mEtPage;
    @BindView(R.id.page_down_btn)
    Button mBtnNext;
    @BindView(R.id.no_data)
    TextView mNoData;
    @BindView(R.id.view3)
    View mView;
    @BindView(R.id.bottomLayout)
    View bottomLayout;

    /**
     * Created on the first filter tap and reused afterwards, so its height is measured only once.
     */
    private TeamManagerFilterPopupWindow mPopupWindow;
    /**
     * Rows of the page currently shown. Each successful load clears and refills them, and
     * TeamAdapter reads them.
     */
    private List<TeamInfo.data.items> mData = new ArrayList<>();
    private TeamAdapter mAdapter;
    /**
     * Page shown, 1-based, and the page count from the last answer's total.
     */
    private int mPage = 1;
    private int mPageCount = 1;
    /**
     * The first load sorts by total share income, high to low, with no bounds. mLow and mHigh stay
     * empty while no section is set.
     */
    private int mType = TeamManagerFilterPopupWindow.TYPE_SUM_INCOME;
    private String mOrder = TeamManagerFilterPopupWindow.ORDER_DESC;
    private String mLow = "";
    private String mHigh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team2);
        ButterKnife.bind(this);
        initParameter(true, "我的团队", false, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItem(this, 1, ScreenUtils.dip2px(1.0F), R.color.divider_item));
        mAdapter = new TeamAdapter();
        recyclerView.setAdapter(mAdapter);

        mEtPage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO, DONE or a hardware Enter key-down all jump to the typed page; any other
                // editor action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    jumpToPage();
                    return true;
                }
                return false;
            }
        });

        // The labels are filled before the first request, so they show the default filter even if
        // that load fails.
        showFilter();
        hud.show();
        getData(1);
    }

    @OnClick({R.id.previous_page_btn, R.id.page_down_btn, R.id.ll_filter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_page_btn:
                // The bounds come from the last successful load, so neither button asks for page 0
                // or a page beyond the count.
                if (mPage > 1) {
                    hud.show();
                    getData(mPage - 1);
                }
                break;
            case R.id.page_down_btn:
                if (mPage < mPageCount) {
                    hud.show();
                    getData(mPage + 1);
                }
                break;
            case R.id.ll_filter:
                showFilterPopup();
                break;
        }
    }

    /**
     * Opens the filter panel below the filter bar; its choice is applied when it closes.
     */
    private void showFilterPopup() {
        if (mPopupWindow == null) {
            int[] location = new int[2];
            mView.getLocationOnScreen(location);
            // Height of the space below mView. With a 1920px screen, mView's top at 300 and a
            // height of 100, the popup gets 1920 - 300 - 100 = 1520px.
            int height = ScreenUtils.getScreenHeight(this) - location[1] - mView.getHeight();
            mPopupWindow = new TeamManagerFilterPopupWindow(this, height);
            mPopupWindow.setOnOperateListener(new TeamManagerFilterPopupWindow.OnOperateListener() {
                @Override
                public void onDismiss() {
                    // Turns the arrow back when the panel closes, undoing the 180-degree turn made
                    // when it opens.
                    mIvUnfold.setRotation(0);
                }

                @Override
                public void onFilter(int type, String order, String low, String high) {
                    // The panel reports on every close; only a changed filter reloads.
                    if (type == mType && TextUtils.equals(order, mOrder)
                            && TextUtils.equals(low, mLow) && TextUtils.equals(high, mHigh)) {
                        return;
                    }
                    // The new filter is stored before loading so that every later page turn sends
                    // it too. The load restarts at page 1 because the old page may be past the new
                    // count.
                    mType = type;
                    mOrder = order;
                    mLow = low;
                    mHigh = high;
                    showFilter();
                    hud.show();
                    getData(1);
                }
            });
        }
        mIvUnfold.setRotation(180);
        // The arrow turns on every opening, while the same panel object is shown again each time.
        mPopupWindow.showAsDropDown(mView);
    }

    private void showFilter() {
        mTvCategory.setText(typeName(mType));
        mTvSort.setText(TextUtils.equals(mOrder, TeamManagerFilterPopupWindow.ORDER_ASC) ? "从低到高" : "从高到低");
        // The section row shows when either bound is set. An empty low shows as 0 and an empty
        // high as 不限.
        if (TextUtils.isEmpty(mLow) && TextUtils.isEmpty(mHigh)) {
            mLlSection.setVisibility(View.GONE);
        } else {
            mLlSection.setVisibility(View.VISIBLE);
            mTvStart.setText(TextUtils.isEmpty(mLow) ? "0" : mLow);
            mTvEnd.setText(TextUtils.isEmpty(mHigh) ? "不限" : mHigh);
        }
    }

    private static String typeName(int type) {
        switch (type) {
            case TeamManagerFilterPopupWindow.TYPE_VALID_MEMBER:
                return "有效会员";
            case TeamManagerFilterPopupWindow.TYPE_SUM_SHOPPING_NUMBER:
                return "购物总次数";
            case TeamManagerFilterPopupWindow.TYPE_TB_SHOPPING_NUMBER:
                return "淘宝购物次数";
            case TeamManagerFilterPopupWindow.TYPE_JD_SHOPPING_NUMBER:
                return "京东购物次数";
            case TeamManagerFilterPopupWindow.TYPE_PT_SHOPPING_NUMBER:
                return "拼多多购物次数";
            case TeamManagerFilterPopupWindow.TYPE_SUM_INCOME:
            // Any type not listed above, as well as TYPE_SUM_INCOME, is labelled as total share
            // income.
            default:
                return "累计分享收益";
        }
    }

    /**
     * Goes to the page typed in the page box, kept within 1..page count.
     */
    private void jumpToPage() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtPage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        int page;
        try {
            // Text that is not a number puts the current page back in the box and loads nothing.
            page = Integer.parseInt(mEtPage.getText().toString().trim());
        } catch (NumberFormatException e) {
            mEtPage.setText(String.valueOf(mPage));
            return;
        }
        // Clamps to 1..mPageCount: with 7 pages, 12 becomes 7 and 0 becomes 1. A page equal to the
        // current one is not reloaded and only the box is rewritten, so a typed 03 reads 3 again.
        page = Math.max(1, Math.min(page, mPageCount));
        if (page != mPage) {
            hud.show();
            getData(page);
        } else {
            mEtPage.setText(String.valueOf(mPage));
        }
    }

    private void getData(final int page) {
        // The TreeMap orders the parameters by key: high, low, order, page, pageSize, type.
        Map<String, String> map = new TreeMap<>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("type", String.valueOf(mType));
        map.put("order", mOrder);
        map.put("low", mLow);
        map.put("high", mHigh);
        DataManager.getInstance().getTeamList(map, new IHttpResponseListener<TeamInfo>() {
            @Override
            public void onSuccess(TeamInfo teamInfo) {
                hud.dismiss();
                // Only code 200 moves mPage. Another code, or a network failure, leaves the page,
                // rows and controls unchanged and shows a toast; the loading dialog is dismissed
                // either way.
                if (teamInfo.code == 200) {
                    mPage = page;
                    int total = teamInfo.data.total;
                    // Ceiling division with a floor of 1: 41 members give (41 + 19) / 20 = 3
                    // pages, and 0 members still give 1 page.
                    mPageCount = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
                    mData.clear();
                    // A null item list counts as an empty page.
                    if (teamInfo.data.items != null) {
                        mData.addAll(teamInfo.data.items);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Each newly loaded page starts scrolled to its first row.
                    recyclerView.scrollToPosition(0);
                    mEtPage.setText(String.valueOf(mPage));
                    totalNumber.setText("/" + mPageCount + "页  共" + total + "人");
                    mBtnPrevious.setEnabled(mPage > 1);
                    mBtnNext.setEnabled(mPage < mPageCount);
                    // An empty answer hides the table and the paging bar together and shows
                    // mNoData. A later answer with rows makes them visible again.
                    boolean empty = mData.isEmpty();
                    mNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
                    horizontalScrollView.setVisibility(empty ? View.GONE : View.VISIBLE);
                    bottomLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, teamInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tvName, tvIncome, tvMembers, tvShopping, tvTb, tvJd, tvPdd;
            /**
             * The item last bound. It is null until the first bind, which is why the click handler
             * checks it.
             */
            private TeamInfo.data.items mItem;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvIncome = itemView.findViewById(R.id.tv_income);
                tvMembers = itemView.findViewById(R.id.tv_members);
                tvShopping = itemView.findViewById(R.id.tv_shopping);
                tvTb = itemView.findViewById(R.id.tv_tb);
                tvJd = itemView.findViewById(R.id.tv_jd);
                tvPdd = itemView.findViewById(R.id.tv_pdd);
                // The whole row is clickable, not just the name.
                itemView.setOnClickListener(this);
            }

            void bindData(TeamInfo.data.items item) {
                mItem = item;
                tvName.setText(item.ddusername);
                tvIncome.setText(CalculateUtil.round2AndSubZeroAndDot(String.valueOf(item.sharebonuses)));
                tvMembers.setText(String.valueOf(item.members));
                // times counts all orders, shoppingtimes the Taobao ones (as UserInfo reads them).
                tvShopping.setText(String.valueOf(item.times));
                tvTb.setText(String.valueOf(item.shoppingtimes));
                tvJd.setText(String.valueOf(item.jd_times));
                tvPdd.setText(String.valueOf(item.pdd_times));
            }

            @Override
            public void onClick(View v) {
                if (mItem != null) {
                    // Opens UserInfo with the member's name and xj_uid as a string; unlike
                    // TeamActivity, no daishu is passed.
                    UserInfo.startActivity(TeamActivity2.this, mItem.ddusername, String.valueOf(mItem.xj_uid), null);
                }
            }
        }
    }
}
