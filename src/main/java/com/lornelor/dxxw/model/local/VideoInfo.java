package com.lornelor.dxxw.model.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video being played and the position reached, in ms. Travels as the "EXTRA_1" Parcelable between
 * the player screens and the floating window so playback goes on where it was.
 */
public class VideoInfo implements Parcelable {
    private String url;
    private long curPosition;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        url = in.readString();
        curPosition = in.readLong();
    }

    public VideoInfo(String url, long curPosition) {
        this.url = url;
        this.curPosition = curPosition;
    }

    public String getUrl() {
        return url;
    }

    public long getCurPosition() {
        return curPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(curPosition);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
