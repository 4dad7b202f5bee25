/*
 * Holds a code, message and Data with exception, OriginalBean and HeadersBean parts. OriginalBean
 * carries access_token, an int expires_in and a UserBean with id, names, and integer money and
 * jifenbao.
 */
package com.app.bfb.entites;

public class NewLoginInfo {


    public int code;
    public String msg;
    public Data data;

    public static class Data {

        public Object exception;
        public OriginalBean original;
        public HeadersBean headers;

        public static class OriginalBean {

            public String access_token;
            public int expires_in;
            public UserBean user;

            public static class UserBean {

                public int id;
                public String ddusername;
                public String realname;
                public int money;
                public int jifenbao;
            }
        }

        public static class HeadersBean {
        }
    }
}
