/*
 * Holds one post and moves it between screens as a Parcelable, together with its nested media and
 * handling-record lists, which are Parcelable the same way. Each protected Parcel constructor
 * reads fields in exactly the order its writeToParcel writes them, and each CREATOR calls that
 * constructor to rebuild an instance. Equality and hashing depend only on id, so no other field,
 * including the mutable dz flag, affects whether two posts match.
 */
package com.lornelor.dxxw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One tip-off (报料) or 拍客 post. videoUrl holds its media: photos carry only dataUrl, a video also
 * carries its cover in videoPicture. list holds the handling records shown on the report detail.
 * Two posts are the same when their ids are equal. Travels as the "EXTRA" Parcelable to the detail screens.
 */
public class DisclosureBean implements Parcelable {
    private String id;
    private String breakingName;
    private String breakingDescribe;
    private String breakingPeople;
    private String breakingTime;
    private String createTime;
    private String createUser;
    private String icon;
    private String newsOrigin;
    /**
     * The only field of this class with a setter, so the only state that can change after parsing
     * or unparcelling.
     */
    private boolean dz;
    private ArrayList<VideoUrlBean> videoUrl;
    private ArrayList<SList> list;

    public DisclosureBean() {
    }

    /**
     * Reads must keep the same order and types as writeToParcel: the parcel carries no field
     * names, so adding a field to one method without the other shifts every later value.
     */
    protected DisclosureBean(Parcel in) {
        id = in.readString();
        breakingName = in.readString();
        breakingDescribe = in.readString();
        breakingPeople = in.readString();
        breakingTime = in.readString();
        createTime = in.readString();
        createUser = in.readString();
        icon = in.readString();
        newsOrigin = in.readString();
        // dz travels as one byte, 1 for true and 0 for false, matching the writeByte call in
        // writeToParcel.
        dz = in.readByte() != 0;
        // A list written as null by writeTypedList comes back as null here, not as an empty list,
        // so readers of getVideoUrl and getList still need a null check.
        videoUrl = in.createTypedArrayList(VideoUrlBean.CREATOR);
        list = in.createTypedArrayList(SList.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getBreakingName() {
        return breakingName;
    }

    public String getBreakingDescribe() {
        return breakingDescribe;
    }

    public String getBreakingPeople() {
        return breakingPeople;
    }

    public String getBreakingTime() {
        return breakingTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getIcon() {
        return icon;
    }

    public String getNewsOrigin() {
        return newsOrigin;
    }

    public boolean isDz() {
        return dz;
    }

    public void setDz(boolean dz) {
        this.dz = dz;
    }

    public ArrayList<VideoUrlBean> getVideoUrl() {
        return videoUrl;
    }

    public ArrayList<SList> getList() {
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DisclosureBean)) {
            return false;
        }
        DisclosureBean other = (DisclosureBean) o;
        // Two posts with id "7" match even if every other field differs; a post whose id is null
        // matches no other instance, since the identity check above is its only way to true.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, consistent with equals: equal posts share a non-null id and
        // therefore its hash, and toggling dz keeps a post findable in a hash set.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(breakingName);
        dest.writeString(breakingDescribe);
        dest.writeString(breakingPeople);
        dest.writeString(breakingTime);
        dest.writeString(createTime);
        dest.writeString(createUser);
        dest.writeString(icon);
        dest.writeString(newsOrigin);
        dest.writeByte((byte) (dz ? 1 : 0));
        dest.writeTypedList(videoUrl);
        dest.writeTypedList(list);
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<DisclosureBean> CREATOR = new Creator<DisclosureBean>() {
        @Override
        public DisclosureBean createFromParcel(Parcel in) {
            return new DisclosureBean(in);
        }

        @Override
        public DisclosureBean[] newArray(int size) {
            return new DisclosureBean[size];
        }
    };

    /**
     * One media file of a post: the file url, and for a video its cover picture.
     */
    public static class VideoUrlBean implements Parcelable {
        /**
         * LocalMediaBean.discolsuerMediasTo treats a null or empty videoPicture as a photo and
         * then previews this url directly.
         */
        private String dataUrl;
        private String videoPicture;

        public VideoUrlBean() {
        }

        /**
         * Reads dataUrl before videoPicture, the same order writeToParcel below writes them.
         */
        protected VideoUrlBean(Parcel in) {
            dataUrl = in.readString();
            videoPicture = in.readString();
        }

        public String getDataUrl() {
            return dataUrl;
        }

        public String getVideoPicture() {
            return videoPicture;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dataUrl);
            dest.writeString(videoPicture);
        }

        public static final Creator<VideoUrlBean> CREATOR = new Creator<VideoUrlBean>() {
            @Override
            public VideoUrlBean createFromParcel(Parcel in) {
                return new VideoUrlBean(in);
            }

            @Override
            public VideoUrlBean[] newArray(int size) {
                return new VideoUrlBean[size];
            }
        };
    }

    /**
     * One handling record of a report: when and the reply given.
     */
    public static class SList implements Parcelable {
        private String operateTime;
        private String operateReply;

        public SList() {
        }

        protected SList(Parcel in) {
            operateTime = in.readString();
            operateReply = in.readString();
        }

        public String getOperateTime() {
            return operateTime;
        }

        public String getOperateReply() {
            return operateReply;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(operateTime);
            dest.writeString(operateReply);
        }

        public static final Creator<SList> CREATOR = new Creator<SList>() {
            @Override
            public SList createFromParcel(Parcel in) {
                return new SList(in);
            }

            @Override
            public SList[] newArray(int size) {
                return new SList[size];
            }
        };
    }
}
