// Stand-in for the JMessage SDK's UserInfo model (not on Maven Central).
package cn.jpush.im.android.api.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An IM user as stored on this device.
 */
public abstract class UserInfo {

    /** Profile fields that can be updated together; each name is also the store's column name. */
    public enum Field {
        nickname, birthday, signature, gender, region, address, extras
    }

    public enum Gender {
        unknown, male, female;

        public static Gender get(int value) {
            Gender[] all = values();
            return value >= 0 && value < all.length ? all[value] : unknown;
        }
    }

    protected long userID;
    protected String userName;
    protected String appKey;
    protected String nickname;
    protected String avatar;
    protected String birthday;
    protected String signature;
    protected Gender gender = Gender.unknown;
    protected String region;
    protected String address;
    protected String alias;
    protected String notename;
    protected String noteText;
    protected boolean isFriend;
    protected int blacklist;
    protected int visibility;
    protected int status;
    protected int flag;
    protected int flagEx;
    protected String[] groups;
    protected String extra;
    protected Map<String, String> userExtras = new HashMap<>();

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSignature() {
        return signature;
    }

    public Gender getGender() {
        return gender;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public String getNotename() {
        return notename;
    }

    public String getNoteText() {
        return noteText;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }

    public int getFlagEx() {
        return flagEx;
    }

    public String[] getGroups() {
        return groups;
    }

    public String getExtra() {
        return extra;
    }

    public Map<String, String> getUserExtras() {
        return userExtras;
    }
}
