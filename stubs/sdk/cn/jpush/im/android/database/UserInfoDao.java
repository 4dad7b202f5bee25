// Stand-in for the JMessage SDK's internal UserInfoDao (not on Maven Central): the users table of the local store.
package cn.jpush.im.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.model.InternalUserInfo;
import cn.jpush.im.android.utils.JsonUtil;

/**
 * One row per user, keyed by user id. The profile columns that UserInfoManager.updateUserInfo
 * writes are named after UserInfo.Field (nickname, birthday, signature, gender, region, address,
 * extras); update() keeps only keys that name a column, so anything else in the values is left
 * out. Numbers are 0 and texts null for a user that is not stored.
 */
public final class UserInfoDao {

    static final String TABLE = "jm_users";

    private static final String COL_UID = "uid";
    private static final String COL_USERNAME = "username";
    private static final String COL_APPKEY = "appkey";
    private static final String COL_NICKNAME = "nickname";
    private static final String COL_AVATAR = "avatar";
    private static final String COL_BIRTHDAY = "birthday";
    private static final String COL_SIGNATURE = "signature";
    private static final String COL_GENDER = "gender";
    private static final String COL_REGION = "region";
    private static final String COL_ADDRESS = "address";
    private static final String COL_ALIAS = "alias";
    private static final String COL_NOTE_NAME = "note_name";
    private static final String COL_NOTE_TEXT = "note_text";
    private static final String COL_FRIEND = "star";
    private static final String COL_BLACKLIST = "blacklist";
    private static final String COL_VISIBILITY = "visibility";
    private static final String COL_STATUS = "status";
    private static final String COL_FLAG = "flag";
    private static final String COL_FLAG_EX = "flag_ex";
    private static final String COL_GROUPS = "groups";
    private static final String COL_EXTRA = "extra";
    private static final String COL_EXTRAS = "extras";

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + COL_UID + " INTEGER PRIMARY KEY, "
            + COL_USERNAME + " TEXT, "
            + COL_APPKEY + " TEXT, "
            + COL_NICKNAME + " TEXT, "
            + COL_AVATAR + " TEXT, "
            + COL_BIRTHDAY + " TEXT, "
            + COL_SIGNATURE + " TEXT, "
            + COL_GENDER + " INTEGER DEFAULT 0, "
            + COL_REGION + " TEXT, "
            + COL_ADDRESS + " TEXT, "
            + COL_ALIAS + " TEXT, "
            + COL_NOTE_NAME + " TEXT, "
            + COL_NOTE_TEXT + " TEXT, "
            + COL_FRIEND + " INTEGER DEFAULT 0, "
            + COL_BLACKLIST + " INTEGER DEFAULT 0, "
            + COL_VISIBILITY + " INTEGER DEFAULT 0, "
            + COL_STATUS + " INTEGER DEFAULT 0, "
            + COL_FLAG + " INTEGER DEFAULT 0, "
            + COL_FLAG_EX + " INTEGER DEFAULT 0, "
            + COL_GROUPS + " TEXT, "
            + COL_EXTRA + " TEXT, "
            + COL_EXTRAS + " TEXT)";

    private static final Set<String> UPDATABLE_COLUMNS = new HashSet<>(Arrays.asList(
            COL_USERNAME, COL_APPKEY, COL_NICKNAME, COL_AVATAR, COL_BIRTHDAY, COL_SIGNATURE, COL_GENDER,
            COL_REGION, COL_ADDRESS, COL_ALIAS, COL_NOTE_NAME, COL_NOTE_TEXT, COL_FRIEND, COL_BLACKLIST,
            COL_VISIBILITY, COL_STATUS, COL_FLAG, COL_FLAG_EX, COL_GROUPS, COL_EXTRA, COL_EXTRAS));

    private static final String WHERE_UID = COL_UID + "=?";
    private static final String GROUP_SEPARATOR = ",";

    private UserInfoDao() {
    }

