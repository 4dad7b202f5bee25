/*
 * Holds a code, message and data object with url, short_url, mobile_short_url and mobile_url
 * strings.
 */
package com.app.bfb.entites;

public class PTUrlInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public String url;
        public String short_url;
        public String mobile_short_url;
        public String mobile_url;
    }
}
