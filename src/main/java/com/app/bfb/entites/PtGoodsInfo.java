/*
 * Serializable holder of a code, message and data object with a title, double prices, sell and
 * fanli_je as strings, and a list of image strings.
 */
package com.app.bfb.entites;

import java.io.Serializable;
import java.util.List;

public class PtGoodsInfo implements Serializable {
    public int code;
    public String msg;
    public data data;
    public class data implements Serializable {
        public String title;
        public double discount_price;
        public double quanhoujia;
        public String sell;
        public double price_jian;
        public String fanli_je;
        public List<String> images;
    }
}
