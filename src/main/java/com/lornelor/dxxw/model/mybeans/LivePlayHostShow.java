/*
 * Holds one page of a live room's host posts: a status code, then a Result with an overall total,
 * this page's size and its posts. Content compares and hashes by id alone, so posts repeated
 * across pages can be found or dropped with contains, indexOf or a hash set.
 */
package com.lornelor.dxxw.model.mybeans;

import java.util.List;

/**
 * One page of the host's posts in a live room.
 */
public class LivePlayHostShow {
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int total;
        private int contentSize;
        private List<Content> content;

        public int getTotal() {
            return total;
        }

        public int getContentSize() {
            return contentSize;
        }

        public List<Content> getContent() {
            return content;
        }
    }

    /**
     * One host post: text, picture, time and writer. Two posts are the same when their ids are equal.
     */
    public static class Content {
        private String id;
        private String content;
        private String picUrl;
        private String publishTime;
        private String user;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getUser() {
            return user;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Content)) {
                return false;
            }
            Content other = (Content) o;
            // A null id matches only the same instance, so posts without ids never collapse into
            // one. They all hash to 0, which still agrees with equals.
            return id != null && id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
