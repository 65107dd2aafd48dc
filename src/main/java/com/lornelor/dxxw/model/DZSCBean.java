package com.lornelor.dxxw.model;

/**
 * Like and collect state of an episode for the user.
 */
public class DZSCBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private boolean upvote;
        private boolean collect;

        public boolean isUpvote() {
            return upvote;
        }

        public boolean isCollect() {
            return collect;
        }
    }
}
