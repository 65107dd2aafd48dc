/*
 * Holds one page of public-affairs questions and, through CommunicationDetail, the answer for a
 * single question. A page has a status code, a total page count and a list of ContentBean.
 * CommunicationDetail wraps one ContentBean with a code, so page rows and the single-question
 * answer share one type. ContentBean is Parcelable, writing and reading its eight strings in one
 * fixed order.
 */
package com.lornelor.dxxw.model.mybeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of public-affairs questions.
 */
public class WzCommunication {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Number of pages in the whole result, not of entries; content holds only the current
         * page.
         */
        private int totalPage;
        private List<ContentBean> content;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * One question: who asked, the text, when, its pictures (comma separated), and the reply with its
         * writer and time. Travels as the "EXTRA" Parcelable to WzReporterDetailActivity.
         */
        public static class ContentBean implements Parcelable {
            private String id;
            private String breakingPeople;
            private String breakingDescribe;
            private String breakingTime;
            private String fileUrl;
            private String refuseReasons;
            private String replyName;
            private String updateTime;

            public ContentBean() {
            }

            /**
             * Reads the eight strings in the order writeToParcel writes them, id first and
             * updateTime last; a change to one side must also be made to the other.
             */
            protected ContentBean(Parcel in) {
                id = in.readString();
                breakingPeople = in.readString();
                breakingDescribe = in.readString();
                breakingTime = in.readString();
                fileUrl = in.readString();
                refuseReasons = in.readString();
                replyName = in.readString();
                updateTime = in.readString();
            }

            public String getId() {
                return id;
            }

            public String getBreakingPeople() {
                return breakingPeople;
            }

            public String getBreakingDescribe() {
                return breakingDescribe;
            }

            public String getBreakingTime() {
                return breakingTime;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public String getRefuseReasons() {
                return refuseReasons;
            }

            public String getReplyName() {
                return replyName;
            }

            /**
             * The only setter, so replyName is the one field a screen can change after the answer
             * is read; a parceled copy keeps the value it had when it was written.
             */
            public void setReplyName(String replyName) {
                this.replyName = replyName;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order is fixed by the Parcel constructor; a null string is written as null and
                // read back as null.
                dest.writeString(id);
                dest.writeString(breakingPeople);
                dest.writeString(breakingDescribe);
                dest.writeString(breakingTime);
                dest.writeString(fileUrl);
                dest.writeString(refuseReasons);
                dest.writeString(replyName);
                dest.writeString(updateTime);
            }

            /**
             * Android finds this field by name when it rebuilds the object from a parcel, so it
             * must stay public, static and named CREATOR.
             */
            public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel in) {
                    return new ContentBean(in);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };
        }
    }

    /**
     * One question by id.
     */
    public static class CommunicationDetail {
        private int code;
        /**
         * Reuses the page row type, so code written for a ContentBean from a page also works for a
         * question fetched by id.
         */
        private ResultBean.ContentBean result;

        public int getCode() {
            return code;
        }

        public ResultBean.ContentBean getResult() {
            return result;
        }
    }
}
