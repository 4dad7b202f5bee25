/*
 * Serializable holder of a code, message and a paged Data object with if_see, total, current_page,
 * a Nav list and an items list stored under the name data. The nested classes are static, so none
 * needs an enclosing instance.
 */
package com.app.bfb.entites;

import java.io.Serializable;
import java.util.List;

public class CommodityInfo2 implements Serializable {


    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {

        public int if_see;
        public int total;
        public int current_page;
        public List<Nav> nav;

        public List<items> data;

        public static class Nav implements Serializable {

            public String catid;
            public String title;
            public String img;

        }

        public static class items implements Serializable {
            public int laiyuan;
            public String price;

            public String cid;
            /**
             * quanhoujia is a double, while price and quan_price are strings, so comparing them
             * needs a parse step.
             */
            public double quanhoujia;

            public String quan_price;

            public String nick;
            public String tuijian;
            public String isshare;
            public String lq_url;
            public String data_id;

            public String img;

            public String title;

            public int sell;

            public String fanli_je;

        }
    }
}
