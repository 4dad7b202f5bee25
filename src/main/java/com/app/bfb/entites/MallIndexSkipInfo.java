/*
 * Holds a code, message and data object with a jump string. Inside data sits a nested mall class
 * with six string fields.
 */
package com.app.bfb.entites;

public class MallIndexSkipInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String jump;
        public class mall {
            public String sort;
            public String pindao_url;
            public String title;
            public String lm;
            public String cid;
            public String id;
        }
    }
}
