/*
 * Extends Items to reuse its items type; data pairs that list with an int total.
 */
package com.app.bfb.entites;

import java.util.List;

public class SubordinateInfo extends Items {
    public int code;
    public String msg;
    public data data;
    public class data {
        public int total;
        public List<items> items;
    }
}
