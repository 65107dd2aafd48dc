package com.lornelor.dxxw.model.mybeans;

/**
 * The launch picture configuration.
 */
public class LaunchPage {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Whether the launch picture is on, its picture for each screen ratio, and whether the app has
     * downloaded it (set by WelcomeActivity before it stores this config).
     */
    public static class ResultBean {
        private boolean status;
        private String image0;
        private String image1;
        private String image2;
        private String image3;
        private boolean downloadSuccess;

        public boolean isStatus() {
            return status;
        }

        public String getImage0() {
            return image0;
        }

        public String getImage1() {
            return image1;
        }

        public String getImage2() {
            return image2;
        }

        public String getImage3() {
            return image3;
        }

        public void setDownloadSuccess(boolean downloadSuccess) {
            this.downloadSuccess = downloadSuccess;
        }
    }
}
