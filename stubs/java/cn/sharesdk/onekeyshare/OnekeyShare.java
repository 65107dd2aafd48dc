// Stand-in for ShareSDK OnekeyShare: there is no share service; show() only logs what would have been shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
    private String platform;
    private String title;
    private String url;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    /**
     * Only logs the platform, title and URL, and the other setters keep nothing; the library opens
     * its share panel here.
     */
    public void show(Context context) {
        Log.i("OnekeyShare", "sharing is not available: " + (platform == null ? "any platform" : platform) + ", " + title + ", " + url);
    }
}
