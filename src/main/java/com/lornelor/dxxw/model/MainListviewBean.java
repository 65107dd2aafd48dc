package com.lornelor.dxxw.model;

/**
 * A list of posts with pictures.
 */
public class MainListviewBean {
    public static class ListBean {
        public static class ImagesBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
