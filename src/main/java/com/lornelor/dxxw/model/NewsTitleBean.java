/*
 * Channel data can travel two ways: as a Parcel through writeToParcel and CREATOR, or through Java
 * serialization. Equality and hashing use channelId only. Lists, sets and map keys therefore treat
 * two beans with the same id as one channel, even when their code or name differ.
 */
package com.lornelor.dxxw.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The news channels of a city.
 */
public class NewsTitleBean {
    private ArrayList<ResultBean> result;

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    /**
     * One news channel. Two channels are the same when their channelIds are equal. Travels as a
     * Parcelable argument to the channel pages and, in lists, as a Serializable extra to the channel editor.
     */
    public static class ResultBean implements Parcelable, Serializable {
        private String channelId;
        private String channelCode;
        private String channelName;

        public ResultBean() {
        }

        /**
         * Reads the three strings in the order writeToParcel writes them. Changing the order on
         * one side alone swaps values between fields.
         */
        protected ResultBean(Parcel in) {
            channelId = in.readString();
            channelCode = in.readString();
            channelName = in.readString();
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Because the test is instanceof, a subclass instance with the same id also counts as
            // equal.
            if (!(o instanceof ResultBean)) {
                return false;
            }
            ResultBean other = (ResultBean) o;
            // A bean with a null channelId equals no other bean, not even one whose id is also
            // null. It still equals itself through the identity check above.
            return channelId != null && channelId.equals(other.channelId);
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0. This stays consistent with equals, which matches only the
            // same object or equal non-null ids.
            return channelId == null ? 0 : channelId.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(channelId);
            dest.writeString(channelCode);
            dest.writeString(channelName);
        }

        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel in) {
                return new ResultBean(in);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };
    }
}
