// Stand-in for the Phoenix picker: one picked file, with the compress/upload state the app keeps on it.
package com.guoxiaoxing.phoenix.core.model;

public class MediaEntity {
    private final String localPath;
    private final String mimeType;
    private final long duration;
    private final long size;
    private String compressPath;
    private String onlinePath;
    private boolean uploaded;

    public MediaEntity(String localPath, String mimeType, long duration, long size) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.duration = duration;
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getFileType() {
        return MimeType.getFileType(mimeType);
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
