/*
 * Wraps a paged news response: a numeric code, then a result with the page's NewsItem list, its
 * size and the total page count. A caller can compare that count with its own page number to know
 * whether more pages exist.
 */
package com.lornelor.dxxw.model;

import com.lornelor.dxxw.model.mybeans.NewsItem;

import java.util.List;

/**
 * One page of life news.
 */
public class LifeDynamic {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<NewsItem> content;
        private int contentSize;
        private int totalPage;

        public List<NewsItem> getContent() {
            return content;
        }

        public int getContentSize() {
            return contentSize;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
