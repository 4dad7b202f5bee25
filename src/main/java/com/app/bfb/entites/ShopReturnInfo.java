/*
 * Serializable holder of a code, message and data object with a string total, a list of
 * NavInfo.nav entries, and a list of malls. Each mall has string ID, type, title, fan, img, cid
 * and url fields.
 */
package com.app.bfb.entites;

import java.io.Serializable;
import java.util.List;

public class ShopReturnInfo implements Serializable {
    public int code;
    public String msg;
    public data data;
    public class data implements Serializable {
        public String total;
        public List<NavInfo.nav> nav;
        public List<malls> malls;
        public class malls implements Serializable {
            public String ID;
            public String type;
            public String title;
            public String fan;
            public String img;
            public String cid;
            public String url;
        }
    }
}
