/*
 * Serializable holder of a code, message and a data object carrying a Nav list, an items list, an
 * int total and flags. The nested classes are static, so each can be created and serialized
 * without an enclosing instance.
 */
package com.app.bfb.entites;

import java.io.Serializable;
import java.util.List;

public class CommodityInfo implements Serializable {
    public int code;
    public String msg;
    public data data;

    public static class data implements Serializable {
        public List<Nav> nav;
        public List<items> items;
        public int total;
        public String cio;
        public int if_see;

        public static class Nav implements Serializable {
            public String catid;
            public String title;
            public String img;
        }
        /**
         * Prices are mixed: quanhoujia, price_jian and discount_price are doubles, while price and
         * price_man stay strings, so arithmetic across them needs parsing first.
         */
        public static class items implements Serializable {
            public String isshare;
            public String addtime;
            public String content;
            /**
             * A String field named data inside items, separate from the outer data object.
             */
            public String data;
            public int laiyuan_type;
            public int sell;
            public String cid;
            public double quanhoujia;
            public double price_jian;
            public String goods_title;
            public String lq_url;
            public String nick;
            public String fanli_je;
            public String see;
            public String data_id;
            public String price;
            public String img;
            public String tg_url;
            public String operation;
            public String price_man;

            public String id;
            public String url;
            public String title;
            public double discount_price;

            public String quan_condition;

            public String shopType;
            public String msgid;

        }
    }


}
