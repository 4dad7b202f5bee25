/*
 * Holds app-wide constants: an external directory path and the integer codes 1, 2 and 3 for a
 * commodity's source.
 */
package com.app.bfb.constant;

public class Constants {
    public static final String EXTERNAL_DIR = "/aikebao";

    /**
     * 淘宝
     */
    public static final int COMMODITY_LAIYUAN_TB = 1;
    /**
     * 京东
     */
    public static final int COMMODITY_LAIYUAN_JD = 2;
    /**
     * 拼多多
     */
    public static final int COMMODITY_LAIYUAN_PDD = 3;
}
