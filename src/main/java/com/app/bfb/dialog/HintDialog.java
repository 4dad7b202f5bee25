/*
 * Centered confirm dialog whose layout variant is chosen by a type code and whose texts can be
 * overridden through chained setters. The title, confirm and cancel text ids are read only in init
 * during onCreate, so they must be set before the dialog is first shown. setContentText and
 * setConfirmVisibility, by contrast, touch views that exist only after onCreate. Button clicks are
 * forwarded to OperateListener and never close the dialog themselves.
 */
package com.app.bfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bfb.R;

public class HintDialog extends Dialog implements View.OnClickListener {
    private int mType;
    private OperateListener mListener;
    private String mContent;
    private int mTitleTextId;
    private int mConfirmTextId;
    private int mCancelTextId;

    /**
     * TYPE_ONE hides cancel and the divider, TYPE_TWO shows both, and TYPE_THREE also shows the
     * close icon; any other value keeps the layout's own visibility.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    private Button tvConfirm;
    private TextView content;

    public HintDialog(Context context, int type, String content, OperateListener listener){
        super(context);
        mType = type;
        mContent = content;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hint_dialog);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
        lp1.gravity = Gravity.CENTER;
        // Neither an outside touch nor the back key closes the dialog, so the listener or the
        // close icon has to call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogWindow.setLayout(lp.width, lp.height);
        init();
    }

    private void init() {
        View divider = findViewById(R.id.divider);
        Button cancel = (Button) findViewById(R.id.cancel);
        tvConfirm = (Button) findViewById(R.id.confirm);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        content = (TextView) findViewById(R.id.content);
        ImageView dismiss = (ImageView) findViewById(R.id.dismiss);

        cancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        dismiss.setOnClickListener(this);

        // A resource id of 0 means "not set" and keeps the layout's text; the same rule applies to
        // the confirm and cancel labels below.
        if (mTitleTextId != 0) {
            tvTitle.setText(mTitleTextId);
        }

        content.setText(mContent);

        if (mConfirmTextId != 0) {
            tvConfirm.setText(mConfirmTextId);
        }
        if (mCancelTextId != 0) {
            cancel.setText(mCancelTextId);
        }

        if (mType == TYPE_ONE) {
            divider.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        } else if (mType == TYPE_TWO) {
            divider.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        }else if(mType == TYPE_THREE){
            dismiss.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm only notify the listener, and do nothing when it is null; only the
        // close icon dismisses, and it sends no callback.
        switch (v.getId()) {
            case R.id.cancel:
                if (mListener != null)
                    mListener.onCancel();
                break;
            case R.id.confirm:
                if (mListener != null)
                    mListener.onConfirm();
                break;
            case R.id.dismiss:
                dismiss();
                break;
        }

    }

    /**
     * Returns this so calls can be chained, for example setTitleText(a).setConfirmText(b) before
     * show().
     */
    public HintDialog setTitleText(int titleTextId) {
        mTitleTextId = titleTextId;
        return this;
    }

    public HintDialog setConfirmText(int textId) {
        mConfirmTextId = textId;
        return this;
    }

    public HintDialog setCancelText(int textId) {
        mCancelTextId = textId;
        return this;
    }

    /**
     * Requires onCreate to have run; before the dialog is shown, content is null and this call
     * throws a NullPointerException.
     */
    public void setContentText(String content){
        this.content.setText(content);
    }

    public void setConfirmVisibility(int visibility){
        tvConfirm.setVisibility(visibility);
    }

    public interface OperateListener {
        void onCancel();

        void onConfirm();
    }
}
