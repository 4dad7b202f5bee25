/*
 * Holds a code, message and data object with counts, flags and a list of items. In items, prices
 * and fanli_je are doubles and msgid, operation, sell and see are ints, while xj_uid and addtime
 * stay strings.
 */
package com.app.bfb.entites;

import java.util.List;

public class InformInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public int total;
        public String del;
        /**
         * if_see is a string here, while tao_fanli beside it is an int.
         */
        public String if_see;
        public int tao_fanli;
        public List<items> items;
        public class items {
            public int laiyuan_type;
            public String data_id;
            public double quanhoujia;
            public double price_jian;
            public String goods_title;
            public String nick;
            public String url;
            public String img;
            public String data;
            public String title;
            public String content;
            public double discount_price;
            public double fanli_je;
            public String xj_username;
            public String xj_uid;
            public int msgid;
            public int operation;
            public String addtime;
            public int sell;
            public int see;
        }
    }
}
