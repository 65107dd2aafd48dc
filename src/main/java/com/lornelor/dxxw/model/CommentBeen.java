/*
 * Read-only model of one page of comments: pages gives the page count and list holds the entries,
 * each with author name, avatar, creation time and text.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One page of the user's comments.
 */
public class CommentBeen {
    private int pages;
    private List<Listbean> list;

    public int getPages() {
        return pages;
    }

    public List<Listbean> getList() {
        return list;
    }

    /**
     * One comment; createtime is kept as the raw string it arrives as.
     */
    public static class Listbean {
        private String username;
        private String usericon;
        private String createtime;
        private String content;

        public String getUsername() {
            return username;
        }

        public String getUsericon() {
            return usericon;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getContent() {
            return content;
        }
    }
}
