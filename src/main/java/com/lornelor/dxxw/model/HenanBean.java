/*
 * Carries a station's data between screens as a Parcel. The Parcel constructor reads fields in the
 * order writeToParcel writes them, and CREATOR rebuilds single beans and arrays from that stream.
 * The two lighter constructors leave every field they do not take at null or 0.
 */
package com.lornelor.dxxw.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One radio or TV station: its channel id, name, picture, programme now on, frequency, hotline, audio
 * streams and video streams. Travels as the "EXTRA" Parcelable to RadioPlayActivity.
 */
public class HenanBean implements Parcelable {
    private int cid;
    private String name;
    private String image;
    private String live;
    private String description;
    private String FM;
    private String hotline;
    private String interact;
    private int isprograms;
    private String time;
    private String article_id;
    private List<String> streams;
    private List<String> video_streams;

    public HenanBean() {
    }

    /** The station now playing, as MyApp.intentpayer knows it. */
    public HenanBean(int cid, String name, String image) {
        // Only cid, name and image are set here; live, the stream lists and the other fields stay
        // null or 0.
        this.cid = cid;
        this.name = name;
        this.image = image;
    }

    /**
     * Must read the same fields, in the same order and with the same types, as writeToParcel
     * writes them. Adding, moving or dropping a field on one side only shifts every later read
     * onto the wrong value.
     */
    protected HenanBean(Parcel in) {
        cid = in.readInt();
        name = in.readString();
        image = in.readString();
        live = in.readString();
        description = in.readString();
        FM = in.readString();
        hotline = in.readString();
        interact = in.readString();
        isprograms = in.readInt();
        time = in.readString();
        article_id = in.readString();
        // createStringArrayList returns null when a null list was written, so either list may be
        // null after unparceling.
        streams = in.createStringArrayList();
        video_streams = in.createStringArrayList();
    }

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLive() {
        return live;
    }

    public String getDescription() {
        return description;
    }

    public String getFM() {
        return FM;
    }

    public String getHotline() {
        return hotline;
    }

    public String getInteract() {
        return interact;
    }

    public int getIsprograms() {
        return isprograms;
    }

    public String getTime() {
        return time;
    }

    public String getArticle_id() {
        return article_id;
    }

    public List<String> getStreams() {
        return streams;
    }

    public List<String> getVideo_streams() {
        return video_streams;
    }

    /** The first video stream, or "" for a station without one, which MyApp reads as no video. */
    public String getFirstVideoStream() {
        // Requires video_streams to be non-null. Only the first entry is returned; later entries
        // are never used here.
        return video_streams.isEmpty() ? "" : video_streams.get(0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cid);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(live);
        dest.writeString(description);
        dest.writeString(FM);
        dest.writeString(hotline);
        dest.writeString(interact);
        dest.writeInt(isprograms);
        dest.writeString(time);
        dest.writeString(article_id);
        // Written as string lists so that createStringArrayList in the Parcel constructor can read
        // them back.
        dest.writeStringList(streams);
        dest.writeStringList(video_streams);
    }

    public static final Creator<HenanBean> CREATOR = new Creator<HenanBean>() {
        @Override
        public HenanBean createFromParcel(Parcel in) {
            return new HenanBean(in);
        }

        @Override
        public HenanBean[] newArray(int size) {
            return new HenanBean[size];
        }
    };
}
