/*
 * Holds api, v, an untyped ret list and data with untyped pages and images lists.
 */
package com.app.bfb.entites;

import java.util.List;

public class CommodityDetailInfo {
    public data data;

    public List ret;
    public String v;
    public String api;

    public class data {
        public List pages;
        public List images;
    }
}
