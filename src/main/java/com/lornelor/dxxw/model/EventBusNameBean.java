package com.lornelor.dxxw.model;

/**
 * EventBus event: the user's new nickname.
 */
public class EventBusNameBean {
    private String name;

    public EventBusNameBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
