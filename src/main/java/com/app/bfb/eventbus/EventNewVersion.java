/*
 * Carries a VersionsInfo as an event; the constructor stores the reference as given, null
 * included, and the getter returns that same object.
 */
package com.app.bfb.eventbus;

import com.app.bfb.entites.VersionsInfo;

/**
 * 获取版本号
 */

public class EventNewVersion {

    private VersionsInfo mVersionsInfo;

    public EventNewVersion(VersionsInfo versionsInfo) {
        mVersionsInfo = versionsInfo;
    }

    public VersionsInfo getVersionsInfo() {
        return mVersionsInfo;
    }
}
