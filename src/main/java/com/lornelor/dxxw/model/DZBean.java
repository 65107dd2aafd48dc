package com.lornelor.dxxw.model;

/**
 * Answer of a like or collect request.
 */
public class DZBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
