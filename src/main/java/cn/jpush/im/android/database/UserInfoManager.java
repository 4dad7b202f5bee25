/*
 * Keeps user records in the local database and a process-wide memory cache in step. Object lookups
 * check getCachedUser first, fall back to UserInfoDao and cache whatever the database returns,
 * while single-value getters such as getUserAvatar query UserInfoDao directly and skip the cache.
 * Writes go to the database first, through UserInfoDao or DbHelper, and then patch the cached
 * object in place only if one is already cached, so a write never adds a user to the cache. Column
 * keys come from the STRINGS and SYNC_STRINGS tables, built once by the static initializer when
 * the class loads. Every method is static except syncContacts, which callers reach through
 * getInstance.
 */
package cn.jpush.im.android.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.model.InternalUserInfo;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.android.utils.JsonUtil;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.android.utils.UserIdUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装UserInfoDao
 */
public final class UserInfoManager {

    /**
     * Created lazily by getInstance; it exists only so that the instance method syncContacts can
     * be called.
     */
    private static UserInfoManager instance;

    /**
     * Keys for ContentValues and DbHelper.update, filled once by decode. An index means the same
     * item in every method: for example, index 8 is written by updateStarred, clearNoteInfo,
     * clearAllNotes and syncContacts, always alongside the cached friend flag.
     */
    private static final String[] STRINGS;

    /**
     * Filled once by decodeSyncString; syncContacts uses indexes 4 and 1 as keys for the memo name
     * and memo text, and indexes 0, 2 and 3 for its log line.
     */
    private static final String[] SYNC_STRINGS;

    /**
     * Maps user id to the live InternalUserInfo object. getUserInfo hands out these same objects,
     * so the setters called by the update methods are seen by anyone holding a returned reference.
     */
    private static Map<Long, InternalUserInfo> userCache;


    /**
     * Private so the only instance is the one getInstance creates.
     */
    private UserInfoManager() {
    }

    /**
     * Unlike the other lookups, this one runs against the database handle the caller passes in.
     */
    public static long queryUserId(SQLiteDatabase db, String appKey) { return UserInfoDao.queryUserId(db, appKey);  }

    /**
     * A cache miss costs one database query; a user found there is cached, so the next call for
     * the same id returns the same object without touching the database.
     */
    public static InternalUserInfo getUserInfo(long myId) {
        InternalUserInfo userInfo = getCachedUser(myId);    // get in memory cache
        if (userInfo == null) {
            userInfo = UserInfoDao.queryUser(myId); // get user from database
            if (userInfo != null) {
                cacheUserInfo(userInfo);   //cache user on memory
            }
        }
        return userInfo;
    }

    /**
     * Derives the numeric id from app key and user name with UserIdUtils, then follows the same
     * cache-then-database path as the id overload, so both overloads share cache entries.
     */
    public static InternalUserInfo getUserInfo(String myAppkey, String myUserName) {
        long userId = UserIdUtils.getUserId(myAppkey, myUserName);
        InternalUserInfo userInfo = getCachedUser(userId);     // get in memory
        if (userInfo == null) {
            userInfo = UserInfoDao.queryUser(userId);   //get user from database
            if (userInfo != null) cacheUserInfo(userInfo); //cache user on memory
        }
        return userInfo;
    }

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance.
     */
    public synchronized static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /*
        批量获取用户, 缓存中没有的从数据库读取
     */
    public static List<InternalUserInfo> getUserInfos(Collection<Long> userIds) {
        if (userIds != null) {
            // A LinkedHashMap keeps the caller's order and collapses duplicates: ids [5, 3, 5]
            // give keys 5 then 3, so the result holds at most two users, in that order.
            Map<Long, InternalUserInfo> users = new LinkedHashMap<>();
            List<InternalUserInfo> result = new ArrayList<>();
            for (Long id : userIds) {
                // Each id is unboxed here, so every element of userIds must be non-null.
                long userId = id;
                users.put(userId, getCachedUser(userId));   // get in memory cache
            }
            // Cache misses are stored as null values; the database is queried only if at least one
            // id missed. An empty collection never reaches it and yields an empty list.
            if (users.containsValue(null)) {
                UserInfoDao.queryUsers(users);   // get missing users from database
                // The map is passed to the DAO and then scanned by cacheUserInfos, which caches
                // only entries that are no longer null.
                cacheUserInfos(users);
            }
            result.addAll(users.values());
            // Drops every null left for ids found neither in cache nor in the database, so the
            // result can be shorter than the input.
            result.removeAll(Collections.singleton(null));
            return result;
        }
        // A null collection gives null rather than an empty list.
        return null;
    }

