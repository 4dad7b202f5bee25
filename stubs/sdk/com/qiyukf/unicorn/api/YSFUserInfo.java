// Stand-in for Qiyu's YSFUserInfo (com.qiyukf.unicorn, not on Maven Central): who is asking for service.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    /** The app's id of the user. */
    public String userId;
    /** The user's details, as the JSON array Qiyu expects. */
    public String data;
}
