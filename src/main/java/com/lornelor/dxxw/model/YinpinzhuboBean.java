/*
 * Holds a host's user name, icon and description text, read through the getters only.
 */
package com.lornelor.dxxw.model;

/**
 * The host of a podcast episode.
 */
public class YinpinzhuboBean {
    private String username;
    private String usericon;
    private String userdesc;

    public String getUsername() {
        return username;
    }

    public String getUsericon() {
        return usericon;
    }

    public String getUserdesc() {
        return userdesc;
    }
}
