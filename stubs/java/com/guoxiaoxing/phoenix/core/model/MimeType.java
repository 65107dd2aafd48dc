// Stand-in for the Phoenix picker: the file kinds the picker tells apart.
package com.guoxiaoxing.phoenix.core.model;

public final class MimeType {
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;

    private MimeType() {
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }

    /** The kind for a mime type such as "video/mp4"; anything that is not a video counts as an image. */
    public static int getFileType(String mimeType) {
        return mimeType != null && mimeType.startsWith("video") ? VIDEO : IMAGE;
    }
}
