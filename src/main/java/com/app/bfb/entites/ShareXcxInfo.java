/*
 * Holds a code, message and data object with path, xcxId, url, title, img and description strings.
 */
package com.app.bfb.entites;

public class ShareXcxInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public String path;
        public String xcxId;
        public String url;
        public String title;
        public String img;
        public String description;
    }
}
