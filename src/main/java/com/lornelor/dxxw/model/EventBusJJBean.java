package com.lornelor.dxxw.model;

/**
 * Sticky EventBus event carrying the edited self-introduction (简介) to PersonalinfoActivity.
 */
public class EventBusJJBean {
    public String jianjie;
}
