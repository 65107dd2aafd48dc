/*
 * Models one news article as plain fields that screens read and partly update, and moves it
 * between screens as a Parcelable. jumpIntoDetail picks the target screen from the show style and
 * the link, then passes the item as the "EXTRA" extra. The receiving screen rebuilds it through
 * CREATOR, which reads the fields back in the exact order writeToParcel wrote them. The three
 * nested list types parcel themselves the same way, and equality and hashing use the id only.
 */
package com.lornelor.dxxw.model.mybeans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lornelor.dxxw.m_news.LivePlayActivity;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_news.QuestionFocusActivity;
import com.lornelor.dxxw.m_news.VideoPlayActivity;
import com.lornelor.dxxw.m_news.WebNewsActivity;

import java.util.ArrayList;

/**
 * One article of the news lists (cms/articles). articleShowStyle picks the row layout and the detail
 * screen: "8" video, "9" topic, "10" live; an article with linkTo is an outside page. Two items are the
 * same article when their ids are equal. Travels as the "EXTRA" Parcelable to the detail screens.
 */
public class NewsItem implements Parcelable {
    /**
     * Sole key of equals and hashCode; when it is null the item equals only itself.
     */
    private String id;
    private String title;
    private String summary;
    private String content;
    private String origin;
    private String articleOriginLogo;
    /**
     * Compared as a string, not a number: jumpIntoDetail matches "8", "10" and "9" exactly, so
     * "08" or " 8" falls through to the link or detail branch.
     */
    private String articleShowStyle;
    private String channelId;
    private String topFlag;
    private String publishDate;
    private String createDate;
    /**
     * Counters parceled as plain ints between the strings. commentNumber and praiseNumber can be
     * changed through their setters; clickNum cannot.
     */
    private int clickNum;
    private int commentNumber;
    private int praiseNumber;
    private String coverImg;
    private String defaultCoverImg;
    /**
     * Any non-empty value sends jumpIntoDetail to WebNewsActivity, but only when the show style is
     * not "8", "9" or "10".
     */
    private String linkTo;
    private String shareUrl;
    private String visitUrl;
    /**
     * Each list parcels through its own CREATOR. A null list is written as a null marker and read
     * back as null, not as an empty list.
     */
    private ArrayList<CoverImagesListBean> coverImagesList;
    private ArrayList<ArticleAttachmentsListBean> articleAttachmentsList;
    private ArrayList<ExtFieldsListBean> extFieldsList;

    public NewsItem() {
    }

