/*
 * Holds a code, message and data object with a query list of highlight and keyword string pairs.
 */
package com.app.bfb.entites;

import java.util.List;

public class SeekRealInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public List<query> query;
        public class query {
            public String highlight;
            public String keyword;
        }
    }
}
