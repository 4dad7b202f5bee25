/*
 * Holds a code, message and Data object with if_see and two lists, tuiguang and haibao, that share
 * the Res type. Res is declared at the top level of PromotionInfo rather than inside Data. Each
 * Res holds its own list of Good entries.
 */
package com.app.bfb.entites;

import java.util.List;

public class PromotionInfo {



    public int code;
    public String msg;
    public Data data;

    public class Data {

        public int if_see;
        public List<Res> tuiguang;
        public List<Res> haibao;
    }

    public class Res {

        public int choose;

        public String cid;
        public String title;
        public String url;
        public String img;
        public String nick;
        public String order;
        public List<Good> goods;

        public class Good {
            /**
             * Java allows these static final fields in a non-static inner class only because they
             * are compile-time constants.
             */
            public static final String CODE_TB="1";
            public static final String CODE_JD="2";
            public static final String CODE_PDD="3";

            public String img;
            public String bankuai;
            public int cid;
            public long addtime;
            public String sell;


            public String data_id;
            public String title;
            public double price_jian;
            public String quanhoujia;
            public String fanli_je;
            public String laiyuan_type;
            public double discount_price;
            public String isshare;
            public String nick;

            public String lq_url;


        }
    }

}
