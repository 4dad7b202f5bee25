/*
 * Holds a string code, message, and data with is_exist, chat_user and is_chat_ok strings.
 */
package com.app.bfb.entites;

public class RegisterIm {
    public String code;
    public String msg;
    public data data;
    public class data {
        public String is_exist;
        public String chat_user;
        public String is_chat_ok;
    }
}
