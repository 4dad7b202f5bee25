package com.app.bfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.util.ToastUtil;

/**
 * Order number search box. TAG (1 Taobao, 2 mall, 4 PDD orders) picks the hint and is also the
 * result code; the typed number goes back under "indent".
 */
public class SeekIndentActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtSearch;
    private int TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_indent);
        // A missing TAG counts as 1; any value other than 2 or 4 gets the default hint.
        TAG = getIntent().getIntExtra("TAG", 1);
        initParameter(true, null, false, false);

        mEtSearch = findViewById(R.id.et_search);
        switch (TAG) {
            case 2:
                mEtSearch.setHint(R.string.find_indent_fragment_store_hint);
                break;
            case 4:
                mEtSearch.setHint(R.string.find_indent_fragment_pintuan_hint);
                break;
            default:
                mEtSearch.setHint(R.string.find_indent_fragment_hint);
                break;
        }
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key, or Enter on a hardware keyboard, submits.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Returning true marks the action as handled, so the editor does not process
                    // it again.
                    sponsor();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_search is wired to this listener.
        switch (v.getId()) {
            case R.id.tv_search:
                sponsor();
                break;
        }
    }

    /**
     * Returns the trimmed order number with TAG as the result code and closes; an empty box only
     * shows a hint.
     */
    private void sponsor() {
        String indent = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(indent)) {
            ToastUtil.showToast(this, "请输入订单号");
            return;
        }
        // The keyboard is hidden before finishing, so it does not stay up over the screen returned
        // to.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Intent intent = new Intent();
        intent.putExtra("indent", indent);
        // TAG travels as the result code, so it must not be 0 or -1, or the caller would read it
        // as canceled or OK.
        setResult(TAG, intent);
        finish();
    }
}
