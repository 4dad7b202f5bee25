/*
 * Holds api, v, a string ret list and a static DataBean. The DataBean has a sellerId, a
 * WdescContentBean whose pages list holds strings, and a list of name and value item properties.
 */
package com.app.bfb.entites;

import java.util.List;

public class TBCommodityDetailImageInfo {


    public String api;
    public DataBean data;
    public String v;
    public List<String> ret;

    public static class DataBean {

        public String sellerId;
        public WdescContentBean wdescContent;
        public List<ItemPropertiesBean> itemProperties;

        public static class WdescContentBean {
            public List<String> pages;
        }

        public static class ItemPropertiesBean {

            public String name;
            public String value;
        }
    }
}
