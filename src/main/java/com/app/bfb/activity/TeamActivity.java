/*
 * Loads one page of subordinates at a time from DataManager.getSubordinateList and shows them in a
 * ListView backed by mData. Every request reads the page, page count and start/end range from
 * fields. The range is set by the confirm button; the page and page count change only when a load
 * succeeds with code 200. The paging buttons and the page box compute a target page from these
 * fields and call getData, which replaces mData, redraws the list and updates the page controls.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.Items;
import com.app.bfb.entites.SubordinateInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.CenterShowHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Older team list: subordinates page by page in a ListView, filtered by a generation (daishu)
 * range. A row opens that member's UserInfo.
 */
public class TeamActivity extends BaseActivity {

    /**
     * Sent as pageSize and also used to derive the page count from the returned total, so the two
     * stay in step.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.horizontalScrollView)
    CenterShowHorizontalScrollView horizontalScrollView;
    @BindView(R.id.startNumber)
    EditText startNumber;
    @BindView(R.id.endNumber)
    EditText endNumber;
    @BindView(R.id.totalNumber)
    TextView totalNumber;
    @BindView(R.id.confirmPrice)
    Button confirmPrice;
    @BindView(R.id.previous_page_btn)
    Button previousPageBtn;
    @BindView(R.id.toPage)
    EditText Page;
    @BindView(R.id.page_down_btn)
    Button pageDownBtn;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.hint)
    TextView hint;

    /**
     * Rows of the page on screen. Each successful load replaces them whole, and both the adapter
     * and the row click handler read them.
     */
    private List<Items.items> mData = new ArrayList<>();
    private SubordinateAdapter mAdapter;
    /**
     * mPage is the 1-based page last loaded and mPageCount is the page count derived from the last
     * total. Both start at 1, and only a successful load changes them.
     */
    private int mPage = 1;
    private int mPageCount = 1;
    /**
     * The range sent as start and end; empty until the confirm button sets it.
     */
    private String mStart = "";
    private String mEnd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        ButterKnife.bind(this);
        initParameter(true, "我的团队", false, false);

        mAdapter = new SubordinateAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mData directly, since the list is given no header rows.
                Items.items item = mData.get(position);
                UserInfo.startActivity(TeamActivity.this, item.ddusername, item.id, item.daishu);
            }
        });
        Page.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideSoftInput();
                    int page;
                    try {
                        // Text that is not a number falls back to the current page, so the request
                        // reloads the page already on screen.
                        page = Integer.parseInt(Page.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        page = mPage;
                    }
                    // Clamps to 1..mPageCount: with 3 pages, typing 9 loads page 3 and typing 0
                    // loads page 1. Unlike the buttons, this reloads even when the chosen page is
                    // already shown.
                    page = Math.max(1, Math.min(page, mPageCount));
                    hud.show();
                    getData(page);
                    return true;
                }
                return false;
            }
        });

        hud.show();
        getData(1);
    }

    @OnClick({R.id.confirmPrice, R.id.previous_page_btn, R.id.page_down_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirmPrice:
                hideSoftInput();
                String start = startNumber.getText().toString().trim();
                String end = endNumber.getText().toString().trim();
                // A reversed range is swapped, as the filter popups do.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)
                        && Integer.parseInt(start) > Integer.parseInt(end)) {
                    String t = start;
                    start = end;
                    end = t;
                    startNumber.setText(start);
                    endNumber.setText(end);
                }
                // The range is stored before loading so that later page turns keep sending it. The
                // load restarts at page 1 because the old page may lie past the count under the
                // new range.
                mStart = start;
                mEnd = end;
                hud.show();
                getData(1);
                break;
            case R.id.previous_page_btn:
                // The bounds come from the last successful load, so neither button requests page 0
                // or a page past the count.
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
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void getData(final int page) {
        // A TreeMap keeps the four parameters in key order: end, page, pageSize, start.
        Map<String, String> map = new TreeMap<>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("start", mStart);
        map.put("end", mEnd);
        DataManager.getInstance().getSubordinateList(map, new IHttpResponseListener<SubordinateInfo>() {
            @Override
            public void onSuccess(SubordinateInfo info) {
                hud.dismiss();
                // Only a code 200 answer moves mPage to the requested page. Any other code, or a
                // network failure, leaves the page, list and controls as they were and only shows
                // a toast.
                if (info.code == 200) {
                    mPage = page;
                    int total = info.data.total;
                    // Ceiling division with a floor of 1. A total of 41 gives (41 + 19) / 20 = 3
                    // pages, and a total of 0 still gives 1 page, so the label never shows 0
                    // pages.
                    mPageCount = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
                    mData.clear();
                    // A null item list is treated as an empty page.
                    if (info.data.items != null) {
                        mData.addAll(info.data.items);
                    }
                    mAdapter.notifyDataSetChanged();
                    listView.setSelection(0);
                    // Overwrites whatever the user typed in the page box with the page actually
                    // loaded.
                    Page.setText(String.valueOf(mPage));
                    // With 41 members the label reads /3页  共41人.
                    totalNumber.setText("/" + mPageCount + "页  共" + total + "人");
                    previousPageBtn.setEnabled(mPage > 1);
                    pageDownBtn.setEnabled(mPage < mPageCount);
                    // An empty page swaps the list out for the hint view.
                    hint.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private class SubordinateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once, with their text views cached in a ViewHolder stored as
            // the tag. Recycled rows reuse that holder instead of searching for the views again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_team_subordinate, parent, false);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.tvDaishu = convertView.findViewById(R.id.tv_daishu);
                holder.tvLevel = convertView.findViewById(R.id.tv_level);
                holder.tvMonth = convertView.findViewById(R.id.tv_month);
                holder.tvRegtime = convertView.findViewById(R.id.tv_regtime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Items.items item = mData.get(position);
            holder.tvName.setText(item.ddusername);
            holder.tvDaishu.setText(item.daishu);
            holder.tvLevel.setText(item.level);
            holder.tvMonth.setText(item.month);
            holder.tvRegtime.setText(item.regtime);
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tvName, tvDaishu, tvLevel, tvMonth, tvRegtime;
    }
}
