// Stand-in for the JMessage SDK's utils.UserIdUtils (not on Maven Central).
package cn.jpush.im.android.utils;

import cn.jpush.im.android.database.UserInfoDao;

public class UserIdUtils {

    /** The id of the stored user with this app key and user name, or 0 when none is stored. */
    public static long getUserId(String appKey, String userName) {
        return UserInfoDao.queryUserIdByKey(appKey, userName);
    }
}
