package com.lornelor.dxxw.model;

/**
 * EventBus event: the chosen day (local midnight, epoch seconds) for the replay list.
 */
public class EventBusTimeBean {
    private int time;

    public EventBusTimeBean(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
