package com.lornelor.dxxw.personview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video area of a screen; the screen releases it in its onDestroy.
 */
public class ActivityUserVideoView extends UserVideoView {

    public ActivityUserVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ondestroy() {
        videoView.stopPlayback();
        isPlay = false;
    }
}