    /** The first stored user of this app key, or 0. */
    public static long queryUserId(SQLiteDatabase db, String appKey) {
        Cursor cursor = db.query(TABLE, new String[]{COL_UID}, COL_APPKEY + "=?",
                new String[]{String.valueOf(appKey)}, null, null, "rowid", "1");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    public static long queryUserIdByKey(String appKey, String userName) {
        Cursor cursor = DbHelper.getDatabase().query(TABLE, new String[]{COL_UID},
                COL_APPKEY + "=? AND " + COL_USERNAME + "=?",
                new String[]{String.valueOf(appKey), String.valueOf(userName)}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    public static InternalUserInfo queryUser(long userId) {
        Cursor cursor = DbHelper.getDatabase().query(TABLE, null, WHERE_UID, idArgs(userId),
                null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Fills in, from the store, every entry of users whose value is still null. */
    public static void queryUsers(Map<Long, InternalUserInfo> users) {
        for (Map.Entry<Long, InternalUserInfo> entry : users.entrySet()) {
            if (entry.getValue() == null && entry.getKey() != null) {
                entry.setValue(queryUser(entry.getKey()));
            }
        }
    }

    public static List<UserInfo> queryAllUsers() {
        List<UserInfo> users = new ArrayList<>();
        Cursor cursor = DbHelper.getDatabase().query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                users.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    public static int update(ContentValues values, long userId) {
        ContentValues columns = new ContentValues(values);
        for (String key : values.keySet()) {
            if (!UPDATABLE_COLUMNS.contains(key)) {
                columns.remove(key);
            }
        }
        if (columns.size() == 0) {
            return 0;
        }
        return DbHelper.getDatabase().update(TABLE, columns, WHERE_UID, idArgs(userId));
    }

    public static void updateBatch(final Collection<Long> userIds, final ContentValues values) {
        DbHelper.runInTransaction(new DbHelper.TransactionCallback() {
            @Override
            public Object execInTransaction() {
                for (Long userId : userIds) {
                    if (userId != null) {
                        update(values, userId);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Stores the user's profile. A user not stored yet also gets its friend state, notes,
     * blacklist and visibility; a stored one keeps those.
     */
    public static void saveUser(InternalUserInfo user) {
        SQLiteDatabase db = DbHelper.getDatabase();
        ContentValues profile = profileValues(user);
        if (db.update(TABLE, profile, WHERE_UID, idArgs(user.getUserID())) == 0) {
            ContentValues all = new ContentValues(profile);
            putFriendState(all, user);
            all.put(COL_BLACKLIST, user.getBlacklist());
            all.put(COL_VISIBILITY, user.getVisibility());
            all.put(COL_UID, user.getUserID());
            db.insert(TABLE, null, all);
        }
    }

    public static String queryUserAvatar(long userId) {
        return queryText(userId, COL_AVATAR);
    }

    public static String queryUserNickname(long userId) {
        return queryText(userId, COL_NICKNAME);
    }

    /** The user's groups, none when the user has none, or null when the user is not stored. */
    public static String[] queryUserGroups(long userId) {
        Cursor cursor = DbHelper.getDatabase().query(TABLE, new String[]{COL_GROUPS}, WHERE_UID,
                idArgs(userId), null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return splitGroups(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    public static int queryUserStatus(long userId) {
        return queryNumber(userId, COL_STATUS);
    }

    public static int queryUserFlag(long userId) {
        return queryNumber(userId, COL_FLAG);
    }

    public static int queryUserFlagEx(long userId) {
        return queryNumber(userId, COL_FLAG_EX);
    }

    /**
     * Saves a list of users in one transaction. Each sync flag says which extra state the users
     * carry: a friend sync marks them all as friends with their notes, a star-friend sync takes
     * their friend state and notes as they are, and the blacklist and visibility syncs take
     * those flags.
     */
    public static class SaveUserInfosTransaction implements DbHelper.TransactionCallback {

        private final List<InternalUserInfo> mUsers;
        private final boolean mFromFriendSync;
        private final boolean mBlacklistSync;
        private final boolean mVisibleSync;
        private final boolean mStarFriendSync;

        public SaveUserInfosTransaction(List<InternalUserInfo> users, boolean isFromFriendSync,
                                        boolean isBlacklistSync, boolean isVisibleSync,
                                        boolean isStarFriendSync) {
            mUsers = users;
            mFromFriendSync = isFromFriendSync;
            mBlacklistSync = isBlacklistSync;
            mVisibleSync = isVisibleSync;
            mStarFriendSync = isStarFriendSync;
        }

        @Override
        public Object execInTransaction() {
            SQLiteDatabase db = DbHelper.getDatabase();
            int saved = 0;
            for (InternalUserInfo user : mUsers) {
                if (user == null) {
                    continue;
                }
                ContentValues values = profileValues(user);
                if (mFromFriendSync) {
                    values.put(COL_FRIEND, 1);
                    values.put(COL_NOTE_NAME, user.getNotename());
                    values.put(COL_NOTE_TEXT, user.getNoteText());
                } else if (mStarFriendSync) {
                    putFriendState(values, user);
                }
                if (mBlacklistSync) {
                    values.put(COL_BLACKLIST, user.getBlacklist());
                }
                if (mVisibleSync) {
                    values.put(COL_VISIBILITY, user.getVisibility());
                }
                if (db.update(TABLE, values, WHERE_UID, idArgs(user.getUserID())) == 0) {
                    values.put(COL_UID, user.getUserID());
                    db.insert(TABLE, null, values);
                }
                saved++;
            }
            return saved;
        }
    }

    private static ContentValues profileValues(InternalUserInfo user) {
        ContentValues values = new ContentValues();
        values.put(COL_USERNAME, user.getUserName());
        values.put(COL_APPKEY, user.getAppKey());
        values.put(COL_NICKNAME, user.getNickname());
        values.put(COL_AVATAR, user.getAvatar());
        values.put(COL_BIRTHDAY, user.getBirthday());
        values.put(COL_SIGNATURE, user.getSignature());
        values.put(COL_GENDER, user.getGender() != null ? user.getGender().ordinal() : 0);
        values.put(COL_REGION, user.getRegion());
        values.put(COL_ADDRESS, user.getAddress());
        values.put(COL_ALIAS, user.getAlias());
        values.put(COL_STATUS, user.getStatus());
        values.put(COL_FLAG, user.getFlag());
        values.put(COL_FLAG_EX, user.getFlagEx());
        values.put(COL_GROUPS, user.getGroups() != null ? TextUtils.join(GROUP_SEPARATOR, user.getGroups()) : null);
        values.put(COL_EXTRA, user.getExtra());
        values.put(COL_EXTRAS, JsonUtil.toJson(user.getUserExtras()));
        return values;
    }

    private static void putFriendState(ContentValues values, InternalUserInfo user) {
        values.put(COL_FRIEND, user.isFriend() ? 1 : 0);
        values.put(COL_NOTE_NAME, user.getNotename());
        values.put(COL_NOTE_TEXT, user.getNoteText());
    }

    private static InternalUserInfo fromCursor(Cursor cursor) {
        InternalUserInfo user = new InternalUserInfo();
        user.setUserID(cursor.getLong(cursor.getColumnIndexOrThrow(COL_UID)));
        user.setUserName(text(cursor, COL_USERNAME));
        user.setAppKey(text(cursor, COL_APPKEY));
        user.setNickname(text(cursor, COL_NICKNAME));
        user.setAvatar(text(cursor, COL_AVATAR));
        user.setBirthday(text(cursor, COL_BIRTHDAY));
        user.setSignature(text(cursor, COL_SIGNATURE));
        user.setGender(UserInfo.Gender.get(number(cursor, COL_GENDER)));
        user.setRegion(text(cursor, COL_REGION));
        user.setAddress(text(cursor, COL_ADDRESS));
        user.setAlias(text(cursor, COL_ALIAS));
        user.setNotename(text(cursor, COL_NOTE_NAME));
        user.setNoteText(text(cursor, COL_NOTE_TEXT));
        user.setIsFriend(number(cursor, COL_FRIEND) != 0);
        user.setBlacklist(number(cursor, COL_BLACKLIST));
        user.setVisibility(number(cursor, COL_VISIBILITY));
        user.setStatus(number(cursor, COL_STATUS));
        user.setFlag(number(cursor, COL_FLAG));
        user.setFlagEx(number(cursor, COL_FLAG_EX));
        String groups = text(cursor, COL_GROUPS);
        user.setGroups(groups != null ? splitGroups(groups) : null);
        user.setExtra(text(cursor, COL_EXTRA));
        String extras = text(cursor, COL_EXTRAS);
        Map<String, String> extraMap = TextUtils.isEmpty(extras) ? null
                : JsonUtil.<Map<String, String>>fromJson(extras, new TypeToken<Map<String, String>>() {
                }.getType());
        user.setUserExtras(extraMap);
        return user;
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int number(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static String queryText(long userId, String column) {
        Cursor cursor = DbHelper.getDatabase().query(TABLE, new String[]{column}, WHERE_UID,
                idArgs(userId), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static int queryNumber(long userId, String column) {
        Cursor cursor = DbHelper.getDatabase().query(TABLE, new String[]{column}, WHERE_UID,
                idArgs(userId), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String[] splitGroups(String groups) {
        return TextUtils.isEmpty(groups) ? new String[0] : groups.split(GROUP_SEPARATOR);
    }

    private static String[] idArgs(long userId) {
        return new String[]{String.valueOf(userId)};
    }
}
