package com.lornelor.dxxw.model;

/**
 * One day of the programme day strips: its date "yyyy-MM-dd", its weekday name and its local midnight
 * in epoch seconds.
 */
public class WeekBean {
    private String date;
    private String name;
    private int time;

    public WeekBean(String date, String name, int time) {
        this.date = date;
        this.name = name;
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }
}
