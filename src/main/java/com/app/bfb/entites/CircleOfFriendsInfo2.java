/*
 * Holds a code, message and a paged data object. Total, page numbers, from/to bounds and page URLs
 * sit beside a list of DataBean entries, each linking to nested TjrBean, UserBean and
 * UserAnalyseBean objects. Every nested class is static, so each can be created without an
 * enclosing instance.
 */
package com.app.bfb.entites;

import java.util.List;

public class CircleOfFriendsInfo2 {

    public int code;
    public String msg;
    public DataBeanX data;

    public static class DataBeanX {

        public int total;
        public String per_page;
        public int current_page;
        public int last_page;
        public String next_page_url;
        /**
         * Typed as Object rather than String, so readers must check its runtime type before
         * treating it as text.
         */
        public Object prev_page_url;
        public int from;
        public int to;

        public String first_page_url;
        public String last_page_url;
        public String path;


        public List<DataBean> data;

        public static class DataBean {
            public int id;
            public int d_id;
            public int daishu;
            public int t_id;

            public TjrBean tjr;

            public UserBean user;

            public UserAnalyseBean user_analyse;

            public static class TjrBean {
                public int id;
            }

            public static class UserBean {

                public int id;

                /**
                 * Here tjr is a plain int, separate from the DataBean's tjr object of type
                 * TjrBean.
                 */
                public int tjr;
                public String ddusername;
                public String email;
                public String qq;
                public String regtime;
                public int loginnum;
                public int level;
                public TuijianrenBean tuijianren;

                public static class TuijianrenBean {
                    public String ddusername;
                    public int id;
                }
            }

            public static class UserAnalyseBean {
                public int uid;
                public int members;
                public int friends;
                public int times;
            }
        }
    }
}
