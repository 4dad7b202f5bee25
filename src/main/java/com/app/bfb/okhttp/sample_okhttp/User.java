package com.app.bfb.okhttp.sample_okhttp;

/**
 * Sample bean that UserCallback reads from a JSON answer.
 */
public class User {

    /**
     * Both fields start as null until they are filled.
     */
    public String username;
    public String password;
}
