/*
 * Holds a code, message and data object with an items list, a string total and an int if_see. Each
 * item carries text and image fields plus its own goodsInfo list. That gives three levels of
 * non-static inner classes, so building one with new needs an enclosing instance at every level.
 */
package com.app.bfb.entites;

import java.util.List;

public class FaddishGoodsInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public List<items> items;
        public String total;
        public int if_see;

        public class items {
            public String type;
            public String title;
            public String contents;
            public String shareimg;
            public String addtime;

            public String baokuan_id;

            public List<goodsInfo> goodsInfo;

            public class goodsInfo {

                public String laiyuan_type;
                public String data_id;
                public String fanli_je;
                public String goodsContent;
                public String goods_title;
                public String url;
                public String nick;
                public double discount_price;
                public double price_jian;
                public String sell;
                public String img;
            }
        }
    }
}
