/*
 * Collects the fields of a comment request through setters only. It has no getters, so the fields
 * are read only by whatever serializes it, through reflection.
 */
package com.lornelor.dxxw.model.mybeans;

/**
 * Body of news-comment/save-comment, sent as JSON: the article, the comment or the reply to
 * parentCommentId, and who writes it.
 */
public class CommentParam {
    private String articleId;
    private String articleTitle;
    private String channelId;
    /**
     * Set only for a reply; left unset it stays null.
     */
    private String parentCommentId;
    private String comment;
    private String commentUserId;
    private String nickName;
    private String icon;
    /**
     * source is an int, so it stays 0 unless setSource is called, while every String field stays
     * null unless set.
     */
    private int source;
    private String tenantId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
