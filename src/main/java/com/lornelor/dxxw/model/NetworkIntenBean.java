package com.lornelor.dxxw.model;

/**
 * EventBus event from InteractionFragment: 1 when a request did not succeed.
 */
public class NetworkIntenBean {
    private int type;

    public NetworkIntenBean(int type) {
        this.type = type;
    }
}
