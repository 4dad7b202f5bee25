// Stand-in for Qiyu's StatusBarNotificationConfig (com.qiyukf.unicorn, not on Maven Central).
package com.qiyukf.unicorn.api;

/** How new service messages are notified; the defaults are kept. */
public class StatusBarNotificationConfig {
}
