/*
 * Checks the launcher's welcome screen: which welcome video it picks for the screen size, and how
 * long it waits before opening home. It also checks that home opens once per process, and opens
 * once when the video errors. Finally, it checks that a launch image served by the backend is
 * saved and shown on later starts. Welcome videos are registered with the media shadow before each
 * test, and the launch config and image files are deleted after each test.
 */
package com.lornelor.dxxw.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.WelcomeActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A2: the launcher's WelcomeActivity plays the welcome video for the screen, then opens home. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Files the welcome screen writes under the config directory; tearDown deletes both so no test
     * starts with a stored image.
     */
    private final File config = new File(Constant.File.CONFIG_DIR, "launchconfig");
    private final File image = new File(Constant.File.CONFIG_DIR, "image2208");

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        Launch.registerWelcomeVideos();
    }

    @After
    public void tearDown() {
        config.delete();
        image.delete();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Null when nothing was started. Each call consumes the next recorded intent, so two calls in
     * a row tell one start from two.
     */
    private static String next(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theVideoForTheScreenRatioPlaysThenHomeOpensOncePerProcess() throws Exception {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Records the shadow of the player the welcome screen creates, for checks on its source
        // and state.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Activity welcome = Launch.launcher().get();
        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals(R.raw.welcome_2436, player[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // 360 * 2436 / 1124 is 780 with integer division, the full height of this 360 by 780 dp
        // screen.
        assertEquals(360 * 2436 / 1124, welcome.findViewById(R.id.surfaceView).getLayoutParams().height);

        // 100 ms before the 1500 ms video ends, home has not been started; 100 ms after the end,
        // it has.
        idle(Launch.VIDEO_MS - 100);
        assertNull(next(welcome));
        idle(200);
        assertEquals(HomeActivity.class.getName(), next(welcome));
        assertTrue(welcome.isFinishing());

        // The welcome page has already been shown in this process, so a second launch opens home
        // at once.
        Activity again = Launch.launcher().get();
        assertEquals(HomeActivity.class.getName(), next(again));
    }

    @Test
    public void aVideoThatFailsToPlayOpensHomeOnce() throws Exception {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(Launch.VIDEO_MS, 0);
        // The error fires at 500 ms, and the same failing info is registered for every welcome
        // video.
        failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        for (int raw : Launch.WELCOME_VIDEOS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lornelor.dxxw/" + raw), failing);
        }
        Activity welcome = Launch.launcher().get();
        idle(Launch.VIDEO_MS + 100);
        assertEquals(HomeActivity.class.getName(), next(welcome));
        // Neither the error nor the end of the video starts home a second time.
        assertNull(next(welcome));
    }

    @Test
    public void theServedLaunchImageIsStoredAndShownFromTheNextStartsEvenWhenALaterDownloadFails() throws Exception {
        String served = "/anonymous/2019/9/7/1170245318986567680.jpg";
        // Reads the image straight from the backend to know the bytes the app should store.
        byte[] bytes = new URL("http://127.0.0.1" + served).openStream().readAllBytes();
        Activity first = Launch.launcher().get();
        // Waits until the config is saved and the image file has reached the served length.
        TestBackend.idleUntil(() -> config.exists() && image.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(image.toPath()));
        idle(Launch.VIDEO_MS + 100);
        assertEquals(HomeActivity.class.getName(), next(first));

        // Every later download of the image now fails.
        TestBackend.call("POST", "/_test/fail?path=" + served);
        File download = new File(Constant.File.CONFIG_DIR, "image1");
        for (int start = 2; start <= 3; start++) {
            // a new process
            ReflectionHelpers.setField(MyApp.myApp, "isWelcomePageShown", false);
            Activity welcome = Launch.launcher().get();
            // The stored image stays hidden during the video and shows once it ends. Home then
            // opens 2000 ms later, not at the video's end.
            assertEquals(View.INVISIBLE, welcome.findViewById(R.id.welcomeimg).getVisibility());
            idle(Launch.VIDEO_MS + 100);
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcomeimg).getVisibility());
            assertNull(next(welcome));
            idle(2000);
            assertEquals(HomeActivity.class.getName(), next(welcome));
            // The download file image1 is gone after each failed start.
            TestBackend.idleUntil(() -> !download.exists());
        }
        // Failed downloads leave the first stored image unchanged.
        assertArrayEquals(bytes, Files.readAllBytes(image.toPath()));
    }
}
