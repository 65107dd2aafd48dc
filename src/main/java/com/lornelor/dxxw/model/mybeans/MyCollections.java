package com.lornelor.dxxw.model.mybeans;

import java.util.List;

/**
 * The user's collected articles.
 */
public class MyCollections {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One collect: the article id, the article's ObjectInfo as JSON and when it was collected.
     */
    public static class ResultBean {
        private String objectId;
        private String objectInfo;
        private String createTime;

        public String getObjectId() {
            return objectId;
        }

        public String getObjectInfo() {
            return objectInfo;
        }

        public String getCreateTime() {
            return createTime;
        }
    }

    /**
     * What a collect remembers of its article, sent as JSON with the collect request.
     */
    public static class ObjectInfo {
        private String id;
        private String title;
        private String origin;
        private String publishDate;

        public ObjectInfo(NewsItem newsItem) {
            this.id = newsItem.getId();
            this.title = newsItem.getTitle();
            this.origin = newsItem.getOrigin();
            this.publishDate = newsItem.getPublishDate();
        }

        public String getTitle() {
            return title;
        }

        public String getOrigin() {
            return origin;
        }
    }
}
