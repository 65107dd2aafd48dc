/*
 * Drives AudioPlayService through MyApp, setting its fields and calling startMusicService, and
 * checks playback state, seeking, per-source volume, the lock screen and audio focus. The Walk
 * helper supplies the app, registers each stream with its length and serves the started service.
 * In these assertions player state 0 means playing and 1 means paused. Volume is set through
 * AudioManager and announced with the system's volume-changed broadcast.
 */
package com.lornelor.dxxw.walkman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.activity.LockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** W3: the background audio service driven through MyApp, and the now-playing lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * The two sources are registered in setUp, the episode as 60000 ms long and the live stream as
     * 3600000 ms.
     */
    private static final String EPISODE = "http://stream.radio.example/vod/album/601.mp3";
    private static final String LIVE = "http://stream.radio.example/live/xinwen/playlist.m3u8";

    private MyApp app;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = Walk.app();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Walk.media(EPISODE, 60000);
        Walk.media(LIVE, 3600000);
    }

    /** Plays a station's stream the way the station lists do: MyApp fields, then startMusicService. */
    private void play(int station, String url) {
        // The station's fields go in before the start because the service and the lock screen read
        // them from MyApp.
        app.setTarget_id(station);
        app.setThe_name("新闻广播");
        app.setDescription("晨间新闻");
        app.setUrl(url);
        app.startMusicService();
        Walk.serve();
    }

    @Test
    public void startPauseContinueSeekAndPositionTicks() throws Exception {
        play(1, EPISODE);
        assertEquals(0, app.getPlayerState());
        // The total length becomes known only after preparing, so the test waits for the
        // registered 60000 ms.
        TestBackend.idleUntil(() -> app.getZongshichang() == 60000);

        // Each switchPlayerState call flips between playing and paused, and the idle lets it take
        // effect.
        app.switchPlayerState();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getPlayerState());
        app.switchPlayerState();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getPlayerState());

        // The position is set while the timer is stopped; seekbar moves the player to 30000 ms,
        // half the episode, and the restarted timer then ticks from there.
        app.stoptimer();
        app.setShichang(30000);
        app.seekbar();
        app.starttime();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.ijkMediaPlayer.getCurrentPosition() >= 30000);
        // The ticking position catches up with the seek, so the app's position also reaches 30000
        // ms.
        TestBackend.idleUntil(() -> app.getShichang() >= 30000);

        // Starting a new source replaces the player's source and plays it.
        play(1, LIVE);
        assertEquals(LIVE, app.ijkMediaPlayer.getAttachInfo().getOriginSource());
        assertEquals(0, app.getPlayerState());
    }

    @Test
    public void volumeIsKeptPerSource() throws Exception {
        play(1, EPISODE);
        volume(7);
        play(2, LIVE);
        volume(2);
        play(1, EPISODE);
        // The volume set while the first source played, 7, comes back over the 2 set for the
        // second.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The user sets the music volume; the system announces it. */
    private void volume(int level) {
        // Flags 0 show no system volume UI; the broadcast that follows stands in for the system's
        // announcement, and the idle delivers it to the receivers.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockScreenShowsWhatPlays() throws Exception {
        play(1, LIVE);
        // The lock screen reads the name and description that play stored in MyApp.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals("新闻广播", ((TextView) lock.findViewById(R.id.lock_music_name)).getText().toString());
        assertEquals("晨间新闻", ((TextView) lock.findViewById(R.id.lock_music_artsit)).getText().toString());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItResumes() throws Exception {
        play(1, LIVE);
        // AudioPlayService.audioPlayService is the running service instance; a transient focus
        // loss pauses it and regaining focus resumes it.
        AudioPlayService.audioPlayService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getPlayerState());
        AudioPlayService.audioPlayService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getPlayerState());
    }
}
