/*
 * Takes one entry of a tip-off's media list from the intent and plays it in a NiceVideoPlayer,
 * using a TxVideoPlayerController that shows the tip-off's name and the video's cover picture.
 * onPause pauses the player and onDestroy releases it. A missing bean, missing list or
 * out-of-range position closes the screen with an error toast.
 */
package com.lornelor.dxxw.m_disclosure;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.myvideoview.NiceVideoPlayer;
import com.lornelor.dxxw.myvideoview.TxVideoPlayerController;

/**
 * Plays a tip-off's video: EXTRA is the DisclosureBean, EXTRA_1 (default 0) the position of the
 * video in its media list. Playback starts at once; leaving the screen stops it.
 */
public class BigVideoActivity extends AppCompatActivity {
    private NiceVideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_video);
        findViewById(R.id.backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPlayer = (NiceVideoPlayer) findViewById(R.id.bigvideo_player);

        DisclosureBean bean = getIntent().getParcelableExtra("EXTRA");
        int position = getIntent().getIntExtra("EXTRA_1", 0);
        // The position is bounds-checked against the list, so a negative or too large EXTRA_1 ends
        // the screen instead of throwing on get.
        if (bean == null || bean.getVideoUrl() == null || position < 0 || position >= bean.getVideoUrl().size()) {
            AlertUtils.getsingleton().toast(getString(R.string.get_data_error));
            finish();
            return;
        }
        DisclosureBean.VideoUrlBean video = bean.getVideoUrl().get(position);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(bean.getBreakingName());
        videoPlayer.setController(controller);
        // The cover is loaded into the controller only when a picture URL exists; otherwise the
        // controller keeps its own image.
        if (video.getVideoPicture() != null) {
            Glide.with(this).load(video.getVideoPicture()).into(controller.imageView());
        }
        // The controller is attached before setUp and start, so it is in place from the moment
        // playback begins.
        videoPlayer.setUp(video.getDataUrl(), null);
        videoPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen ends, after onPause has already paused it.
        videoPlayer.release();
    }
}
