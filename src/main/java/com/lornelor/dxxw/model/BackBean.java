package com.lornelor.dxxw.model;

/**
 * Plain answer of the old account endpoints: a message to show.
 */
public class BackBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
