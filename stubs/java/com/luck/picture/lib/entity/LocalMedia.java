// Stand-in for PictureSelector (com.luck): one local media file to preview.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final long duration;
    private final int mimeType;
    private final String pictureType;

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }
}
