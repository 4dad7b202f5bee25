package com.app.bfb.entites;

import java.io.Serializable;

/**
 * Only declares the Serializable inner class nav with ID and title, which ShopReturnInfo uses for
 * its nav list.
 */
public class NavInfo {

    public class nav implements Serializable {
        public String ID;
        public String title;
    }
}
