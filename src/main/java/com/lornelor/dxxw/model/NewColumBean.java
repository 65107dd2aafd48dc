/*
 * Holds a tab's columns as a list of categories, each with a category id and the channel names it
 * groups. code is the server's status number, and the result list keeps the order received.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * The columns of the TV tab.
 */
public class NewColumBean {
    private int code;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String categoryId;
        private List<DetailsBean> details;

        public String getCategoryId() {
            return categoryId;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public static class DetailsBean {
            private String channelName;

            public String getChannelName() {
                return channelName;
            }
        }
    }
}
