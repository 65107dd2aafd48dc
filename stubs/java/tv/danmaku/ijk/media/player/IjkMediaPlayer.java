// Stand-in for ijkplayer: hands playback on to android.media.MediaPlayer; ijk-only options are accepted and ignored.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Wraps one android.media.MediaPlayer, passes each of its callbacks on to the ijk-style listener
 * with this object as the player, and guards calls with the prepared and released flags. Unlike
 * ijkplayer, FFmpeg options and background keeping do nothing here, and the sample aspect ratio is
 * always reported as 1:1.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    // MediaPlayer moves to its error state when asked for position, duration or playback
    // control before it is prepared; these flags keep such calls harmless, as callers expect.
    private boolean prepared;
    private boolean released;
    private long seekStartedAt;
    private long seekLoadDuration;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnTimedTextListener onTimedTextListener;
    private OnControlMessageListener onControlMessageListener;
    private OnNativeInvokeListener onNativeInvokeListener;

    /** Nothing in MediaPlayer asks for control messages; the listener is only kept. */
    public interface OnControlMessageListener {
    }

    /** Nothing in MediaPlayer makes native invokes; the listener is only kept. */
    public interface OnNativeInvokeListener {
    }

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                seekLoadDuration = SystemClock.elapsedRealtime() - seekStartedAt;
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Passes 1:1 as the sample aspect ratio because MediaPlayer's callback carries
                // only width and height, where ijkplayer reports the stream's own ratio.
                if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (onTimedTextListener != null) onTimedTextListener.onTimedText(IjkMediaPlayer.this, new IjkTimedText(text == null ? null : text.getText()));
            }
        });
    }

    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setKeepInBackground(boolean keepInBackground) {
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setDataSource(final IMediaDataSource source) {
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    public void setDisplay(SurfaceHolder sh) {
        if (!released) player.setDisplay(sh);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        if (prepared && !released) player.start();
    }

    public void pause() {
        if (prepared && !released && player.isPlaying()) player.pause();
    }

    public void stop() {
        if (prepared && !released) player.stop();
        prepared = false;
    }

    public void seekTo(long msec) {
        if (prepared && !released) {
            seekStartedAt = SystemClock.elapsedRealtime();
            // MediaPlayer.seekTo takes an int, so the long offset is narrowed here; the time from
            // this call to the seek-complete callback is what getSeekLoadDuration returns.
            player.seekTo((int) msec);
        }
    }

    public boolean isPlaying() {
        return !released && player.isPlaying();
    }

    public long getDuration() {
        // MediaPlayer gives -1 when it knows no duration, as for a live stream; that becomes 0
        // here, just as it is before prepare or after release.
        return prepared && !released ? Math.max(0, player.getDuration()) : 0;
    }

    public long getCurrentPosition() {
        return prepared && !released ? player.getCurrentPosition() : 0;
    }

    public long getSeekLoadDuration() {
        return seekLoadDuration;
    }

    public int getVideoWidth() {
        return released ? 0 : player.getVideoWidth();
    }

    public int getVideoHeight() {
        return released ? 0 : player.getVideoHeight();
    }

    /** MediaPlayer reports no sample aspect ratio; pixels count as square. */
    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (!released) player.setVolume(leftVolume, rightVolume);
    }

    public void reset() {
        prepared = false;
        if (!released) player.reset();
    }

    public void release() {
        prepared = false;
        if (!released) player.release();
        released = true;
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onTimedTextListener = null;
        onControlMessageListener = null;
        onNativeInvokeListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }

    public void setOnControlMessageListener(OnControlMessageListener listener) {
        onControlMessageListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }
}
