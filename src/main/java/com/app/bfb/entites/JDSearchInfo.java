/*
 * Holds a code, message and a static DataBean with an int tag, fanli_je and url.
 */
package com.app.bfb.entites;

public class JDSearchInfo {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int tag;
        public String fanli_je;
        public String url;
    }
}
