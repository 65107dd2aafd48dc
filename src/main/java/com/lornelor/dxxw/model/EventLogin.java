package com.lornelor.dxxw.model;

/**
 * EventBus event of the login state: "yes" after a login, "no" after a logout.
 */
public class EventLogin {
    private String isLogind;

    public EventLogin(String isLogind) {
        this.isLogind = isLogind;
    }

    public String getIsLogind() {
        return isLogind;
    }
}
