/*
 * Holds a code, message and data object whose six fields, uid, token and is_exist among them, are
 * all strings.
 */
package com.app.bfb.entites;

public class JsonInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String uid;
        public String token;
        public String is_exist;
        public String ecode;
        public String la_sign;
        public String name;
    }
}
