/*
 * Holds a code, message and a static DataBean with a list of ItemsBean entries. Every item field
 * is a string, price, quanhoujia, sale and coupon included, so numeric use needs parsing.
 */
package com.app.bfb.entites;

import java.util.List;

public class SeekPDDListInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ItemsBean> items;
        public static class ItemsBean {
            public String shopid;
            public String title;
            public String shopTitle;
            public String price;
            public String quanhoujia;
            public String sale;
            public String coupon;
            public String img;
            public String fanli_je;
        }
    }
}
