/*
 * Wraps a list of items, each a non-static inner class of string profile fields. SubordinateInfo
 * extends this class and reuses its items type.
 */
package com.app.bfb.entites;

import java.util.List;

public class Items {
    public List<items> items;
        public class items {
            public String id;
            public String ddusername;
            public String realname;
            public String email;
            public String qq;
            public String regtime;
            public String loginnum;
            public String level;
            public String daishu;
            public String avatar;
            public String month;
            public String shareman;
        }
}
