/*
 * Wraps an IjkMediaPlayer so callers drive playback through one object that also keeps
 * bookkeeping: a released flag, an in-use flag and an AttachInfo holding a source string, an
 * attached view count and a media type. Nearly every method forwards to the inner player only when
 * the public field is non-null, and otherwise does nothing or returns a fixed default. The usual
 * call order follows the underlying player: set options and listeners, setDataSource, then
 * prepareAsync, then start, pause or seekTo, and finally stop and release.
 */
package com.lornelor.dxxw;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class MyPlayer {
    /**
     * Starts true for a new wrapper, and only setPlayerUsing changes it, so the class itself never
     * clears it.
     */
    private boolean isPlayerUsing = true;

    /**
     * Set by pause and cleared by start and seekTo.
     */
    private boolean isPaused = false;
    /**
     * Becomes true after release, or after start fails with IllegalStateException; nothing here
     * resets it, so reset does not clear it.
     */
    private boolean isReleased = false;

    public boolean isReleased() {
        return isReleased;
    }

    public boolean isPlayerUsing() {
        return isPlayerUsing;
    }

    public void setPlayerUsing(boolean playerUsing) {
        isPlayerUsing = playerUsing;
    }

    /**
     * Created together with the wrapper; because the field is public and can be reassigned, each
     * forwarding method checks it for null before use.
     */
    public IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
    /**
     * Starts with an empty source; the two-argument setDataSource overloads overwrite its source,
     * and setAttachInfo can replace the whole object.
     */
    AttachInfo attachInfo = new AttachInfo();


    public void setOption(int category, String name, String value) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOption(category, name, value);
        }
    }

    public void setOption(int category, String name, long value) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOption(category, name, value);
        }
    }

    public void stop() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
        }
    }

    /**
     * Sets the released flag even when there is no inner player, so isReleased reports that
     * release was requested.
     */
    public void release() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
        isReleased = true;
    }

    public void setDisplay(SurfaceHolder sh) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDisplay(sh);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnErrorListener(onErrorListener);
        }
    }

    /**
     * Returns 0 when there is no inner player, the same fallback used by getDuration and the video
     * size getters.
     */
    public long getCurrentPosition() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The pause flag is set before forwarding, so it is recorded even when the inner player is
     * null.
     */
    public void pause() {
        isPaused = true;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
        }
    }

    /**
     * If the inner start throws IllegalStateException, the player is released and the wrapper
     * flagged released instead of rethrowing, so callers learn of the failure only through
     * isReleased.
     */
    public void start() {
        try {
            isPaused = false;
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.start();
            }
        } catch (IllegalStateException ex) {
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.release();
            }
            isReleased = true;
        }

    }

    /**
     * Per-player record of a source string, a count of attached views and a media type, read and
     * replaced through getAttachInfo and setAttachInfo.
     */
    public class AttachInfo {
        private String source = "";
        private int attachedViewCount;
        private int mediaType;

        public int getAttachedViewCount() {
            return attachedViewCount;
        }

        public void setAttachedViewCount(int attachedViewCount) {
            this.attachedViewCount = attachedViewCount;
        }

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        /**
         * True only while at least one view is attached; a count of 0 or below gives false.
         */
        public boolean isUnderControl() {
            return attachedViewCount > 0;
        }

        public void setSource(String source) {
            this.source = source;
        }

        /**
         * Returns the string passed as the second argument of a two-argument setDataSource, or the
         * empty string if none was set.
         */
        public String getOriginSource() {
            return source;
        }

    }

    public void setAttachInfo(MyPlayer.AttachInfo attachInfo) {
        this.attachInfo = attachInfo;
    }

    public AttachInfo getAttachInfo() {
        return attachInfo;
    }

    public int getVideoHeight() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getVideoHeight();
        }
        return 0;
    }

    /**
     * The inner int width is widened to float here, while getVideoHeight stays int.
     */
    public float getVideoWidth() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getVideoWidth();
        }
        return 0;
    }

    public void reset() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.reset();
        }
    }

    /**
     * The source is recorded only after the inner call returns; if it throws IOException, the
     * previous source is kept.
     */
    public void setDataSource(Context context, Uri uri, String useListUrl) throws IOException {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDataSource(context, uri);
        }
        attachInfo.source = useListUrl;
    }

    public void setDataSource(String url, String useListUrl) throws IOException {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDataSource(url);
        }
        attachInfo.source = useListUrl;
    }

    public void prepareAsync() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.prepareAsync();
        }
    }

    public void seekTo(long msec) {
        isPaused = false;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.seekTo(msec);
        }
    }


    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener isOnPre) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnPreparedListener(isOnPre);
        }
    }

    public long getDuration() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getDuration();
        }
        return 0;
    }

    public void setWakeMode(Context context, int level) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setWakeMode(context, level);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener cl) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnCompletionListener(cl);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void resetListeners() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.resetListeners();
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener scl) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnSeekCompleteListener(scl);
        }
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener bul) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnBufferingUpdateListener(bul);
        }
    }

    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener tl) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnTimedTextListener(tl);
        }
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener vsl) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnVideoSizeChangedListener(vsl);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener il) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnInfoListener(il);
        }
    }

    public void setOnControlMessageListener(IjkMediaPlayer.OnControlMessageListener listener) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnControlMessageListener(listener);
        }
    }

    public void setOnNativeInvokeListener(IjkMediaPlayer.OnNativeInvokeListener listener) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnNativeInvokeListener(listener);
        }
    }

    /**
     * Falls back to 16 when there is no inner player, while getVideoSarDen falls back to 9.
     */
    public float getVideoSarNum() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getVideoSarNum();
        }
        return 16;
    }

    public float getVideoSarDen() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getVideoSarDen();
        }
        return 9;
    }

    /**
     * Unlike the other two setDataSource overloads, this one leaves the attach info source
     * untouched.
     */
    public void setDataSource(IMediaDataSource mediaDataSource) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDataSource(mediaDataSource);
        }
    }

}
