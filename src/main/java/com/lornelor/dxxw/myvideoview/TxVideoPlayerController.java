/*
 * Inflates a fixed layout of cover, title, start button, loading spinner and length label, and
 * switches their visibility and its own clickability as NiceVideoPlayer reports each state through
 * onPlayStateChanged. The player attaches itself through setNiceVideoPlayer, and until then
 * onClick returns early, so taps do nothing. Taps on the start button and taps on the controller
 * itself go through the same onClick.
 */
package com.lornelor.dxxw.myvideoview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;

import java.util.Locale;

/**
 * Controls laid over a NiceVideoPlayer: cover image, title, length and a centre start button.
 * The start button plays or resumes; tapping the playing video pauses it. While nothing plays the
 * controller takes no taps, so they reach the list row beneath.
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {
    private NiceVideoPlayer mNiceVideoPlayer;
    private ImageView mImage;
    private TextView mTitle;
    private ImageView mCenterStart;
    private ProgressBar mLoading;
    private TextView mLength;

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
        mImage = (ImageView) findViewById(R.id.controller_image);
        mTitle = (TextView) findViewById(R.id.controller_title);
        mCenterStart = (ImageView) findViewById(R.id.controller_center_start);
        mLoading = (ProgressBar) findViewById(R.id.controller_loading);
        mLength = (TextView) findViewById(R.id.controller_length);
        // Only the start button listens at first; the controller itself gets its click listener
        // only in the playing state.
        mCenterStart.setOnClickListener(this);
    }

    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Length in milliseconds, shown as mm:ss (h:mm:ss from an hour); 0 or less hides it.
     */
    public void setLenght(long length) {
        // Zero also covers an unknown duration, so the label is hidden instead of showing 00:00.
        if (length <= 0) {
            mLength.setVisibility(View.GONE);
            return;
        }
        // Integer division drops the fraction: 125900 ms gives 125 s, shown as 02:05; 3725000 ms
        // gives 3725 s, which is 1 hour, shown as 1:02:05. A fixed locale keeps the formatting
        // independent of the device locale.
        long seconds = length / 1000;
        long hours = seconds / 3600;
        String text = hours > 0
                ? String.format(Locale.CHINA, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
                : String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
        mLength.setText(text);
        mLength.setVisibility(View.VISIBLE);
    }

    /**
     * The cover image view, for the caller to load the cover into.
     */
    public ImageView imageView() {
        return mImage;
    }

    void onPlayStateChanged(int state) {
        // Each state sets only the views it changes, so paused keeps the cover and title hidden
        // from the playing state.
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARING:
                mCenterStart.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                // Passing null does not undo the clickability that setOnClickListener(this) gave,
                // so it is cleared explicitly to let taps reach the row beneath.
                setOnClickListener(null);
                setClickable(false);
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mImage.setVisibility(View.GONE);
                mTitle.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                // Registering the listener also makes the controller clickable, so a tap anywhere
                // over the video reaches onClick.
                setOnClickListener(this);
                break;
            // The tap listener stays registered, but onClick ignores it while not playing; the
            // start button resumes.
            case NiceVideoPlayer.STATE_PAUSED:
                mCenterStart.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                break;
            case NiceVideoPlayer.STATE_ERROR:
                AlertUtils.getsingleton().toast("视频播放失败");
                showIdle();
                break;
            // Idle, completed and any unknown state fall back to the cover with its start button.
            default:
                showIdle();
                break;
        }
    }

    private void showIdle() {
        mImage.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mCenterStart.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        setOnClickListener(null);
        setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (mNiceVideoPlayer == null) {
            return;
        }
        // The start button both starts anew and resumes; NiceVideoPlayer.start decides which from
        // its own state.
        if (v == mCenterStart) {
            mNiceVideoPlayer.start();
        } else if (v == this && mNiceVideoPlayer.isPlaying()) {
            mNiceVideoPlayer.pause();
        }
    }
}
