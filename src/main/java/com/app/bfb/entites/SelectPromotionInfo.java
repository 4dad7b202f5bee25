/*
 * Holds a code, message and Data with a res list. Res is declared beside Data and keeps choose as
 * a string.
 */
package com.app.bfb.entites;

import java.util.List;

public class SelectPromotionInfo {
    public int code;
    public String msg;
    public Data data;
    public class Data{
        public List<Res> res;
    }
    public class Res{
        public String img;
        public String url;
        public String title;
        public String choose;
    }
}
