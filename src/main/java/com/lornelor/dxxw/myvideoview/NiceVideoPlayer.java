package com.lornelor.dxxw.myvideoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lornelor.dxxw.MyPlayer;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Inline video player of a list row: a SurfaceView under a TxVideoPlayerController. Playback goes
 * through the app's MyPlayer, created when play is pressed and released when another row starts,
 * the row is bound to another video, or releaseCurrent is called. Only one row plays at a time.
 */
public class NiceVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = -1;

    /**
     * The player that currently holds a MyPlayer; starting another one releases it first.
     */
    private static NiceVideoPlayer currentPlayer;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TxVideoPlayerController mController;
    private MyPlayer player;
    private String url;
    private int state = STATE_IDLE;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The controller is laid over the surface and shows this player's state.
     */
    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        mController.setNiceVideoPlayer(this);
        addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mController.onPlayStateChanged(state);
    }

    /**
     * Sets the video to play on the next start. A row bound to another video stops what it was
     * playing. MyPlayer takes no request headers, so headers are not sent.
     */
    public void setUp(String url, Map<String, String> headers) {
        if (this.url != null && !this.url.equals(url)) {
            release();
        }
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * Resumes a paused video, or prepares the set-up video from the start.
     */
    public void start() {
        if (state == STATE_PAUSED && player != null) {
            player.start();
            setState(STATE_PLAYING);
            return;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        releasePlayer();
        player = new MyPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if (player == null) {
                    return;
                }
                player.start();
                if (mController != null) {
                    mController.setLenght(player.getDuration());
                }
                setState(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                setState(STATE_COMPLETED);
                releasePlayer();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                setState(STATE_ERROR);
                releasePlayer();
                return true;
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(url), url);
        } catch (IOException e) {
            setState(STATE_ERROR);
            releasePlayer();
            return;
        }
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        player.prepareAsync();
        setState(STATE_PREPARING);
    }

    public void pause() {
        if (state == STATE_PLAYING && player != null) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    /**
     * Stops and frees the player and shows the controller's idle state (cover and start button).
     */
    public void release() {
        releasePlayer();
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        setState(STATE_IDLE);
    }

    /**
     * Releases whichever row is playing, e.g. when its list leaves the screen.
     */
    public static void releaseCurrent() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            MyPlayer old = player;
            player = null;
            old.stop();
            old.release();
        }
    }

    private void setState(int state) {
        this.state = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
