/*
 * Holds a response code and the video articles as NewsItem entries, in the order received.
 */
package com.lornelor.dxxw.model;

import com.lornelor.dxxw.model.mybeans.NewsItem;

import java.util.List;

/**
 * A list of video articles.
 */
public class Video_Bean {
    private int code;
    private List<NewsItem> result;

    public int getCode() {
        return code;
    }

    public List<NewsItem> getResult() {
        return result;
    }
}
