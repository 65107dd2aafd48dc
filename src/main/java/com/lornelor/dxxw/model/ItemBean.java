/*
 * Carries one article's display data plus two user flags. Only the flags have setters, so they are
 * the only fields that change after the bean is built.
 */
package com.lornelor.dxxw.model;

/**
 * One topic article: picture, title, link, description, channel and time, and whether the user liked
 * or collected it. Travels as JSON to HuaTiActivity.
 */
public class ItemBean {
    private String src;
    private String title;
    private String link;
    private String desc;
    private String channel;
    private String createtime;
    /**
     * A boxed Boolean, so null stands for not yet known; unboxing a null into a boolean throws
     * NullPointerException.
     */
    private Boolean isdianzan;
    private Boolean isshoucang;

    /**
     * Leaves desc, channel, createtime and both flags null.
     */
    public ItemBean(String src, String title, String link) {
        this.src = src;
        this.title = title;
        this.link = link;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getChannel() {
        return channel;
    }

    public String getCreatetime() {
        return createtime;
    }

    public Boolean getIsdianzan() {
        return isdianzan;
    }

    public void setIsdianzan(Boolean isdianzan) {
        this.isdianzan = isdianzan;
    }

    public Boolean getIsshoucang() {
        return isshoucang;
    }

    public void setIsshoucang(Boolean isshoucang) {
        this.isshoucang = isshoucang;
    }
}
