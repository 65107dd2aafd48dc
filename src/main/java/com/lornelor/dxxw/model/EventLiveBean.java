package com.lornelor.dxxw.model;

/**
 * EventBus event from ProgrammeFragment (TV): the channel to show, with its live stream, or PLAY_URL for a
 * catch-up programme, its picture, title and the article id its chat room uses.
 */
public class EventLiveBean {
    private int PLAY_CID;
    private String PLAY_TITLE;
    private String PLAY_URL;
    private String IMAGE_URL;
    private String Live_Url;
    private String article_id;

    public void setPLAY_CID(int PLAY_CID) {
        this.PLAY_CID = PLAY_CID;
    }

    public String getPLAY_TITLE() {
        return PLAY_TITLE;
    }

    public void setPLAY_TITLE(String PLAY_TITLE) {
        this.PLAY_TITLE = PLAY_TITLE;
    }

    public String getPLAY_URL() {
        return PLAY_URL;
    }

    public void setPLAY_URL(String PLAY_URL) {
        this.PLAY_URL = PLAY_URL;
    }

    public String getIMAGE_URL() {
        return IMAGE_URL;
    }

    public void setIMAGE_URL(String IMAGE_URL) {
        this.IMAGE_URL = IMAGE_URL;
    }

    public String getLive_Url() {
        return Live_Url;
    }

    public void setLive_Url(String Live_Url) {
        this.Live_Url = Live_Url;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }
}
