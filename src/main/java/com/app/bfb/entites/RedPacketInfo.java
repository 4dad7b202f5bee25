/*
 * Holds code, message and data with an int onoff and tag, url and title strings.
 */
package com.app.bfb.entites;

public class RedPacketInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public int onoff;
        public String tag;
        public String url;
        public String title;

    }
}
