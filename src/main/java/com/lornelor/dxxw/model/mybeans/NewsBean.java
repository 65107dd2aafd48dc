/*
 * Wraps one page of articles: a status code and a result whose content is that page's NewsItem
 * list, kept as an ArrayList.
 */
package com.lornelor.dxxw.model.mybeans;

import java.util.ArrayList;

/**
 * One page of articles.
 */
public class NewsBean {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private ArrayList<NewsItem> content;

        public ArrayList<NewsItem> getContent() {
            return content;
        }
    }
}
