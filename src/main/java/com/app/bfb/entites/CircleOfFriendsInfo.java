/*
 * Serializable holder of a code, message and a nested data object whose items list carries
 * per-entry fields. Every value except code is kept as text, total included.
 */
package com.app.bfb.entites;

import java.io.Serializable;
import java.util.List;

public class CircleOfFriendsInfo implements Serializable {
    public int code;
    public String msg;
    public data data;
    public class data implements Serializable {
        public String total;
        public List<items> items;
        /**
         * Non-static inner class, so serializing an item also writes the enclosing data and outer
         * instances, and building one needs an enclosing instance.
         */
        public class items implements Serializable {
            public String loginnum;
            public String level;
            public String daishu;
            public String realname;
            public String qq;
            public String ddusername;
            public String email;
            public String regtime;
            public String youxiao;
            public String ugw;
            public String tjr2;
            public String haoyou;
        }
    }
}
