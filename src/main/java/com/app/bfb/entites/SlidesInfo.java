/*
 * Holds a code, message and data object with a slides list, if_see and a host string. In each
 * slide price and coupon are doubles; every other slide field, sale and fanli_je included, is a
 * string.
 */
package com.app.bfb.entites;

import java.util.List;

public class SlidesInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public List<slides> slides;
        public int if_see;
        public String host;
        public class slides{
            public String title;
            public String sale;
            public double price;
            public double coupon;
            public String nick;
            public String url;
            public String fanli_je;
            public String shareimg;
            public String img;
            public String shopid;
            public String ID;
            public String kl;
            public String choose;
            public String android_package;
        }
    }
}
