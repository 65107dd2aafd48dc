package com.lornelor.dxxw.model;

/**
 * EventBus event: the title of the programme that starts playing.
 */
public class ProgramBean {
    private String title;

    public ProgramBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
