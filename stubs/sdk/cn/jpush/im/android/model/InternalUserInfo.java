// Stand-in for the JMessage SDK's InternalUserInfo (not on Maven Central).
package cn.jpush.im.android.model;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * The SDK's writable user: what the store reads rows into and what the in-memory cache holds.
 */
public class InternalUserInfo extends UserInfo {

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setGender(Gender gender) {
        this.gender = gender != null ? gender : Gender.unknown;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFlagEx(int flagEx) {
        this.flagEx = flagEx;
    }

    public void setGroups(String[] groups) {
        this.groups = groups;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUserExtras(Map<String, String> userExtras) {
        this.userExtras = userExtras != null ? new HashMap<>(userExtras) : new HashMap<String, String>();
    }

    /**
     * Takes the profile of other. The blacklist flag, the visibility flag and the friend state
     * with its notes are taken only when the matching sync flag says other carries them.
     */
    public void updateFrom(InternalUserInfo other, boolean isBlacklistSync, boolean isVisibleSync,
                           boolean isStarFriendSync) {
        if (other == null) {
            return;
        }
        userName = other.userName;
        appKey = other.appKey;
        nickname = other.nickname;
        avatar = other.avatar;
        birthday = other.birthday;
        signature = other.signature;
        gender = other.gender;
        region = other.region;
        address = other.address;
        alias = other.alias;
        status = other.status;
        flag = other.flag;
        flagEx = other.flagEx;
        groups = other.groups;
        extra = other.extra;
        userExtras = new HashMap<>(other.userExtras);
        if (isBlacklistSync) {
            blacklist = other.blacklist;
        }
        if (isVisibleSync) {
            visibility = other.visibility;
        }
        if (isStarFriendSync) {
            isFriend = other.isFriend;
            notename = other.notename;
            noteText = other.noteText;
        }
    }
}
