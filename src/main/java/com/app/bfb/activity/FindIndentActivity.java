/*
 * Lets the user pick one of three search kinds and enter a keyword, keeps a history of past
 * keywords in the SQLite table find_indent_records, and shows that history as tappable tags. A
 * keyword can come from the text box through the enter key or the search button, from a history
 * tag, or from the clipboard, which onResume copies into the box. sponsor is the common path: it
 * saves a new keyword through insertData, reloads the tags with queryData and starts
 * SeekResultActivity with the chosen type and keyword. queryData and clearAllData share the list
 * field and tagAdapter, and both are cleared before each refill.
 */
package com.app.bfb.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.db.RecordSQLiteOpenHelper;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.flow.FlowTagLayout;
import com.app.bfb.view.flow.OnTagClickListener;
import com.app.bfb.view.flow.TagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindIndentActivity extends BaseActivity implements View.OnClickListener {
    //定义类型
    private int type;
    private EditText mEt_search;
    private TextView mTB_text, mJD_text, mPintuan_text;
    private FlowTagLayout mFlowLayout;
    private TagAdapter tagAdapter;
    /**
     * Keywords loaded from the database for the tag layout, cleared and refilled on every query.
     */
    private List<String> list = new ArrayList<>();
    private SQLiteDatabase db;
    private RecordSQLiteOpenHelper helper;
    /**
     * Last keyword read from the box with all spaces removed.
     */
    private String crux;
    /**
     * Confirmation dialog for clearing history, created on first use and reused afterwards.
     */
    private HintDialog mHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_indent_activity);
        init();
    }

    private void init() {
        // The initial kind comes from the "TAG" extra and defaults to 0 when it is absent; a value
        // other than 0, 1 or 2 leaves every tab unhighlighted.
        type = getIntent().getIntExtra("TAG", 0);
        tagAdapter = new TagAdapter(this);
        initParameter(true, getString(R.string.find_indent), false, false);
        helper = new RecordSQLiteOpenHelper(this);
        mEt_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.clear_img).setOnClickListener(this);
        findViewById(R.id.seek_img_btn).setOnClickListener(this);
        mFlowLayout = (FlowTagLayout) findViewById(R.id.flowTagLayout);
        mTB_text = (TextView) findViewById(R.id.TB_text);
        mJD_text = (TextView) findViewById(R.id.JD_text);
        mPintuan_text = (TextView) findViewById(R.id.pintuan_text);
        mTB_text.setOnClickListener(this);
        mJD_text.setOnClickListener(this);
        mPintuan_text.setOnClickListener(this);
        //判断类型
        switch (type) {
            //淘宝订单
            case 0:
                resetTextView();
                mTB_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_hint);
                break;
            //查询商家
            case 1:
                resetTextView();
                mJD_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_store_hint);
                break;
            //拼团
            case 2:
                resetTextView();
                mPintuan_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_pintuan_hint);
                break;
        }
        //查询数据
        queryData("");
        //设置监听按回车键执行跳转
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //点击判断查询
                    crux = mEt_search.getText().toString().replace(" ", "");
                    if (!mEt_search.getText().toString().equals("")) {
                        if (!hasData(crux)) {
                            //插入数据库
                            insertData(crux);
                            queryData("");
                        }
                    }
                    // sponsor repeats the save check and then launches the search; returning false
                    // lets the key event continue to other handlers.
                    sponsor();
                }
                return false;
            }
        });
        mFlowLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                TagAdapter adapter = (TagAdapter) parent.getAdapter();

                //获取到当前点击位置的View
                View childView = adapter.getView(position, null, null);
                //获取到当前View设置的TAG值
                String tag = (String) childView.getTag();
                mEt_search.setText(tag);
                sponsor();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //读取粘贴板
        ClipboardManager clipDataManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Each time the screen resumes, non-empty text in the first clipboard item replaces the
        // box contents. sponsor empties the clipboard after a search so the same text is not
        // pasted back.
        if (clipDataManager.hasPrimaryClip()) {
            ClipData clipData = clipDataManager.getPrimaryClip();
            if (clipData != null) {
                CharSequence pasteText = clipData.getItemAt(0).getText();
                if (!TextUtils.isEmpty(pasteText)) {
                    mEt_search.setText(pasteText);
                }
            }
        }
    }

    /**
     * Loads the keywords containing tempName, newest first by descending id, after clearing the
     * old tags; an empty string matches every row.
     */
    private void queryData(String tempName) {  // 模糊查询数据
        Cursor cursor = helper.getReadableDatabase().
                rawQuery("select id as _id,name from find_indent_records where name like ?" + " order by id desc ", new String[]{"%" + tempName + "%"});
        // 刷新后清空标签数据
        clearAllData();
        // 将数据库中的数据显示到标签布局中
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        // The adapter is attached before it is filled, then notified so the layout redraws with
        // the new tags.
        mFlowLayout.setAdapter(tagAdapter);
        tagAdapter.onlyAddAll(list);
        tagAdapter.notifyDataSetChanged();
    }

    private boolean hasData(String tempName) {     // 查询是否存在
        Cursor cursor = helper.getReadableDatabase()
                .rawQuery("select id as _id,name from find_indent_records where name =?", new String[]{tempName});
        // Exact-match lookup; true when at least one row already has this name.
        return cursor.moveToNext();                 // 判断是否存在下一个，从而确定是否存在
    }

    /**
     * Strips ASCII and full-width punctuation, newlines and tabs, then checks that none remain and
     * that something is left before inserting. For example "ab#c!" is saved as "abc", while "#!"
     * becomes empty and is not saved.
     */
    private void insertData(String tempName) {     // 添加数据
        String REGEX = "[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(REGEX);
        //替换符号
        tempName = tempName.replaceAll(REGEX, "");
        //重新匹配，确认已无符号
        Matcher m = p.matcher(tempName);

        if (!m.find() && !TextUtils.isEmpty(tempName)) {
            db = helper.getWritableDatabase();
            db.execSQL("insert into find_indent_records(name) values(?)", new Object[]{tempName});
            db.close();
        }
    }

    /**
     * Removes every history row and clears the displayed tags.
     */
    private void deleteData() {
        db = helper.getWritableDatabase();
        db.execSQL("delete from find_indent_records");
        db.close();
        clearAllData();
    }

    /**
     * Clears both the backing list and the adapter contents, then redraws the tag layout.
     */
    private void clearAllData() {
        list.clear();
        tagAdapter.clear();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A tab click highlights the chosen tab, sets its hint and updates type, which later
        // travels with the search intent.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.TB_text:
                resetTextView();
                mTB_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_hint);
                type = 0;
                break;
            case R.id.JD_text:
                resetTextView();
                mJD_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_store_hint);
                type = 1;
                break;
            case R.id.pintuan_text:
                resetTextView();
                mPintuan_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_pintuan_hint);
                type = 2;
                break;
            case R.id.seek_img_btn:
                sponsor();
                break;
            //清除历史记录
            case R.id.clear_img:
                // The dialog is built once; its confirm handler deletes all history and empties
                // the tags.
                if (mHintDialog == null) {
                    mHintDialog = new HintDialog(this, 2, getString(R.string.if_clear_history), new HintDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                            deleteData();
                            queryData("");
                            clearAllData();
                        }

                        @Override
                        public void onCancel() {
                            mHintDialog.dismiss();
                        }
                    }).setConfirmText(R.string.ok);
                }
                mHintDialog.show();
                break;
        }
    }

    /**
     * On non-empty input this saves the keyword if it is new and opens the result screen with type
     * and crux. It then clears the box and replaces the clipboard with empty text. On empty input
     * it shows the current tab's hint as a toast instead.
     */
    private void sponsor() {
        crux = mEt_search.getText().toString().replace(" ", "");
        // Emptiness is judged on the raw text, before spaces are removed.
        if (!mEt_search.getText().toString().equals("")) {
            if (!hasData(crux)) {
                //插入数据库
                insertData(crux);
                queryData("");
            }
            //打开搜索
            Intent intent = new Intent(FindIndentActivity.this, SeekResultActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("crux", crux);
            startActivity(intent);
            mEt_search.setText("");
            //清空粘贴板
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        } else {
            //判断
            switch (type) {
                case 0:
                    ToastUtil.showToast(this,getString(R.string.find_indent_fragment_hint));
                    break;
                case 1:
                    ToastUtil.showToast(this,getString(R.string.find_indent_fragment_store_hint));
                    break;
                case 2:
                    ToastUtil.showToast(this,getString(R.string.find_indent_fragment_pintuan_hint));
                    break;
            }
        }
    }

    /**
     * Sets all three tabs back to black before one of them is highlighted.
     */
    private void resetTextView() {
        mTB_text.setTextColor(Color.BLACK);
        mJD_text.setTextColor(Color.BLACK);
        mPintuan_text.setTextColor(Color.BLACK);
    }
}
