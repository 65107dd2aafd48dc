package com.lornelor.dxxw.personview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

/**
 * A video area: a cover image shows until the video plays. A tap plays the set path or pauses;
 * qiehuan switches to another stream and plays it.
 */
public class UserVideoView extends FrameLayout implements View.OnClickListener {
    public boolean isPlay;
    protected final VideoView videoView;
    private final ImageView cover;
    private String path;
    private String loadedPath;

    public UserVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    /**
     * Shows the cover image at imageUrl.
     */
    public void setback(String imageUrl) {
        Glide.with(cover).load(imageUrl).into(cover);
        cover.setVisibility(VISIBLE);
    }

    /**
     * Sets the stream a tap plays, without playing it.
     */
    public void setpath(String path) {
        this.path = path;
    }

    /**
     * Switches to the stream at path and plays it.
     */
    public void qiehuan(String path) {
        this.path = path;
        play();
    }

    public void onPause() {
        videoView.pause();
        isPlay = false;
    }

    @Override
    public void onClick(View v) {
        if (isPlay) {
            onPause();
        } else if (!TextUtils.isEmpty(path)) {
            play();
        }
    }

    private void play() {
        if (!path.equals(loadedPath)) {
            videoView.setVideoPath(path);
            loadedPath = path;
        }
        cover.setVisibility(GONE);
        videoView.start();
        isPlay = true;
    }
}
