/*
 * Holds one page of flat comments: result.pages is the page count and result.list the comments,
 * each with writer, time, content and a fileType text. NewExpandableBean carries the same comment
 * fields plus a children list for replies.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One page of comments.
 */
public class NewCommentBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * A loader can compare this with its page index to stop paging.
         */
        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String creater;
            private String createTime;
            private String content;
            private String fileType;

            public String getCreater() {
                return creater;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public String getFileType() {
                return fileType;
            }
        }
    }
}
