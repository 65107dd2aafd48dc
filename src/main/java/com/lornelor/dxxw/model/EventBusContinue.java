package com.lornelor.dxxw.model;

/**
 * EventBus event from AudioPlayService: 1 when playback goes on from the notification.
 */
public class EventBusContinue {
    private int anInt;

    public EventBusContinue(int anInt) {
        this.anInt = anInt;
    }

    public int getAnInt() {
        return anInt;
    }
}
