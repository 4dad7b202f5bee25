/*
 * Holds a code, message and data with qq and wechat strings.
 */
package com.app.bfb.entites;

public class BindingInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public String qq;
        public String wechat;
    }
}
