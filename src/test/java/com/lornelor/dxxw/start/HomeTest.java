/*
 * Checks the home screen reached through a full launch: the launcher activity, the welcome video,
 * then HomeActivity. The tests cover bottom-tab switching, the back key with and without
 * background audio, the dialog after a refused storage permission, the city taken from a location
 * fix, and channel reloads on connectivity broadcasts. The location client is shadowed, and the
 * app's listener is kept in a static field that setUp clears, so each test sees only a listener
 * registered during that test. Network reloads are measured by asking the backend how many
 * requests a path has received before and after a broadcast.
 */
package com.lornelor.dxxw.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.m_disclosure.DisclosureFragment;
import com.lornelor.dxxw.m_mine.MineFrament;
import com.lornelor.dxxw.m_news.NewsFragment;
import com.lornelor.dxxw.m_video.New_VradioFragment;
import com.lornelor.dxxw.m_walkmusic.WalkmanFragment;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A3 home shell, A5 city from the location, A6 network back, and their error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.ShadowAMapLocationClient.class)
public class HomeTest {

    /** No device location here: keeps the listener the app registers, for the test to call. */
    @Implements(AMapLocationClient.class)
    public static class ShadowAMapLocationClient {
        /**
         * Static so the tests can reach the listener the app passed to its client instance.
         */
        static AMapLocationListener listener;

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        /**
         * Starting location does nothing here, so fixes arrive only when a test calls the
         * listener.
         */
        @Implementation
        protected void startLocation() {
        }
    }

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        // Cleared so a listener left by an earlier test cannot break the null check in the
        // permission test.
        ShadowAMapLocationClient.listener = null;
    }

    /**
     * Keeps only the digits of the backend's reply, so a reply such as {"count":3} gives 3. Any
     * failure, including a reply with no digits, is rethrown unchecked, so idleUntil lambdas can
     * call this.
     */
    static int requests(String path) {
        try {
            return Integer.parseInt(TestBackend.call("GET", "/_test/requests?path=" + path).replaceAll("\\D", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void eachBottomTabSwitchesThePagerAndItsSelectedState() throws Exception {
        HomeActivity home = Launch.home().get();
        ViewPager pager = home.findViewById(R.id.newmain_viewpager);
        // The arrays run in parallel, indexed by pager position.
        int[] tabs = {R.id.tablayout_news, R.id.tablayout_listen, R.id.tablayout_wz, R.id.tablayout_service, R.id.tablayout_mine};
        int[] texts = {R.id.tabtext_news, R.id.tabtext_listen, R.id.tabtext_wz, R.id.tabtext_service, R.id.tabtext_mine};
        int[] images = {R.id.tabimg_news, R.id.tabimg_listen, R.id.tabimg_wz, R.id.tabimg_service, R.id.tabimg_mine};
        Class<?>[] fragments = {NewsFragment.class, New_VradioFragment.class, DisclosureFragment.class,
                WalkmanFragment.class, MineFrament.class};
        // Visits the tabs in a mixed order that ends at 0, so tab 0, selected at start, is clicked
        // only after being left.
        for (int pos : new int[]{3, 1, 4, 2, 0}) {
            home.findViewById(tabs[pos]).performClick();
            // Runs queued main-thread work so the page change and selection states have been
            // applied before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pos, pager.getCurrentItem());
            assertEquals(fragments[pos], home.getCurFrag().getClass());
            for (int i = 0; i < tabs.length; i++) {
                // Exactly the clicked tab's text and image are selected; every other tab's are
                // cleared.
                assertEquals(i == pos, home.findViewById(texts[i]).isSelected());
                assertEquals(i == pos, home.findViewById(images[i]).isSelected());
            }
        }
    }

    @Test
    public void backGoesToTheLauncherAndSaysSoWhileAudioPlays() throws Exception {
        HomeActivity home = Launch.home().get();
        // Back on home starts a HOME-category intent and leaves the activity running rather than
        // finishing it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        String stream = "http://stream.radio.example/live/1.m3u8";
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(stream),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Robolectric does not run started services, so the test takes the AudioPlayService intent
        // the app started, skipping other services, and delivers onStartCommand itself.
        app.setUrl(stream);
        app.startMusicService();
        Robolectric.buildService(AudioPlayService.class, Launch.startedService(AudioPlayService.class)).create().startCommand(0, 1);
        // State 0 is the state in which back then shows the background-playback toast.
        TestBackend.idleUntil(() -> app.getPlayerState() == 0);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("大象新闻进入后台播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedStoragePermissionShowsItsDialog() throws Exception {
        HomeActivity home = Launch.home().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Every asked permission is refused, with one result per requested permission.
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(request.requestCode, asked, refused);

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.pleasegrantsdcardpermission), ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        // With storage refused, no location listener was ever registered.
        assertNull(ShadowAMapLocationClient.listener);
        // The dialog's second button opens this app's details page in Settings.
        dialog.findViewById(R.id.btn2).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aLocatedCityIsSavedToastedAndTheNewsTabReloadsForIt() throws Exception {
        // Granting every permission the launch asks for lets it go on to set up location.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Launch.home().get();
        assertFalse(Launch.texts(home).contains("洛阳"));

        AMapLocation location = new AMapLocation("lbs");
        // The city is saved without its last character, so 洛阳市 becomes 洛阳, while the toast keeps
        // the full name.
        location.setCity("洛阳市");
        ShadowAMapLocationClient.listener.onLocationChanged(location);
        assertEquals("洛阳", SharePreferenceU.getCity());
        assertEquals("您现在所在的城市为洛阳市", ShadowToast.getTextOfLatestToast());
        // The news tab reloads for the new city, so the saved name ends up on screen.
        Launch.waitForText(home, "洛阳");
    }

    @Test
    public void networkBackReachesTheAddedTabs() throws Exception {
        Launch.home();
        int channels = requests("/cms/channelswithcity");
        // Sent with the shadow's default active network, which counts as connected here, so the
        // channels are requested again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.idleUntil(() -> requests("/cms/channelswithcity") > channels);
    }

    @Test
    public void aBroadcastWithoutNetworkReloadsNothing() throws Exception {
        Launch.home();
        int channels = requests("/cms/channelswithcity");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the broadcast mean no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Main-looper work runs both before and after the pause, so any request the broadcast
        // might start would have been counted before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(channels, requests("/cms/channelswithcity"));
    }
}
