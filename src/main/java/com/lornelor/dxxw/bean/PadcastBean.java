/*
 * Models the podcast home answer as nested plain classes: data wraps the banner images and the
 * category list. With no setters and no constructors taking values, the fields can be filled only
 * reflectively, which ties each value to its field's name.
 */
package com.lornelor.dxxw.bean;

import java.util.List;

/**
 * Podcast home page: banner images and the list of podcast categories.
 */
public class PadcastBean {
    /**
     * Getters return whatever was filled in, so data, images or list stay null when the answer
     * lacks them.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ImagesBean> images;
        private List<ListBean> list;

        public List<ImagesBean> getImages() {
            return images;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One banner: its picture and title.
         */
        public static class ImagesBean {
            private String image;
            private String title;

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * One podcast category; travels as JSON to PodcastActivity.
         */
        public static class ListBean {
            /**
             * The ids are kept as strings exactly as received, so callers compare them as text.
             */
            private String catid;
            private String catname;
            private String itemid;
            private String picurl;

            public String getCatid() {
                return catid;
            }

            public String getCatname() {
                return catname;
            }

            public String getItemid() {
                return itemid;
            }

            public String getPicurl() {
                return picurl;
            }
        }
    }
}
