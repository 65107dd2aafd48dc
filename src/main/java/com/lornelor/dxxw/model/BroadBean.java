package com.lornelor.dxxw.model;

/**
 * EventBus event from ProgrammeFragment (radio): the station's picture and the article id its chat room uses.
 */
public class BroadBean {
    private String url;
    private String article_id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }
}