    /**
     * Must read every field in the same order and type that writeToParcel writes it: 11 strings,
     * then 3 ints, then 5 strings, then the three typed lists. Adding a field to one method but
     * not the other shifts every later read and corrupts the item.
     */
    protected NewsItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        origin = in.readString();
        articleOriginLogo = in.readString();
        articleShowStyle = in.readString();
        channelId = in.readString();
        topFlag = in.readString();
        publishDate = in.readString();
        createDate = in.readString();
        clickNum = in.readInt();
        commentNumber = in.readInt();
        praiseNumber = in.readInt();
        coverImg = in.readString();
        defaultCoverImg = in.readString();
        linkTo = in.readString();
        shareUrl = in.readString();
        visitUrl = in.readString();
        coverImagesList = in.createTypedArrayList(CoverImagesListBean.CREATOR);
        articleAttachmentsList = in.createTypedArrayList(ArticleAttachmentsListBean.CREATOR);
        extFieldsList = in.createTypedArrayList(ExtFieldsListBean.CREATOR);
    }

    /**
     * The row that shows the recommended accounts: only its show style is set.
     */
    public NewsItem(String articleShowStyle) {
        // Its id stays null, so this row equals no other item, not even another
        // recommended-accounts row.
        this.articleShowStyle = articleShowStyle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getArticleOriginLogo() {
        return articleOriginLogo;
    }

    public String getArticleShowStyle() {
        return articleShowStyle;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getClickNum() {
        return clickNum;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getDefaultCoverImg() {
        return defaultCoverImg;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public ArrayList<CoverImagesListBean> getCoverImagesList() {
        return coverImagesList;
    }

    public ArrayList<ArticleAttachmentsListBean> getArticleAttachmentsList() {
        return articleAttachmentsList;
    }

    public ArrayList<ExtFieldsListBean> getExtFieldsList() {
        return extFieldsList;
    }

    /**
     * Opens the screen this article needs, with the article as "EXTRA": the video or live player, the
     * topic page, the web page of an outside link, else the article detail.
     */
    public void jumpIntoDetail(Context context) {
        // The checks run in this order, so the show style wins over linkTo. An item with style "8"
        // and a non-empty linkTo opens VideoPlayActivity; only an item of another style with a
        // link opens WebNewsActivity.
        Class<?> screen;
        if ("8".equals(articleShowStyle)) {
            screen = VideoPlayActivity.class;
        } else if ("10".equals(articleShowStyle)) {
            screen = LivePlayActivity.class;
        } else if ("9".equals(articleShowStyle)) {
            screen = QuestionFocusActivity.class;
        } else if (!TextUtils.isEmpty(linkTo)) {
            screen = WebNewsActivity.class;
        } else {
            screen = NewsDetailActivity.class;
        }
        Intent intent = new Intent(context, screen);
        // Stored as a Parcelable, so the started screen gets a copy rebuilt by CREATOR, not this
        // instance; changes it makes do not reach this object.
        intent.putExtra("EXTRA", this);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewsItem)) {
            return false;
        }
        NewsItem other = (NewsItem) o;
        // Two items with the same id are equal whatever their other fields, so list lookups still
        // find an article after its counters or title change.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which matches equals, since equals looks only at the id.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so the flags mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with NewsItem(Parcel); keep both methods in step when
        // adding or removing a field.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(origin);
        dest.writeString(articleOriginLogo);
        dest.writeString(articleShowStyle);
        dest.writeString(channelId);
        dest.writeString(topFlag);
        dest.writeString(publishDate);
        dest.writeString(createDate);
        dest.writeInt(clickNum);
        dest.writeInt(commentNumber);
        dest.writeInt(praiseNumber);
        dest.writeString(coverImg);
        dest.writeString(defaultCoverImg);
        dest.writeString(linkTo);
        dest.writeString(shareUrl);
        dest.writeString(visitUrl);
        // writeTypedList calls each element's writeToParcel, so each nested bean must also keep
        // its read and write orders matched.
        dest.writeTypedList(coverImagesList);
        dest.writeTypedList(articleAttachmentsList);
        dest.writeTypedList(extFieldsList);
    }

    /**
     * Android finds this field by name when it rebuilds the item from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            // Used for parceled arrays of items; every slot starts null.
            return new NewsItem[size];
        }
    };

    /**
     * One cover picture.
     */
    public static class CoverImagesListBean implements Parcelable {
        private String url;

        public CoverImagesListBean() {
        }

        /**
         * Reads back the single url string written by writeToParcel.
         */
        protected CoverImagesListBean(Parcel in) {
            url = in.readString();
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        /**
         * Passed to createTypedArrayList in the outer item to rebuild each cover picture.
         */
        public static final Creator<CoverImagesListBean> CREATOR = new Creator<CoverImagesListBean>() {
            @Override
            public CoverImagesListBean createFromParcel(Parcel in) {
                return new CoverImagesListBean(in);
            }

            @Override
            public CoverImagesListBean[] newArray(int size) {
                return new CoverImagesListBean[size];
            }
        };
    }

    /**
     * One attached file; category "VIDEO" marks the video.
     */
    public static class ArticleAttachmentsListBean implements Parcelable {
        private String category;
        private String url;

        public ArticleAttachmentsListBean() {
        }

        /**
         * Reads category before url, the same order writeToParcel uses; swapping either side swaps
         * the two values.
         */
        protected ArticleAttachmentsListBean(Parcel in) {
            category = in.readString();
            url = in.readString();
        }

        public String getCategory() {
            return category;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(category);
            dest.writeString(url);
        }

        public static final Creator<ArticleAttachmentsListBean> CREATOR = new Creator<ArticleAttachmentsListBean>() {
            @Override
            public ArticleAttachmentsListBean createFromParcel(Parcel in) {
                return new ArticleAttachmentsListBean(in);
            }

            @Override
            public ArticleAttachmentsListBean[] newArray(int size) {
                return new ArticleAttachmentsListBean[size];
            }
        };
    }

    /**
     * One extra field of a live: label ("开始时间", "结束时间", "直播人", "直播流地址") and value.
     */
    public static class ExtFieldsListBean implements Parcelable {
        private String label;
        private String fieldValue;

        public ExtFieldsListBean() {
        }

        /**
         * Reads label, then fieldValue, in step with writeToParcel.
         */
        protected ExtFieldsListBean(Parcel in) {
            label = in.readString();
            fieldValue = in.readString();
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returned as the raw string; times and the stream address are not parsed here.
         */
        public String getFieldValue() {
            return fieldValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(fieldValue);
        }

        public static final Creator<ExtFieldsListBean> CREATOR = new Creator<ExtFieldsListBean>() {
            @Override
            public ExtFieldsListBean createFromParcel(Parcel in) {
                return new ExtFieldsListBean(in);
            }

            @Override
            public ExtFieldsListBean[] newArray(int size) {
                return new ExtFieldsListBean[size];
            }
        };
    }
}
