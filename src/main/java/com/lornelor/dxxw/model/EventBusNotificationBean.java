package com.lornelor.dxxw.model;

/**
 * EventBus event for the notification bar, posted when a player screen opens.
 */
public class EventBusNotificationBean {
    private int type;

    public EventBusNotificationBean(int type) {
        this.type = type;
    }
}
