// Stand-in for Qiyu's YSFOptions (com.qiyukf.unicorn, not on Maven Central).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
}
