/*
 * Creates and versions the local SQLite database that holds search-history keywords;
 * SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when the stored version is
 * lower than the one passed to the constructor.
 */
package com.app.bfb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the next open run onUpgrade on
     * existing installs.
     */
    private static Integer version = 4;
    private static String dbName = "temp.db";
    public static final String TABLE_NAME_SEEK_RECORD = "seek_records";
    public static final String COLUMN_NAME = "name";

    public RecordSQLiteOpenHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every history table has the same shape: an autoincrementing id and a name column of up
        // to 200 characters holding one keyword.
        String create_table = "create table " + TABLE_NAME_SEEK_RECORD + "(id integer primary key autoincrement," + COLUMN_NAME +" varchar(200))";
        //首次查单
        String create_find_table = "create table find_indent_records(id integer primary key autoincrement," + COLUMN_NAME +" varchar(200))";
        //查单
        String create_seek_indent_table = "create table seek_indent_records(id integer primary key autoincrement," + COLUMN_NAME +" varchar(200))";
        //用户查找
        String create_seek_user_table = "create table seek_user_records(id integer primary key autoincrement," + COLUMN_NAME +" varchar(200))";
        //查返现订单
        String create_seek_shop_return_table = "create table seek_shop_return_records(id integer primary key autoincrement," + COLUMN_NAME +" varchar(200))";
        db.execSQL(create_table);
        db.execSQL(create_find_table);
        db.execSQL(create_seek_indent_table);
        db.execSQL(create_seek_user_table);
        db.execSQL(create_seek_shop_return_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Whatever oldVersion is, an upgrade only creates the shop-return history table; the other
        // four tables and their rows are left as they are.
        String create_seek_shop_return_table = "create table seek_shop_return_records(id integer primary key autoincrement," + COLUMN_NAME +" varchar(200))";
        db.execSQL(create_seek_shop_return_table);
    }
}
