// Stand-in for Qiyu's SavePowerConfig (com.qiyukf.unicorn, not on Maven Central).
package com.qiyukf.unicorn.api;

/** Power-saving settings of the service connection; the defaults are kept. */
public class SavePowerConfig {
}
