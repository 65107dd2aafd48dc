/*
 * Holds one page of podcast albums; pages is a String and must be parsed before use as a number.
 * ZJTJBean.ListBean extends ListBean, so changes here also change what that subclass carries.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One page of podcast albums.
 */
public class XWBean {
    private String pages;
    private List<ListBean> list;

    public String getPages() {
        return pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One podcast album; travels as JSON to DPZJActivity.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String category;
        private String description;
        private String icon_url;
        private String keywords;
        private String sharepath;
        /**
         * The total is text; parse it before counting or comparing.
         */
        private String total;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getSharepath() {
            return sharepath;
        }

        public String getTotal() {
            return total;
        }
    }
}
