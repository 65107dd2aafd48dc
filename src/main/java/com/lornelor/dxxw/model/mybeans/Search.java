/*
 * Wraps one page of news search results: a status code and a result holding contentSize and the
 * page's NewsItem list, whose items compare by id.
 */
package com.lornelor.dxxw.model.mybeans;

import java.util.List;

/**
 * One page of news search results.
 */
public class Search {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int contentSize;
        private List<NewsItem> content;

        public int getContentSize() {
            return contentSize;
        }

        public List<NewsItem> getContent() {
            return content;
        }
    }
}
