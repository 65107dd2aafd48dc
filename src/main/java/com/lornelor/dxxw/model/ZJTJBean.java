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
     * an XWBean.ListBean: the fields keep XWBean.ListBean's names.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String category;
        private String description;
        private String icon_url;
        private String keywords;
        private String sharepath;
        private String total;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getTotal() {
            return total;
        }
    }
}
