/*
 * Serializable holder of a code, message and data object with a string total, a count of string
 * tallies and a mallteam list. Its items list reuses the type TBIndentInfo.data.items instead of
 * declaring its own.
 */
package com.app.bfb.entites;

import java.io.Serializable;
import java.util.List;

public class StoreIndentInfo implements Serializable {
    public int code;
    public String msg;
    public data data;
    public class data implements Serializable {
        public String total;
        public List<TBIndentInfo.data.items> items;
        public count count;
        public List<mallteam> mallteam;
        public class count implements Serializable {
            public String all;
            public String invalid;
            public String finish;
            public String wait;
        }
        public class mallteam implements Serializable{
            public String cid;
            public String title;
        }
    }
}
