package com.lornelor.dxxw.model;

/**
 * EventBus event of the background audio state: 1 playing, 0 paused or stopped.
 */
public class EventBusPlayBean {
    private int play;

    public EventBusPlayBean(int play) {
        this.play = play;
    }

    public int getPlay() {
        return play;
    }
}
