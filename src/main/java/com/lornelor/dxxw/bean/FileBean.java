package com.lornelor.dxxw.bean;

/**
 * Answer of basefile/upload: the stored file's path on the resource host, with its leading slash.
 */
public class FileBean {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
