/*
 * Holds a code, message and a static DataBean with a url and a list of ImgBean entries, each
 * holding an int ID and a shareimg string.
 */
package com.app.bfb.entites;

import java.util.List;

public class ShareRegisterUrlInfo {


    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String url;
        public List<ImgBean> img;
        public static class ImgBean {

            public int ID;
            public String shareimg;
        }
    }
}
