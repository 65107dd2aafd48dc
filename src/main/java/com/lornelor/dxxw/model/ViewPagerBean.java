package com.lornelor.dxxw.model;

/**
 * EventBus event from HomeActivity: the home tab now shown.
 */
public class ViewPagerBean {
    private int postion;

    public ViewPagerBean(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
