package com.lornelor.dxxw.model;

import java.io.Serializable;

/**
 * Answer of the app version check: code 0 on success and the newest version. Travels as the
 * "EXTRA" Serializable to ApkDownloadService.
 */
public class AppVersion implements Serializable {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int versionCode;
        private String description;
        private String downloadUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
