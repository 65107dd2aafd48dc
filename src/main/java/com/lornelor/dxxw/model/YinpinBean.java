/*
 * Holds one page of episodes. Each episode carries its id, title, channel, playlist, src and share
 * path, all as Strings.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One page of episodes of a podcast album.
 */
public class YinpinBean {
    /**
     * The page count is text; parse it before comparing it with a page number.
     */
    private String pages;
    private List<ListBean> list;

    public String getPages() {
        return pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String channel;
        private String playlist;
        private String src;
        private String sharepath;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getChannel() {
            return channel;
        }

        public String getPlaylist() {
            return playlist;
        }

        public String getSrc() {
            return src;
        }

        public String getSharepath() {
            return sharepath;
        }
    }
}
