/*
 * Carries one station's id, name, picture, description and stream url list. Unlike HenanBean it
 * has no programme, hotline or video fields and is not Parcelable.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One station of the listen-to-TV list.
 */
public class Radiobean {
    private int cid;
    private String name;
    private String image;
    private String description;
    private List<String> streams;

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getStreams() {
        return streams;
    }
}
