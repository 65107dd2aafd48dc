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
     * One album; travels as JSON to VideoAlbmActivity.
     */
    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
