package com.app.bfb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;

/**
 * Sort and filter bar above a goods list: default, sales, coupon and price tabs plus a price range
 * panel. Sort types: 0 default, 1/2 sales asc/desc, 3/4 coupon asc/desc, 5/6 price asc/desc.
 * When coupons cannot be sorted, the coupon tab instead toggles "only goods with a coupon".
 */
public class FilterBar extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFFF4A4A;

    @BindView(R.id.tv_default)
    TextView mTvDefault;
    @BindView(R.id.tv_sales_volume)
    TextView mTvSalesVolume;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_filter)
    TextView mTvFilter;
    @BindView(R.id.tv_bond)
    TextView mTvBond;
    @BindView(R.id.startPrice)
    EditText mEtStartPrice;
    @BindView(R.id.endPrice)
    EditText mEtEndPrice;
    @BindView(R.id.fl_filter)
    FrameLayout mFlFilter;

    private int mSortType;
    private boolean mIsCouponSelect;
    private boolean mCouponCanSort = true;
    private String mStartPrice = "";
    private String mEndPrice = "";
    private OnFilterChangeListener mListener;

    public FilterBar(Context context) {
        this(context, null);
    }

    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_filter_bar, this, true);
        ButterKnife.bind(this, this);
        mEtStartPrice.addTextChangedListener(new ZeroTextWatcher(mEtStartPrice));
        mEtEndPrice.addTextChangedListener(new ZeroTextWatcher(mEtEndPrice));
        refreshTabs();
    }

    @OnClick({R.id.tv_default, R.id.tv_sales_volume, R.id.tv_price, R.id.tv_filter, R.id.tv_bond, R.id.confirmPrice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_default:
                if (mSortType == 0) {
                    return;
                }
                mSortType = 0;
                break;
            case R.id.tv_sales_volume:
                // First tap sorts best sellers first, a second tap reverses.
                mSortType = mSortType == 2 ? 1 : 2;
                break;
            case R.id.tv_bond:
                if (mCouponCanSort) {
                    mSortType = mSortType == 4 ? 3 : 4;
                } else {
                    mIsCouponSelect = !mIsCouponSelect;
                }
                break;
            case R.id.tv_price:
                // First tap sorts cheapest first, a second tap reverses.
                mSortType = mSortType == 5 ? 6 : 5;
                break;
            case R.id.tv_filter:
                mFlFilter.setVisibility(mFlFilter.getVisibility() == VISIBLE ? GONE : VISIBLE);
                refreshTabs();
                return;
            case R.id.confirmPrice:
                String start = mEtStartPrice.getText().toString().trim();
                String end = mEtEndPrice.getText().toString().trim();
                // A reversed range is swapped so the lower bound always comes first.
                if (!start.isEmpty() && !end.isEmpty() && parse(start) > parse(end)) {
                    String t = start;
                    start = end;
                    end = t;
                    mEtStartPrice.setText(start);
                    mEtEndPrice.setText(end);
                }
                mStartPrice = start;
                mEndPrice = end;
                mFlFilter.setVisibility(GONE);
                hideSoftInput();
                break;
            default:
                return;
        }
        refreshTabs();
        if (mListener != null) {
            mListener.onFilterChange(mSortType, mIsCouponSelect, mStartPrice, mEndPrice);
        }
    }

    /**
     * Whether the coupon tab sorts by coupon amount (true) or filters to goods with a coupon.
     */
    public void setCouponCanSort(boolean couponCanSort) {
        mCouponCanSort = couponCanSort;
        refreshTabs();
    }

    /**
     * Back to default order, no coupon filter and no price range, without notifying the listener.
     */
    public void setDefault() {
        mSortType = 0;
        mIsCouponSelect = false;
        mStartPrice = "";
        mEndPrice = "";
        mEtStartPrice.setText("");
        mEtEndPrice.setText("");
        mFlFilter.setVisibility(GONE);
        refreshTabs();
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        mListener = listener;
    }

    private void refreshTabs() {
        mark(mTvDefault, mSortType == 0, "综合");
        mark(mTvSalesVolume, mSortType == 1 || mSortType == 2, "销量" + arrow(1, 2));
        mark(mTvPrice, mSortType == 5 || mSortType == 6, "价格" + arrow(5, 6));
        if (mCouponCanSort) {
            mark(mTvBond, mSortType == 3 || mSortType == 4, "券额" + arrow(3, 4));
        } else {
            mark(mTvBond, mIsCouponSelect, "有券");
        }
        boolean priceSet = !mStartPrice.isEmpty() || !mEndPrice.isEmpty();
        mark(mTvFilter, priceSet || mFlFilter.getVisibility() == VISIBLE, "筛选");
    }

    private String arrow(int asc, int desc) {
        return mSortType == asc ? "↑" : mSortType == desc ? "↓" : "";
    }

    private void mark(TextView tab, boolean selected, String text) {
        tab.setText(text);
        tab.setSelected(selected);
        tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChange(int sortType, boolean isCouponSelect, String startPrice, String endPrice);
    }

    /**
     * Keeps a price field a plain amount: a leading "." becomes "0.", a leading zero before
     * another digit is dropped, and at most two decimals are kept.
     */
    public static class ZeroTextWatcher implements TextWatcher {
        private final EditText mEditText;

        public ZeroTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            String fixed = text;
            if (fixed.startsWith(".")) {
                fixed = "0" + fixed;
            }
            while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
                fixed = fixed.substring(1);
            }
            int dot = fixed.indexOf('.');
            if (dot >= 0 && fixed.length() - dot - 1 > 2) {
                fixed = fixed.substring(0, dot + 3);
            }
            if (!fixed.equals(text)) {
                // Replacing re-enters this watcher once, when the text is already clean.
                s.replace(0, s.length(), fixed);
                mEditText.setSelection(mEditText.length());
            }
        }
    }
}
