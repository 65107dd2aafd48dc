package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One followed account with its latest articles.
 */
public class YiGuanZhuBean {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public static class ImagesBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
