/*
 * Shows a full-width popup where the user picks one of six sort types, an order of desc or asc,
 * and an optional low/high range. Clicks go through onClick, which updates mType and mOrder and
 * keeps a single selection in each group. The range is read from the two edit fields only when the
 * popup dismisses. onDismiss then tidies the range and hands type, order, low and high to the
 * listener, so every dismissal reports the current filter, whether it comes from confirm, the
 * enter key or an outside touch.
 */
package com.app.bfb.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.view.FilterBar;

import java.math.BigDecimal;

public class TeamManagerFilterPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    public static final String ORDER_ASC = "asc";
    public static final String ORDER_DESC = "desc";
    @BindView(R.id.gl_type)
    GridLayout glType;
    @BindView(R.id.tv_sum_shop_income)
    TextView tvSumShopIncome;
    @BindView(R.id.tv_valid_member)
    TextView tvValidMember;
    @BindView(R.id.tv_sum_shop_number)
    TextView tvSumShopNumber;
    @BindView(R.id.tv_tb_shop_number)
    TextView tvTbShopNumber;
    @BindView(R.id.tv_jd_shop_number)
    TextView tvJdShopNumber;
    @BindView(R.id.tv_pt_shop_number)
    TextView tvPtShopNumber;
    @BindView(R.id.fl_order)
    FrameLayout flOrder;
    @BindView(R.id.tv_high_to_low)
    TextView tvHighToLow;
    @BindView(R.id.tv_low_to_high)
    TextView tvLowToHigh;
    @BindView(R.id.et_low)
    EditText etLow;
    @BindView(R.id.et_high)
    EditText etHigh;

    /**
     * Optional; when it is null, dismissals report nothing.
     */
    private OnOperateListener mOnOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        mOnOperateListener = onOperateListener;
    }

    /**
     * Current choices; mLow and mHigh change only in reset and onDismiss.
     */
    private int mType = 1;
    private String mOrder = ORDER_DESC;
    private String mLow = "";
    private String mHigh = "";
    public static final int TYPE_SUM_INCOME = 1;
    public static final int TYPE_VALID_MEMBER = 2;
    public static final int TYPE_SUM_SHOPPING_NUMBER = 3;
    public static final int TYPE_TB_SHOPPING_NUMBER = 4;
    public static final int TYPE_JD_SHOPPING_NUMBER = 5;
    public static final int TYPE_PT_SHOPPING_NUMBER = 6;

    /**
     * height becomes the popup height; the width always matches the parent.
     */
    public TeamManagerFilterPopupWindow(Context context,int height) {
        // Being focusable with a non-null background lets outside touches close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_team_filter, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);

        // The views must be bound before the watchers and listeners below can reach them.
        ButterKnife.bind(this, contentView);
        setOnDismissListener(this);
        etLow.addTextChangedListener(new FilterBar.ZeroTextWatcher(etLow));
        etHigh.addTextChangedListener(new FilterBar.ZeroTextWatcher(etHigh));
        etHigh.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter pressed in the high field closes the popup, which runs onDismiss;
                // returning false lets the key event go on to its default handling.
                if(keyCode==event.KEYCODE_ENTER&&event.getAction()
                        ==event.ACTION_DOWN)
                {
                    dismiss();
                }
                return false;
            }
        });


        // Sets the first selections and clears the fields before the popup is first shown.
        reset();
    }



    @OnClick({R.id.fl_root, R.id.ll_content, R.id.tv_sum_shop_income, R.id.tv_valid_member, R.id.tv_sum_shop_number, R.id.tv_tb_shop_number, R.id.tv_jd_shop_number, R.id.tv_pt_shop_number, R.id.tv_high_to_low, R.id.tv_low_to_high, R.id.tv_reset, R.id.tv_confirm})
    public void onClick(View view) {
        // 隐藏键盘
        hideSoftInput();
        // ll_content has no case, so a click there does nothing beyond hiding the keyboard.
        switch (view.getId()) {
            case R.id.fl_root:
                dismiss();
                break;
            case R.id.tv_sum_shop_income:
                // Clicking the option that is already selected changes nothing.
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_SUM_INCOME;
                }
                break;
            case R.id.tv_valid_member:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_VALID_MEMBER;
                }
                break;
            case R.id.tv_sum_shop_number:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_SUM_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_tb_shop_number:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_TB_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_jd_shop_number:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_JD_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_pt_shop_number:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_PT_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_high_to_low:
                if (!view.isSelected()) {
                    selectOrder(view);
                    mOrder = ORDER_DESC;
                }
                break;
            case R.id.tv_low_to_high:
                if (!view.isSelected()) {
                    selectOrder(view);
                    mOrder = ORDER_ASC;
                }
                break;
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_confirm:
                // Confirm only dismisses; the filter is reported from onDismiss.
                dismiss();
                break;
            default:
                break;
        }
    }

    private void hideSoftInput() {
        // Uses etLow's window token; with HIDE_NOT_ALWAYS the keyboard is hidden unless it was
        // forced open.
        InputMethodManager imm = (InputMethodManager) etLow.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etLow.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void selectType(View view) {
        // Clears every child of glType, so the type views must be its children for the single
        // selection to hold.
        for (int i = 0; i < glType.getChildCount(); i++) {
            glType.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
    }

    private void selectOrder(View view) {
        for (int i = 0; i < flOrder.getChildCount(); i++) {
            flOrder.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * Returns the state and views to their defaults without notifying the listener; the next
     * dismissal reports them.
     */
    private void reset() {
        selectType(tvSumShopIncome);
        selectOrder(tvHighToLow);
        etLow.setText("");
        etHigh.setText("");

        mType = TYPE_SUM_INCOME;
        mOrder = ORDER_DESC;
        mLow = "";
        mHigh = "";
    }

    @Override
    public void onDismiss() {
        String low = etLow.getText().toString();
        String high = etHigh.getText().toString();
        // 0值不显示
        if (TextUtils.equals(low, "0") && TextUtils.equals(high, "0")) {
            mLow = "";
            mHigh = "";
            etLow.setText(mLow);
            etHigh.setText(mHigh);
        }
        // 智能排序
        else if (!TextUtils.isEmpty(low) && !TextUtils.isEmpty(high) && new BigDecimal(low).compareTo(new BigDecimal(high)) > 0) {
            mLow = high;
            mHigh = low;
            etLow.setText(mLow);
            etHigh.setText(mHigh);
        }
        // 补0
        else if (TextUtils.isEmpty(low) && !TextUtils.isEmpty(high)) {
            mLow = "0";
            mHigh = high;
            etLow.setText(mLow);
        }
        else {
            mLow = low;
            mHigh = high;
        }

        // onDismiss is called before onFilter.
        if (mOnOperateListener != null) {
            mOnOperateListener.onDismiss();
            mOnOperateListener.onFilter(mType, mOrder, mLow, mHigh);
        }
    }

    /**
     * Implemented by the host to react to the popup closing and to receive the chosen filter.
     */
    public interface OnOperateListener {
        void onDismiss();

        void onFilter(int type, String order, String low, String high);
    }
}
