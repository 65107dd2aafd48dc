/*
 * Shows one video item's title, date and summary and plays its video attachment in a MyVideoView.
 * The fields newsItem, originPath and onGoingVideoInfo come from FloatingPlayerControlActivity.
 * onCreate fills the texts, and onResume finds the attachment whose category is "VIDEO", gives its
 * URL to the player and starts it, from the saved position when onGoingVideoInfo is set. Back
 * leaves full screen first and only closes the screen when not in full screen.
 */
package com.lornelor.dxxw.m_wz;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.FloatingPlayerControlActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.widgets.MyVideoView;

import java.util.ArrayList;

/**
 * Plays one public-affairs video: the NewsItem passed as the Parcelable extra "EXTRA" (read by
 * FloatingPlayerControlActivity), with its title, date and summary. Its VIDEO attachment is the
 * source; leaving the screen can hand playback to the floating window.
 */
public class WzVideoDetailActivity extends FloatingPlayerControlActivity {

    private MyVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this);
        setContentView(R.layout.activity_wz_videodetail);
        // Keeps the screen on while this window is showing, so it does not sleep during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = (MyVideoView) findViewById(R.id.customvideoview);
        videoView.setVideocompletetint("视频播放完毕");
        // The player's own title overlay and the page header show the same title.
        videoView.titletext.setText(newsItem.getTitle());
        ((TextView) findViewById(R.id.titletext)).setText(newsItem.getTitle());
        ((TextView) findViewById(R.id.timetext)).setText(newsItem.getPublishDate());
        ((TextView) findViewById(R.id.descriptext)).setText(newsItem.getSummary());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the source is set and playback started again each time the
        // screen comes back. Only the first "VIDEO" attachment is used.
        ArrayList<NewsItem.ArticleAttachmentsListBean> attachments = newsItem.getArticleAttachmentsList();
        if (attachments != null) {
            for (NewsItem.ArticleAttachmentsListBean bean : attachments) {
                if ("VIDEO".equals(bean.getCategory())) {
                    originPath = bean.getUrl();
                    videoView.setOriginPath(originPath);
                    // Reopened from the floating window: go on from where it stopped.
                    if (onGoingVideoInfo != null) {
                        videoView.start(onGoingVideoInfo.getCurPosition());
                    } else {
                        videoView.start();
                    }
                    return;
                }
            }
        }
        // Reached when the attachment list is null or holds no "VIDEO" entry; the player is then
        // never started.
        AlertUtils.getsingleton().toast("无法获取视频地址");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player whenever the screen loses focus; onResume restarts it.
        videoView.onPause();
    }

    @Override
    public void onBackPressed() {
        if (videoView.isFullScreen) {
            videoView.setupUnFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
