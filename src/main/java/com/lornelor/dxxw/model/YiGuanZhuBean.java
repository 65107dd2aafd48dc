/*
 * Holds a followed account's name and its articles. Each article has a title, a link and a list of
 * picture urls, which can be empty or null, so check it before reading an image.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One followed account with its latest articles.
 */
public class YiGuanZhuBean {
    private String name;
    private List<ArticlesBean> articles;

    public String getName() {
        return name;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String title;
        private String link;
        private List<ImagesBean> images;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
