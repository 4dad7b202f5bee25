/*
 * Centered, non-cancelable dialog with a message and a text field. Confirm passes the trimmed
 * field text to OperateListener.onConfirm and cancel calls onCancel; neither closes the dialog, so
 * dismissal is left to the listener. Label overrides set through the chained setters are applied
 * in init during onCreate.
 */
package com.app.bfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bfb.R;

public class InputDialog extends Dialog implements View.OnClickListener {
    private OperateListener mListener;
    private String mContent;
    private int mTitleTextId;
    private int mConfirmTextId;
    private int mCancelTextId;
    /**
     * The input field's text is read only when confirm is clicked.
     */
    private EditText mEtPwd;
    private TextView mTvTitle;

    public InputDialog(@NonNull Context context, String content, OperateListener listener) {
        super(context);
        mContent = content;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.input_dialog);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
        lp1.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        // The back key and outside touches are ignored, so the listener's own dismiss call is the
        // way out.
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
        Button cancel = (Button) findViewById(R.id.cancel);
        Button tvConfirm = (Button) findViewById(R.id.confirm);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        TextView content = (TextView) findViewById(R.id.content);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);

        cancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // An id of 0 keeps the layout's title; the same rule holds for the confirm and cancel
        // labels below.
        if (mTitleTextId != 0) {
            mTvTitle.setText(mTitleTextId);
        }
        content.setText(mContent);
        if (mConfirmTextId != 0) {
            tvConfirm.setText(mConfirmTextId);
        }
        if (mCancelTextId != 0) {
            cancel.setText(mCancelTextId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (mListener != null)
                    mListener.onCancel();
                break;
            case R.id.confirm:
                if (mListener != null)
                    mListener.onConfirm(mEtPwd.getText().toString().trim());
                break;
        }
    }

    public InputDialog setTitleText(int titleTextId) {
        mTitleTextId = titleTextId;
        // Unlike the other setters, this one updates a dialog that is already showing; before
        // onCreate the id is only stored, and init applies it.
        if (mTvTitle != null) {
            mTvTitle.setText(mTitleTextId);
        }
        return this;
    }

    /**
     * Takes effect only if called before the dialog is first shown, because the id is read just
     * once, in init.
     */
    public InputDialog setConfirmText(int textId) {
        mConfirmTextId = textId;
        return this;
    }

    public InputDialog setCancelText(int textId) {
        mCancelTextId = textId;
        return this;
    }

    public interface OperateListener {
        void onCancel();

        void onConfirm(String pwd);
    }
}
