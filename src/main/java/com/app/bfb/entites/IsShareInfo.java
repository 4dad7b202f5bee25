/*
 * Holds string code and msg, plus data with share and count.
 */
package com.app.bfb.entites;

public class IsShareInfo {
    public String code;
    public String msg;
    public data data;
    public class data {
        public String share;
        public String count;
    }
}
