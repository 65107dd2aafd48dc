/*
 * Holds a list of media accounts with a status code and a message. Each ResultBean carries three
 * strings and a follow flag and is passed between screens as a Parcelable. The follow flag is its
 * one mutable field: setFollowFlag changes the flag on the instance a screen holds.
 */
package com.lornelor.dxxw.model.mybeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A list of media accounts.
 */
public class Origins {
    private int code;
    private String msg;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One media account: its name, description, logo url and whether the user follows it. Travels as the
     * "EXTRA" Parcelable to OriginPageActivity.
     */
    public static class ResultBean implements Parcelable {
        private String dictDetailName;
        private String dictDetailValue;
        private String dictDetailRemark;
        private boolean followFlag;

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            dictDetailName = in.readString();
            dictDetailValue = in.readString();
            dictDetailRemark = in.readString();
            // Any non-zero byte reads as true, mirroring writeToParcel, which writes 1 for true
            // and 0 for false.
            followFlag = in.readByte() != 0;
        }

        public String getDictDetailName() {
            return dictDetailName;
        }

        public String getDictDetailValue() {
            return dictDetailValue;
        }

        public String getDictDetailRemark() {
            return dictDetailRemark;
        }

        public boolean isFollowFlag() {
            return followFlag;
        }

        /**
         * Changes only this instance; a copy already rebuilt from a parcel on another screen keeps
         * the value it had when it was written.
         */
        public void setFollowFlag(boolean followFlag) {
            this.followFlag = followFlag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor: the three strings first, then the flag
            // byte.
            dest.writeString(dictDetailName);
            dest.writeString(dictDetailValue);
            dest.writeString(dictDetailRemark);
            dest.writeByte((byte) (followFlag ? 1 : 0));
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
