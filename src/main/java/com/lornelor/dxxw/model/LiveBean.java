/*
 * Every field here is a String, including the page count and the state and paid markers inside
 * DataBean. They must be parsed or compared as text, not as numbers.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One page of lives.
 */
public class LiveBean {
    /**
     * The page count is text; Integer.parseInt throws on null or on non-digits.
     */
    private String pages;
    private List<DataBean> data;

    public String getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One live: ids, title, remark, state ("1" live, "2" replay), streams, share url, pictures, host name and
     * whether it is paid ("1").
     */
    public static class DataBean {
        private String articleid;
        private String live_roomid;
        private String live_title;
        private String live_remark;
        /**
         * Because this is a String, test it with equals; == on two equal strings can be false.
         */
        private String live_state;
        private String liveStream;
        private String vod_url;
        private String url;
        private String logo;
        private String useLogo;
        private String nickname;
        /**
         * Stays null when absent, so put the literal first, as in "1".equals(expense).
         */
        private String expense;

        public String getArticleid() {
            return articleid;
        }

        public String getLive_roomid() {
            return live_roomid;
        }

        public String getLive_title() {
            return live_title;
        }

        public String getLive_remark() {
            return live_remark;
        }

        public String getLive_state() {
            return live_state;
        }

        public String getLiveStream() {
            return liveStream;
        }

        public String getVod_url() {
            return vod_url;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getUseLogo() {
            return useLogo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getExpense() {
            return expense;
        }
    }
}
