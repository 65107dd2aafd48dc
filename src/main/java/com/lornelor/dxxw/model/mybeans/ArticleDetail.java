/*
 * Wraps an article response as a code plus one result object. The result holds the article's text
 * and metadata as Strings. Its related articles use NewsItem, the same item type that LifeDynamic
 * and Video_Bean carry.
 */
package com.lornelor.dxxw.model.mybeans;

import java.util.List;

/**
 * Answer of cms/articlewithrelated: an article with its related articles.
 */
public class ArticleDetail {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String articleId;
        private String articleTitle;
        private String articleOrigin;
        private String articleOriginLogo;
        private String channelId;
        /**
         * The body is one String, kept as received; nothing in this class parses it.
         */
        private String contentBody;
        private String journalist;
        private String editorial;
        /**
         * The publish time is text, in whatever format the response gives.
         */
        private String publishTime;
        private String visitUrl;
        /**
         * Null or empty when an article has no related entries.
         */
        private List<NewsItem> relatedList;

        public String getArticleId() {
            return articleId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getArticleOrigin() {
            return articleOrigin;
        }

        public String getArticleOriginLogo() {
            return articleOriginLogo;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getContentBody() {
            return contentBody;
        }

        public String getJournalist() {
            return journalist;
        }

        public String getEditorial() {
            return editorial;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getVisitUrl() {
            return visitUrl;
        }

        public List<NewsItem> getRelatedList() {
            return relatedList;
        }
    }
}
