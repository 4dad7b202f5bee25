/*
 * Builds a popup with one radio button per title, laid out in rows of four, and reports the index
 * of the picked title to an OnCheckListener. All buttons are created once, in the constructor, and
 * each button's id is its title index, taken from the running subscript counter. The group's
 * change listener calls execute, which notifies the caller and then dismisses the popup.
 * Dismissing detaches that listener, and showAsDropDown checks the requested position before
 * attaching the listener again. The title background and the close image can be swapped after
 * construction.
 */
package com.app.bfb.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.view.MyRadioGroup;

public class SwitchClassificationPopupWindow {
    private String[] title;
    private Activity mActivity;
    private Context mContext;
    /**
     * These are the number of full rows of four and the size of the last partial row, derived from
     * the title count.
     */
    private int line, rank;
    /**
     * This is the title index and button id for the next button created. It is advanced after each
     * newRadioButton call.
     */
    private int subscript = 0;
    private ImageView closeDialog;
    private LinearLayout classify;
    private OnCheckListener mOnCheckListener;
    private PopupWindow mPopupWindow;
    private MyRadioGroup mRadioGroup;
    /**
     * Receives the 0-based index of the title the user picked.
     */
    public interface OnCheckListener {
        void onCheck(int position);
    }
    /**
     * height is passed straight to the PopupWindow as its height, while the width always matches
     * the parent.
     */
    public SwitchClassificationPopupWindow(Context context, String[] title,
                                           int height, OnCheckListener onCheckListener) {
        this.title = title;
        this.mContext = context;
        this.mOnCheckListener = onCheckListener;
        this.line = title.length / 4;
        this.rank = title.length % 4;
        initPopupWindow(height);
    }

    /**
     * Takes a drawable resource id and resolves it through the application context. classify is
     * set in the constructor, so this can be called at any time after construction.
     */
    public void setTitleBackgroundDrawable(int background) {
        classify.setBackground(ContextCompat.getDrawable(MainApplication.instance, background));
    }

    public void setCloseImg(int background) {
        closeDialog.setImageDrawable(ContextCompat.getDrawable(MainApplication.instance, background));
    }

    private void initPopupWindow(int height) {
        View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.switch_classification, null);

        classify = (LinearLayout) popupWindow.findViewById(R.id.classify);
        closeDialog = (ImageView) popupWindow.findViewById(R.id.close_dialog);

        mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, height);
        // The popup is focusable, outside-touchable and has a background, so tapping outside it
        // closes it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removing the listener here means the check() in the next showAsDropDown cannot
                // trigger execute.
                mRadioGroup.setOnCheckedChangeListener(null);
            }
        });
        popupWindow.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mRadioGroup = (MyRadioGroup) popupWindow.findViewById(R.id.radioGroup);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        linearParams.setMargins(ScreenUtils.dip2px(mContext, 10), ScreenUtils.dip2px(mContext, 10),
                ScreenUtils.dip2px(mContext, 10), 0);
        // For 6 titles, line = 1 and rank = 2: ids 0-3 fill the first row and ids 4-5 fill the
        // trailing row.
        for (int i = 0; i < line; i++) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                newRadioButton(linearParams, layout);
                subscript++;
            }
            mRadioGroup.addView(layout, linearParams);
        }
        // The trailing row is added whenever there is any title, even when rank is 0, in which
        // case it stays empty but keeps its padding.
        if (line > 0 || rank > 0) {
            LinearLayout layout1 = new LinearLayout(mContext);
            // The right margin is dropped for the trailing row's buttons, which are created after
            // this change.
            linearParams.setMargins(ScreenUtils.dip2px(mContext, 10),
                    ScreenUtils.dip2px(mContext, 10), 0, 0);
            layout1.setPadding(0, 0, ScreenUtils.dip2px(mContext, 15),
                    ScreenUtils.dip2px(mContext, 10));
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            for (int k = 0; k < rank; k++) {
                newRadioButton(linearParams, layout1);
                subscript++;
            }
            mRadioGroup.addView(layout1, linearParams);
        }
        RadioButton radioButton = (RadioButton) popupWindow.findViewById(0);
        // Button 0 is missing only when there are no titles. Otherwise the first title is checked
        // before the listener is attached, so construction does not call onCheck.
        if (radioButton != null) {
            int id = radioButton.getId();
            mRadioGroup.check(id);
        }
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private void newRadioButton(LinearLayout.LayoutParams linearParams, LinearLayout layout) {
        RadioButton newradio = new RadioButton(mContext);
        newradio.setButtonDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
        newradio.setId(subscript);
        newradio.setBackgroundResource(R.drawable.switch_classification_radiobutton);
        newradio.setText(title[subscript]);
        newradio.setGravity(Gravity.CENTER);
        newradio.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.color_radiobutton));
        newradio.setLayoutParams(linearParams);
        layout.addView(newradio);
    }

    /**
     * The listener may be null, in which case a pick only dismisses the popup. Dismissing also
     * runs the onDismiss handler, which detaches the change listener.
     */
    private void execute(int id) {
        if (mOnCheckListener != null) {
            mOnCheckListener.onCheck(id);
        }
        mPopupWindow.dismiss();
    }
    /**
     * As a field initializer, this is assigned before the constructor body runs, even though it is
     * declared lower down, so initPopupWindow can attach it.
     */
    private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener =
            new MyRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                    // The id of the found button equals the title index, which is the position
                    // reported to onCheck.
                    RadioButton radioButton = (RadioButton)group.findViewById(checkedId);
                    int id = radioButton.getId();
                    execute(id);
            }
        };
    /**
     * position is expected to be a title index from 0 to title.length - 1. The popup is anchored
     * below parent, offset by x and y.
     */
    public void showAsDropDown(int position, View parent, int x, int y) {
        // After a dismissal no listener is attached at this point, so preselecting the position
        // does not report a pick.
        mRadioGroup.check(position);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mPopupWindow.showAsDropDown(parent, x, y);
    }
}
