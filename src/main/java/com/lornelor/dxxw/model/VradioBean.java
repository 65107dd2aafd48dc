package com.lornelor.dxxw.model;

/**
 * EventBus event from New_VradioFragment: the video/TV tab now shown.
 */
public class VradioBean {
    private int postion;

    public VradioBean(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
