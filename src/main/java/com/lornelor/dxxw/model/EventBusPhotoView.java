package com.lornelor.dxxw.model;

/**
 * EventBus event: a picture to show full screen in NetworkActivity.
 */
public class EventBusPhotoView {
    private String url;

    public String getUrl() {
        return url;
    }
}
