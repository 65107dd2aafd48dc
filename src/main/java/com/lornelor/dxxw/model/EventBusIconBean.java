package com.lornelor.dxxw.model;

/**
 * EventBus event: the user's new avatar url, after it was uploaded.
 */
public class EventBusIconBean {
    private String icon;

    public EventBusIconBean(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
