/*
 * Holds a code, message and data with one shortUrl string.
 */
package com.app.bfb.entites;

public class ShareWapInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public String shortUrl;
    }
}
