/*
 * Keeps a search history in the seek_records table through RecordSQLiteOpenHelper. It offers
 * exact-name lookups, inserts that trim the table to the newest rows, a full wipe, and a
 * newest-first listing. Each method gets its own database handle from the helper and closes it
 * before returning, so no connection stays open between calls. Recency is judged only by the id
 * column, with a higher id taken as newer.
 */
package com.app.bfb.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.bfb.db.RecordSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelperSQLiteImpl implements IDBHelper {
    private Context mContext;
    private RecordSQLiteOpenHelper mRecordSQLiteOpenHelper;
    private SQLiteOpenHelper mImSqLiteOpenHelper;

    public DBHelperSQLiteImpl(Context context) {
        mContext = context;
        mRecordSQLiteOpenHelper = new RecordSQLiteOpenHelper(context);
    }

    @Override
    public boolean hasSeekRecord(String name) {
        SQLiteDatabase db = mRecordSQLiteOpenHelper.getReadableDatabase();
        String sql = "name = ?";
        Cursor cursor = db.query("seek_records", null, sql, new String[]{name}, null, null, null);
        // This is true when at least one row has exactly this name, so duplicate rows still count
        // as a single hit.
        boolean result = cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }

    @Override
    public void insertSeekRecord(String name) {
        // Inserts without checking for an existing name, so repeated searches add repeated rows
        // unless the caller checks hasSeekRecord first.
        SQLiteDatabase db = mRecordSQLiteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert("seek_records", null, values);
        // Ids are read largest first, so the first row is the one just inserted.
        Cursor cursor = db.query("seek_records", new String[]{"id"}, null, null, null, null, "id desc");
        // keep only the 10 most recent records
        if (cursor.getCount() > 10) {
            cursor.moveToFirst();
            String sql = "id < ?";
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            // Deletes every id below the newest minus 9: with a newest id of 25, ids under 16 go,
            // which leaves ids 16 to 25, or fewer rows if the ids have gaps.
            db.delete("seek_records", sql, new String[]{String.valueOf(id - 9)});
        }
        cursor.close();
        db.close();
    }

    @Override
    public void deleteAllSeekRecord() {
        SQLiteDatabase db = mRecordSQLiteOpenHelper.getWritableDatabase();
        db.delete("seek_records", null, null);
        db.close();
    }

    @Override
    public List<String> getSeekRecordList() {
        List<String> list = new ArrayList();
        SQLiteDatabase db = mRecordSQLiteOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("seek_records", null, null, null, null, null, "id desc");
        // Rows arrive newest first because of the id desc order; an empty table yields an empty
        // list.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        db.close();
        return list;
    }

}
