package com.lornelor.dxxw.model;

/**
 * EventBus event: the chosen live (a LiveBean.DataBean as JSON) for the live player screens.
 */
public class EventbusLivebean {
    public String eventbuslive;

    public EventbusLivebean(String eventbuslive) {
        this.eventbuslive = eventbuslive;
    }
}
