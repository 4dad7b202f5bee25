/*
 * Holds a code, message, an info object and a data object. The data object has if_see and a
 * pageList whose entries mix strings, an int biz30day, and double amounts and rates.
 */
package com.app.bfb.entites;

import java.util.List;

public class SeekListInfo {
    public int code;
    public String msg;
    public info info;
    public data data;
    public class info{
        public String pvid;
        /**
         * Boxed Boolean, so it defaults to null rather than false and needs a null check before
         * unboxing.
         */
        public Boolean ok;
        public String message;
    }
    public class data {
        public List<pageList> pageList;
        public int if_see;

        public class pageList {
            public String  shopTitle;
            public String  auctionId;
            public String  title;
            public String  pictUrl;
            public int  biz30day;
            public double  couponAmount;
            public String  userType;
            public double  tkRate;
            public String  fanli_je;
            public double  zkPrice;
        }
    }
}
