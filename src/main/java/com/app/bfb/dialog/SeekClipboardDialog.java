/*
 * Full-screen dialog that offers clipboard text as a search keyword and lets the user pick a
 * platform to search on. Choosing a platform clears the clipboard, saves the keyword to search
 * history unless it is empty or already saved, dismisses the dialog and then passes the platform
 * code to OnSeekListener. Views are bound with ButterKnife in onCreate, so setSeekContent works
 * only once the dialog has been created.
 */
package com.app.bfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.data.DataManager;
import com.app.bfb.util.ClipboardUtil;

public class SeekClipboardDialog extends Dialog {
    @BindView(R.id.tv_seek_content)
    TextView mTvSeekContent;
    @BindView(R.id.tv_seek_tb)
    TextView mTvSeekTb;
    private String mSeekWord;
    private OnSeekListener mOnSeekListener;

    public SeekClipboardDialog(@NonNull Context context, String seekWord) {
        super(context);
        // This must run before any content view is set, which holds here because the layout is set
        // only in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSeekWord = seekWord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_seek_clipboard, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setSeekContent(mSeekWord);
    }

    @OnClick({R.id.tv_seek_pdd, R.id.tv_seek_jd, R.id.tv_seek_tb,
            R.id.cl_root, R.id.iv_close, R.id.ll_dialog})
    public void onViewClicked(View view) {
        // the number passed to toSeek is the platform type code
        switch (view.getId()) {
            case R.id.tv_seek_pdd:
                toSeek(500);
                break;
            case R.id.tv_seek_jd:
                toSeek(400);
                break;
            case R.id.tv_seek_tb:
                toSeek(100);
                break;
            // Tapping the backdrop or the close icon dismisses and then falls through to the empty
            // ll_dialog case. Because ll_dialog has its own click handler, taps on it are consumed
            // and do not reach the backdrop.
            case R.id.cl_root:
            case R.id.iv_close:
                dismiss();
            case R.id.ll_dialog:
                break;
        }
    }

    private void toSeek(int type) {
        // The clipboard is overwritten before the keyword is saved, and dismiss runs before the
        // listener is called.
        ClipboardUtil.copy(getContext(), "");
        saveHistory(mSeekWord);
        dismiss();
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeek(type);
        }
    }

    public void setSeekContent(String seekWord) {
        this.mSeekWord = seekWord;
        mTvSeekContent.setText(mSeekWord);
        // Text containing "http" anywhere, which includes "https", hides the Taobao button, while
        // plain text shows it; mSeekWord must not be null.
        if (mSeekWord.contains("https")
                || mSeekWord.contains("http")) {
            mTvSeekTb.setVisibility(View.GONE);
        } else {
            mTvSeekTb.setVisibility(View.VISIBLE);
        }
    }

    public void saveHistory(String seekString) {
        // Empty keywords and keywords already in history are skipped; anything else is inserted.
        if (seekString.equals("") || hasData(seekString)) {
        } else {
            insertData(seekString);
        }
    }

    private boolean hasData(String tempName) {
        // The lookup binds the keyword as a parameter, so it is compared as stored, quotes included.
        DataManager dm = DataManager.getInstance();
        return dm.hasSeekRecord(tempName);
    }

    private void insertData(String tempName) {
        // The quote-doubled copy is used only for the emptiness check; insertSeekRecord receives
        // the keyword unchanged.
        String sql = tempName.replace("'", "''");
        if (!TextUtils.isEmpty(sql)) {
            DataManager dm = DataManager.getInstance();
            dm.insertSeekRecord(tempName);
        }
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        this.mOnSeekListener = onSeekListener;
    }

    public interface OnSeekListener {
        void onSeek(int type);
    }
}
