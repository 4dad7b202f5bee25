// Stand-in for the JMessage SDK's internal DbHelper (not on Maven Central): the SQLite file behind the user store.
package cn.jpush.im.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * Opens the store on the context JMessageClient.init was given, and offers transactions and a
 * plain update to the classes of this package.
 */
public final class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "jmessage_local.db";
    private static final int DB_VERSION = 1;

    private static DbHelper sInstance;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new DbHelper(app != null ? app : context);
        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (sInstance == null) {
            throw new IllegalStateException("JMessageClient.init has not been called");
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserInfoDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + UserInfoDao.TABLE);
        onCreate(db);
    }

    public interface TransactionCallback {
        Object execInTransaction();
    }

    /** Runs the callback in one transaction, committed only if it returns without throwing. */
    public static Object runInTransaction(TransactionCallback callback) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = callback.execInTransaction();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the rows of table that match where (all rows when where is empty). Values under an
     * empty key name no column and are left out; with no table or nothing left, nothing changes.
     */
    public static int update(String table, ContentValues values, String where, String[] args) {
        if (TextUtils.isEmpty(table) || values == null) {
            return 0;
        }
        ContentValues named = new ContentValues(values);
        for (String key : values.keySet()) {
            if (TextUtils.isEmpty(key)) {
                named.remove(key);
            }
        }
        if (named.size() == 0) {
            return 0;
        }
        return getDatabase().update(table, named, TextUtils.isEmpty(where) ? null : where, args);
    }
}
