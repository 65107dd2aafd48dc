package com.lornelor.dxxw.model;

/**
 * EventBus event from HomeActivity asking the players to pause.
 */
public class EventBusPauseBean {
    private boolean pause;

    public EventBusPauseBean(boolean pause) {
        this.pause = pause;
    }
}
