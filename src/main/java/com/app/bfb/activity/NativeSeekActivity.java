/*
 * Search input screen that keeps past keywords in a SQLite table through RecordSQLiteOpenHelper
 * and shows them as tags in a FlowTagLayout. The "TAG" intent extra picks the title and the table:
 * 1000 selects seek_shop_return_records, anything else seek_records. The same value is used as the
 * result code. Pressing enter, the search button or a tag ends in sponsor, which stores a new
 * keyword, returns the text under "userSeek" and finishes. queryData rebuilds the tag list from
 * the table on each onResume and after each insert or clear.
 */
package com.app.bfb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.db.RecordSQLiteOpenHelper;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.view.flow.FlowTagLayout;
import com.app.bfb.view.flow.OnTagClickListener;
import com.app.bfb.view.flow.TagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NativeSeekActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Write handle opened and closed inside insertData and deleteData. queryData and hasData open
     * their own readable handles.
     */
    private SQLiteDatabase db;
    private RecordSQLiteOpenHelper helper;
    private String dbKey;
    /**
     * Keywords from the latest query, newest first. clearAllData empties it before each reload.
     */
    private List<String> list=new ArrayList<>();
    private FlowTagLayout mFlowLayout;
    private TagAdapter tagAdapter;
    private EditText mEt_search;
    /**
     * Taken from the intent, defaulting to 5, and later passed to setResult as the result code.
     */
    private int TAG;
    private HintDialog mHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.this_locality_seek);
        init();
    }

    private void init()
    {
        TAG=getIntent().getIntExtra("TAG",5);
        tagAdapter=new TagAdapter(this);
        helper=new RecordSQLiteOpenHelper(this);

        mEt_search= findViewById(R.id.et_search);
        mEt_search.setHint(R.string.seek_keyword);
        findViewById(R.id.clear_img).setOnClickListener(this);
        findViewById(R.id.seek_img_btn).setOnClickListener(this);
        mFlowLayout=findViewById(R.id.flowTagLayout);

        if (TAG==1000)
        {
            initParameter(true, getString(R.string.shopping_mall_seek),false,false);
            dbKey="seek_shop_return_records";
        }else
        {
            initParameter(true, getString(R.string.this_locality_seek),false,false);
            dbKey="seek_records";
        }

        mEt_search.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Reacting only to ACTION_DOWN keeps one enter press from running twice, once on
                // key down and once on key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN)//修改回车键功能
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

                    boolean b=hasData(mEt_search.getText().toString().trim());

                    // Stores the keyword and reloads the tags before sponsor runs its own has-data
                    // check and finishes.
                    if (!mEt_search.getText().toString().equals("")&&!b)
                    {
                        insertData(mEt_search.getText().toString().trim());
                        queryData("");
                    }
                    sponsor();
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets it.
                return false;
            }

        });

        mFlowLayout.setOnTagClickListener(new OnTagClickListener()
        {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position)
            {
                // The keyword is read from the tag of a view the adapter builds anew for that
                // position, not from the tapped view.
                String str = (String) parent.getAdapter().getView(position, null, null).getTag();
                mEt_search.setText(str);
                sponsor();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        queryData("");
    }

    private void queryData(String tempName)
    {
        SQLiteDatabase db=helper.getReadableDatabase();
        // The table name is concatenated because SQL placeholders cannot bind identifiers, and
        // dbKey is only ever one of two fixed names. Called with "", the pattern is "%%", which
        // matches every row. Ordering by id desc puts the newest keyword first.
        Cursor cursor=db.rawQuery("select id as _id,name from "+dbKey+ " where name like ? order by id desc ",new String[]{"%"+tempName+"%"});

        // Clearing before the loop keeps a reload from doubling the tags.
        clearAllData();
        while (cursor.moveToNext())
        {
            String name=cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        mFlowLayout.setAdapter(tagAdapter);
        tagAdapter.onlyAddAll(list);
        tagAdapter.notifyDataSetChanged();
    }

    private boolean hasData(String tempName)
    {
        SQLiteDatabase db=helper.getReadableDatabase();
        // Exact match on a bound parameter. It returns true when at least one row has that name.
        Cursor cursor = db.rawQuery("select id as _id,name from " + dbKey + " where name =?", new String[]{tempName});
        return cursor.moveToNext();
    }

    private void insertData(String tempName)
    {
        //去除特殊符号、换行、回车、制表符
        tempName=tempName.replaceAll("[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]|\n|\r|\t","");
        // The pattern is checked again after stripping, and the insert happens only if nothing
        // matches and text remains. For example, input made only of stripped characters ends up
        // empty and is not stored.
        if (!Pattern.compile("[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]|\n|\r|\t")
                .matcher(tempName).find()&&!TextUtils.isEmpty(tempName))
        {
            db = helper.getWritableDatabase();
            db.execSQL("insert into "+dbKey +"(name) values(?)", new Object[]{tempName});
            // The handle is closed after each write, so the next write opens a new one.
            db.close();
        }
    }

    private void deleteData()
    {
        db = helper.getWritableDatabase();
        // Deletes every row of the current table only; the other history table is left alone.
        db.execSQL("delete from " +dbKey);
        db.close();
        clearAllData();
    }

    private void clearAllData()
    {
        list.clear();
        tagAdapter.clear();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.clear_img:
                // The dialog is built once and reused on later taps.
                if (mHintDialog==null)
                {
                    mHintDialog=new HintDialog(this, 2, getString(R.string.if_clear_history), new HintDialog.OperateListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            // The dialog closes, the table is emptied, and the tags are reloaded
                            // from the now-empty table.
                            mHintDialog.dismiss();
                            deleteData();
                            queryData("");
                            clearAllData();
                        }
                        @Override
                        public void onCancel() {mHintDialog.dismiss();}
                    }).setConfirmText(R.string.ok);
                }
                mHintDialog.show();
                break;

            case R.id.seek_img_btn:
                sponsor();
                break;
        }
    }

    private void sponsor()
    {
        // The trimmed text is returned even when it is empty; sponsor finishes the screen in every
        // case.
        String seekStr=mEt_search.getText().toString().trim();

        if (!mEt_search.getText().toString().equals("")&&!hasData(seekStr))
        {
            insertData(seekStr);
            queryData("");
        }
        Intent mIntent=new Intent();
        mIntent.putExtra("userSeek", seekStr);
        // The result code is TAG rather than RESULT_OK, so the caller must compare against the
        // same value it sent.
        setResult(TAG,mIntent);
        finish();
    }
}
