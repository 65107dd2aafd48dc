package com.lornelor.dxxw.model;

import java.util.List;

/**
 * Recommended podcast albums.
 */
public class ZJTJBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One album; travels as JSON to VideoAlbmActivity, and to DPZJActivity, which reads it back as
     * an XWBean.ListBean.
     */
    public static class ListBean extends XWBean.ListBean {
    }
}
