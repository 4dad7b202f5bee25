/*
 * Holds a code and a static DataBean with a list, a total and if_see, but no message field. In
 * each ListBean only fanli_je is a double; coupon, price and sale are strings.
 */
package com.app.bfb.entites;

import java.util.List;

public class SeekTBListInfo {
    public int code;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> list;
        public int total;
        public int if_see;
        public static class ListBean {
            public String  shopTitle;
            public String  title;
            public String  img;
            public String  coupon;
            public String  price;
            public String  shopid;
            public String  sale;
            public double  fanli_je;
        }
    }
}
