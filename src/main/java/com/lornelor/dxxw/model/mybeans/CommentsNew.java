/*
 * Holds one page of an article's comments: total and pages describe the whole set, and records
 * holds this page's comments. A RecordsBean can be changed in place through its likes, like flag,
 * reply count and reply list setters, then passed as a Parcel to another screen and back. Its
 * replies travel inside it as a typed list of SubCommentBean. A SubCommentBean can also be built
 * from a RecordsBean, copying only its writer and text.
 */
package com.lornelor.dxxw.model.mybeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of comments of an article.
 */
public class CommentsNew {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int total;
        private int pages;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One comment: its text, writer, time, likes (and whether the user liked it) and its first replies.
         * Travels as the "EXTRA" Parcelable to and back from PopCommentActivity. Two comments are the same when
         * their commentIds are equal.
         */
        public static class RecordsBean implements Parcelable {
            private String commentId;
            private String comment;
            private String nickName;
            private String icon;
            private String createTime;
            /**
             * likesNum and likesFlag are separate fields; a like toggle has to update both to keep
             * the count and the flag in step.
             */
            private int likesNum;
            private boolean likesFlag;
            /**
             * replyNum can exceed the size of subComment, which holds the first replies only.
             */
            private int replyNum;
            private List<SubCommentBean> subComment;

            public RecordsBean() {
            }

            /**
             * Reads fields in the exact order and types that writeToParcel writes them: five
             * strings, an int, one byte for the flag, an int, then the reply list.
             */
            protected RecordsBean(Parcel in) {
                commentId = in.readString();
                comment = in.readString();
                nickName = in.readString();
                icon = in.readString();
                createTime = in.readString();
                likesNum = in.readInt();
                // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte
                // reads as true.
                likesFlag = in.readByte() != 0;
                replyNum = in.readInt();
                // Rebuilt with SubCommentBean.CREATOR to match writeTypedList; a null list that
                // was written comes back as null.
                subComment = in.createTypedArrayList(SubCommentBean.CREATOR);
            }

            public String getCommentId() {
                return commentId;
            }

            public String getComment() {
                return comment;
            }

            public String getNickName() {
                return nickName;
            }

            public String getIcon() {
                return icon;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getLikesNum() {
                return likesNum;
            }

            /**
             * These setters mutate this object in place, so every list holding the same reference
             * sees the new value.
             */
            public void setLikesNum(int likesNum) {
                this.likesNum = likesNum;
            }

            public boolean isLikesFlag() {
                return likesFlag;
            }

            public void setLikesFlag(boolean likesFlag) {
                this.likesFlag = likesFlag;
            }

            public int getReplyNum() {
                return replyNum;
            }

            public void setReplyNum(int replyNum) {
                this.replyNum = replyNum;
            }

            public List<SubCommentBean> getSubComment() {
                return subComment;
            }

            public void setSubComment(List<SubCommentBean> subComment) {
                this.subComment = subComment;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof RecordsBean)) {
                    return false;
                }
                RecordsBean other = (RecordsBean) o;
                // Only commentId counts, so a copy rebuilt from a Parcel equals the entry it came
                // from, and List.indexOf can find that entry. A null commentId matches no other
                // bean.
                return commentId != null && commentId.equals(other.commentId);
            }

            @Override
            public int hashCode() {
                // Hashes the id alone, with 0 for null, consistent with equals.
                return commentId == null ? 0 : commentId.hashCode();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(commentId);
                dest.writeString(comment);
                dest.writeString(nickName);
                dest.writeString(icon);
                dest.writeString(createTime);
                dest.writeInt(likesNum);
                // Written as a byte that the Parcel constructor turns back into a boolean with !=
                // 0.
                dest.writeByte((byte) (likesFlag ? 1 : 0));
                dest.writeInt(replyNum);
                // Each SubCommentBean writes itself through its own writeToParcel, whose order
                // must match its Parcel constructor.
                dest.writeTypedList(subComment);
            }

            public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel in) {
                    return new RecordsBean(in);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };

            /**
             * A reply as shown under its comment: writer and text.
             */
            public static class SubCommentBean implements Parcelable {
                private String nickname;
                private String comment;

                public SubCommentBean() {
                }

                /**
                 * Reads nickname, then comment, the order writeToParcel uses.
                 */
                protected SubCommentBean(Parcel in) {
                    nickname = in.readString();
                    comment = in.readString();
                }

                /**
                 * Copies only the nickname and the text; the reply's id, time and likes are
                 * dropped.
                 */
                public SubCommentBean(RecordsBean reply) {
                    this.nickname = reply.getNickName();
                    this.comment = reply.getComment();
                }

                public String getNickname() {
                    return nickname;
                }

                public String getComment() {
                    return comment;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(nickname);
                    dest.writeString(comment);
                }

                public static final Creator<SubCommentBean> CREATOR = new Creator<SubCommentBean>() {
                    @Override
                    public SubCommentBean createFromParcel(Parcel in) {
                        return new SubCommentBean(in);
                    }

                    @Override
                    public SubCommentBean[] newArray(int size) {
                        return new SubCommentBean[size];
                    }
                };
            }
        }
    }
}