    /**
     * Writes every entry of fields to the database as text, keyed by the map's own keys, then
     * mirrors only the recognised fields into a cached copy. fields must be non-null.
     */
    public static void updateUserInfo(long userID, Map<String, Object> fields) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String key;
            String value;
            // The extras value is serialised with JsonUtil; every other value is stored as its
            // String.valueOf form.
            if (UserInfo.Field.extras.toString().equals(entry.getKey())) {
                key = entry.getKey();
                value = JsonUtil.toJson(entry.getValue());
            } else {
                key = entry.getKey();
                value = String.valueOf(entry.getValue());
            }
            values.put(key, value);
        }
        // The database is written before the cache, and the cache is touched only when the user is
        // already cached.
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            // Only the fields in the map change; the others keep their cached values.
            if (fields.containsKey(UserInfo.Field.address.toString())) user.setAddress((String) fields.get(UserInfo.Field.address.toString()));
            if (fields.containsKey(UserInfo.Field.birthday.toString())) user.setBirthday((String) fields.get(UserInfo.Field.birthday.toString()));
            // The gender value must be an Integer for this cast; other fields are cast to String,
            // and extras to Map.
            if (fields.containsKey(UserInfo.Field.gender.toString())) user.setGender(UserInfo.Gender.get((Integer) fields.get(UserInfo.Field.gender.toString())));
            if (fields.containsKey(UserInfo.Field.region.toString())) user.setRegion((String) fields.get(UserInfo.Field.region.toString()));
            if (fields.containsKey(UserInfo.Field.nickname.toString())) user.setNickname((String) fields.get(UserInfo.Field.nickname.toString()));
            if (fields.containsKey(UserInfo.Field.signature.toString())) user.setSignature((String) fields.get(UserInfo.Field.signature.toString()));
            if (fields.containsKey(UserInfo.Field.extras.toString())) user.setUserExtras((Map) fields.get(UserInfo.Field.extras.toString()));
        }
    }

    /**
     * Clears the same keys that updateStarred, updateNoteName and updateNoteText write, for the
     * listed ids only, and mirrors this in cached users. It always returns true.
     */
    public static boolean clearNoteInfo(Collection<Long> userIdList) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[8], 0);
        values.put(STRINGS[6], "");
        values.put(STRINGS[3], "");

        UserInfoDao.updateBatch(userIdList, values);

        for (long id : userIdList) {
            InternalUserInfo info = getCachedUser(id);
            if (info != null) {
                info.setIsFriend(false);
                info.setNotename("");
                info.setNoteText("");
            }
        }
        return true;
    }

    /*
        @param: user
        @return 成功返回true, 失败返回fasle
     */
    public static boolean saveUserInfo(InternalUserInfo user) {
        // Returns false only for a null user; otherwise it saves and returns true.
        if (user != null) {
            UserInfoDao.saveUser(user);
            InternalUserInfo cachedUser = getCachedUser(user.getUserID());
            // The cached object is updated in place from user rather than replaced, so references
            // already handed out stay current. The three false flags take the blacklist,
            // visibility and star positions used by saveUserInfos.
            if (cachedUser != null) cachedUser.updateFrom(user, false, false, false);
            return true;
        } else {
            return  false;
        }
    }

    /*
        saveUserInfo批量操作
     */
    public static boolean saveUserInfos(List<InternalUserInfo> users, boolean isFromFriendSync,
                                        boolean isBlacklistSync, boolean isVisibleSync, boolean isStarFriendSync) {
        if (users != null) {
            // All users are saved in one DbHelper transaction; the cache is patched only after
            // runInTransaction returns.
            DbHelper.runInTransaction(new UserInfoDao.SaveUserInfosTransaction(users, isFromFriendSync,
                    isBlacklistSync, isVisibleSync, isStarFriendSync));
            for (InternalUserInfo info : users) {
                // update cache
                InternalUserInfo cachedUser = getCachedUser(info.getUserID());
                // isFromFriendSync goes only to the database transaction; the cache update takes
                // the other three flags.
                if (cachedUser != null) cachedUser.updateFrom(info, isBlacklistSync, isVisibleSync, isStarFriendSync);
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * Stores the enum's ordinal as text, e.g. a gender with ordinal 1 is written as "1", while the
     * cache keeps the enum itself. gender must be non-null.
     */
    public static boolean updateGender(long userID, UserInfo.Gender gender) {
        String gid = String.valueOf(gender.ordinal());
        ContentValues values = new ContentValues();
        values.put(STRINGS[17], gid);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setGender(gender);
        }
        return true;
    }

    /**
     * Like every single-field setter below, it writes one key for one user, updates the cached
     * object if present and always returns true.
     */
    public static boolean updateNoteName(long userID, String noteName) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[6], noteName);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setNotename(noteName);
        }
       return true;
    }

    public static boolean updateNoteText(long userID, String noteText) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[3], noteText);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setNoteText(noteText);
        }
        return true;
    }

    public static boolean updateNickname(long userID, String nick) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[10], nick);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setNickname(nick);
        }
        return true;
    }

    public static boolean updateStatus(long userID, int status) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[13], status);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setStatus(status);
        }
        return true;
    }

    public static boolean updateSignature(long userID, String signature) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[11], signature);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setSignature(signature);
        }
        return true;
    }

    public static boolean updateBlacklisted(long userID, boolean isBlacklisted) {
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0 in both the database and the cached object.
        values.put(STRINGS[4], isBlacklisted? 1:0);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setBlacklist(isBlacklisted? 1: 0);
        }
        return true;
    }

    public static boolean updateStarred(long userID, boolean isStarred) {
        ContentValues values = new ContentValues();
        // Writes the same key that clearNoteInfo resets to 0 and syncContacts sets to 1, and
        // mirrors it in the cached friend flag.
        values.put(STRINGS[8], isStarred? 1:0);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setIsFriend(isStarred);
        }
        return true;
    }

    public static boolean updateVisibility(long userID, boolean isVisibility) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[1], isVisibility? 1:0);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setVisibility(isVisibility? 1 : 0);
        }
        return true;
    }

    public static boolean updateExtra(long userID, String extra) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[12], extra);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setExtra(extra);
        }
        return true;
    }

    public static boolean updateAddress(long userID, String address) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[5], address);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setAddress(address);
        }
        return true;
    }

    public static boolean updateBirthday(long userID, String birthdayText) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[15], birthdayText);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setBirthday(birthdayText);
        }
        return true;
    }

    public static boolean updateRegion(long userID, String region) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[0], region);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setRegion(region);
        }
        return true;
    }

    public static boolean updateAlias(long userID, String alias) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[2], alias);
        UserInfoDao.update(values, userID);
        InternalUserInfo user = getCachedUser(userID);
        if (user != null) {
            user.setAlias(alias);
        }
        return true;
    }

    /*
        批量更新黑名单
     */
    public static boolean updateBlacklistedBatch(Collection<Long> userIdList, boolean isBlacklisted) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[4], isBlacklisted? 1:0);
        // One ContentValues is applied to every id in a single updateBatch call; the loop then
        // patches each cached user. userIdList must be non-null.
        UserInfoDao.updateBatch(userIdList, values);
        for (long id : userIdList) {
            InternalUserInfo info = getCachedUser(id);
            if (info != null) {
                info.setBlacklist(isBlacklisted? 1:0);
            }
        }
        return true;
    }

    /*
        批量更新是否可见
     */
    public static boolean updateVisibilityBatch(Collection<Long> userIdList, boolean isVisibility) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[1], isVisibility? 1:0);
        // Same shape as updateBlacklistedBatch, applied to the visibility key.
        UserInfoDao.updateBatch(userIdList, values);
        for (long id : userIdList) {
            InternalUserInfo info = getCachedUser(id);
            if (info != null) {
                info.setVisibility(isVisibility? 1:0);
            }
        }
        return true;
    }

    /**
     * Returns false for null. getUserInfo ignores the result because it checks for null before
     * calling.
     */
    private static boolean cacheUserInfo(InternalUserInfo userInfo) {
        if (userInfo != null) {
            userCache.put(userInfo.getUserID(), userInfo);
            return true;
        }
        return false;
    }

    /**
     * Returns null on a miss; the long id is boxed for the lookup.
     */
    private static InternalUserInfo getCachedUser(long userId) {
        return  userCache.get(userId);
    }

    /**
     * Empties only memory; stored rows stay, and later lookups reload users from the database.
     */
    public static void clearCache() {
        userCache.clear();
    }

    public static long queryUserIdByKey(String appKey, String userName) {
        return UserInfoDao.queryUserIdByKey(appKey, userName);
    }

    public static List<UserInfo> getAllUsers() {
        return UserInfoDao.queryAllUsers();
    }

    /**
     * Entries the database did not fill are still null and are skipped, because ConcurrentHashMap
     * rejects null keys and values. It always returns true.
     */
    private static boolean cacheUserInfos(Map<Long, InternalUserInfo> userList) {
        for (Map.Entry<Long, InternalUserInfo> entry : userList.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                userCache.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    public static String getUserAvatar(long userId) {
        return UserInfoDao.queryUserAvatar(userId);
    }

    public static String[] getUserGroups(long userId) {
        return UserInfoDao.queryUserGroups(userId);
    }

    public static int getUserStatus(long userId) {
        return UserInfoDao.queryUserStatus(userId);
    }

    public static int getUserFlag(long userId) { return UserInfoDao.queryUserFlag(userId);}

    public static int getUserFlagEx(long userId) { return UserInfoDao.queryUserFlagEx(userId);}
    public static String getUserNickname(long userId) {return UserInfoDao.queryUserNickname(userId);}

    static {
        // Runs once when the class loads. STRINGS gets 18 entries, matching the highest index
        // used, 17 in updateGender; SYNC_STRINGS gets 5, matching indexes 0 to 4 in syncContacts.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }

        String[] syncEncoded = { "", "", "", "", "" };
        SYNC_STRINGS = new String[syncEncoded.length];
        for (int index = 0; index < syncEncoded.length; index++) {
            SYNC_STRINGS[index] = decodeSyncString(syncEncoded[index]);
        }

        // The cache is created here, so it exists before any static method can run.
        userCache = new ConcurrentHashMap<Long, InternalUserInfo>();
    }

    // xor each char with a mask that repeats every 5 chars
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // Only positions 0, 1 and 2 have their own mask; positions 3 and 4 both fall to the
            // default. XOR is its own inverse, so applying the same masks twice gives back the
            // input.
            switch (index % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 75;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern returns the JVM's canonical instance of the string, so each decoded key is shared
        // with equal interned strings.
        return new String(chars).intern();
    }

    // same scheme as decode, with the masks used by syncContacts
    private static String decodeSyncString(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // Unlike decode, each of the five positions has its own mask.
            switch (index % 5) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 70;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public static boolean clearAllBlacklist() {
        // update database
        ContentValues values = new ContentValues();
        // Resets the blacklist key through a direct DbHelper.update rather than per-user DAO
        // calls; index 7 is the first argument and index 14 the third.
        values.put(STRINGS[4], 0);
        DbHelper.update(STRINGS[7],
                values,
                STRINGS[14],
                null);

        // update cache
        for (InternalUserInfo info : userCache.values()) {
            // Every cached user is reset, whether or not it was loaded through a lookup involving
            // the blacklist.
            if (info != null) info.setBlacklist(0);
        }
        return true;
    }

    public static boolean clearAllVisibility() {
        // update database
        ContentValues values = new ContentValues();
        // Same pattern as clearAllBlacklist, for the visibility key, with index 16 as the third
        // argument.
        values.put(STRINGS[1], 0);
        DbHelper.update(STRINGS[7],
                values,
                STRINGS[16],
                null);

        // update cache
        for (InternalUserInfo info : userCache.values()) {
            if (info != null) info.setVisibility(0);
        }
        return true;
    }

    public static boolean clearAllNotes() {
        // update database
        ContentValues values = new ContentValues();
        // Resets the three keys cleared by clearNoteInfo, but through one DbHelper.update, with
        // index 9 as the third argument; every cached user then loses its friend flag and both
        // notes.
        values.put(STRINGS[8], 0);
        values.put(STRINGS[6], "");
        values.put(STRINGS[3], "");
        DbHelper.update(STRINGS[7],
                values,
                STRINGS[9],
                null);

        // update cache
        for (InternalUserInfo info : userCache.values()) {
            if (info != null) {
                info.setIsFriend(false);
                info.setNotename("");
                info.setNoteText("");
            }
        }
        return true;
    }

    /*
        sync 联系人列表
        @param contacts userID&memo_name&memo_others
     */
    public final boolean syncContacts(final Map<Long, JsonModels.ContactInfoEntity> contacts) {
        // A null map is rejected with false; otherwise every entry is processed and true is
        // returned. Keys are unboxed, so they must be non-null.
        if (contacts == null) {
            return false;
        }

        // prepare values to store
        final ContentValues values = new ContentValues();
        // Every synced contact gets the key at index 8 set to 1, the value that updateStarred
        // writes for true.
        values.put(STRINGS[8], 1);

        DbHelper.runInTransaction(new DbHelper.TransactionCallback() {
            @Override
            public final Object execInTransaction() {
                for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : contacts.entrySet()) {
                    long userId = entry.getKey();
                    JsonModels.ContactInfoEntity contact = entry.getValue();
                    // Each entry starts from a fresh copy of the shared base values, so one
                    // contact's memo fields never carry over to the next.
                    ContentValues entryValues = new ContentValues(values);
                    // A null contact or null memo field is simply not written, so that stored note
                    // keeps its current value; only the index 8 flag is always set.
                    if (contact != null && contact.memo_name != null) {
                        entryValues.put(SYNC_STRINGS[4], contact.memo_name);
                    }
                    if (contact != null && contact.memo_others != null) {
                        entryValues.put(SYNC_STRINGS[1], contact.memo_others);
                    }
                    // Each contact is updated separately inside the one transaction, and its
                    // cached copy is patched right after its own database write.
                    UserInfoDao.update(entryValues, userId);
                    InternalUserInfo user = getCachedUser(userId);
                    if (user != null) {
                        user.setIsFriend(true);
                        if (contact != null && contact.memo_name != null) {
                            user.setNotename(contact.memo_name);
                        }
                        if (contact != null && contact.memo_others != null) {
                            user.setNoteText(contact.memo_others);
                        }
                    }
                    // Logs each contact's id and the exact values written, using SYNC_STRINGS
                    // entries for the tag and surrounding text.
                    Logger.d(SYNC_STRINGS[3],
                            new StringBuilder(SYNC_STRINGS[0]).append(userId).append(SYNC_STRINGS[2]).append(entryValues).toString());
                }
                return null;
            }
        });

        // Returns true once runInTransaction has finished processing the map.
        return true;
    }
}
