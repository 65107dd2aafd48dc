/*
 * Covers the live and replay list, the video album list and PortraitPlayerActivity, which takes
 * its room as a JSON string in the "context" extra. A room with "expense" "0" plays at once. With
 * "1", it shows the paywall until the backend records a purchase for the logged-in user, offers a
 * trial that pauses at its end, or sends a logged-out user to login. setUp registers media info
 * for the three URLs with ShadowMediaPlayer. Tests read the activity's private player and trial
 * fields by reflection, and every player screen opened through open is destroyed afterwards.
 */
package com.lornelor.dxxw.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.PortraitPlayerActivity;
import com.lornelor.dxxw.activity.VideoActivity;
import com.lornelor.dxxw.activity.VideoAlbmActivity;
import com.lornelor.dxxw.fragment.LiveFragment_01;
import com.lornelor.dxxw.fragment.LiveFragment_02;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** O3: live and replay lists, the room player with its room list and comments, the paid video. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {

    private static final String LIVE = "http://livepull.radio.example/live/night/playlist.m3u8";
    private static final String FREE = "http://cmsres.newsapp.example/video/zhaopin.mp4";
    private static final String PAID = "http://cmsres.newsapp.example/video/jiangzuo.mp4";
    /**
     * Room JSON for a free replay; its "expense" of "0" is what the tests below expect to play
     * without the paywall.
     */
    private static final String FREE_ROOM = "{\"live_roomid\":\"302\",\"live_title\":\"春季招聘会回放\",\"live_state\":\"2\","
            + "\"vod_url\":\"" + FREE + "\",\"articleid\":\"1170000000000000011\",\"expense\":\"0\"}";
    private static final String PAID_ROOM = "{\"live_roomid\":\"303\",\"live_title\":\"付费讲座回放\",\"live_state\":\"2\","
            + "\"vod_url\":\"" + PAID + "\",\"articleid\":\"1170000000000000017\",\"expense\":\"1\"}";

    /**
     * Controllers of every player screen opened by open, kept so tearDown can destroy them in the
     * order they were opened.
     */
    private final List<ActivityController<PortraitPlayerActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // setTestResultStatus is a static call, so a value set in one test would carry into the
        // next; null resets it.
        PayTask.setTestResultStatus(null);
        for (String url : new String[]{LIVE, FREE, PAID}) {
            // Gives each URL a duration of 600000 ms and no preparation delay, so a player set to
            // any of them can prepare and report playing under the shadow.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /** Players leave the event bus when they close. */
    @After
    public void tearDown() {
        // Every controller in the list is destroyed, including those from a test that failed
        // partway.
        opened.forEach(ActivityController::destroy);
    }

    /**
     * setup runs create through resume; the controller is kept in opened, and the activity
     * returned is the one just added.
     */
    private PortraitPlayerActivity open(String room) {
        opened.add(Robolectric.buildActivity(PortraitPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PortraitPlayerActivity.class).putExtra("context", room)).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static IjkMediaPlayer player(PortraitPlayerActivity activity) {
        // Reads the activity's private ijkMediaPlayer field, which is null until the activity
        // creates a player, as with an unbought room.
        return ReflectionHelpers.getField(activity, "ijkMediaPlayer");
    }

    private static boolean playing(PortraitPlayerActivity activity) {
        return player(activity) != null && player(activity).isPlaying();
    }

    private static <T> T fragment(PortraitPlayerActivity activity, Class<T> type) {
        // Takes the first attached fragment of the given type; get throws NoSuchElementException
        // if none is attached.
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void liveListPlaysInlineAndOpensARoom() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_recommendlive);
        OtherTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        activity.findViewById(R.id.player).performClick();
        // The play cover goes GONE once inline playback starts, which marks the point at which the
        // player can be read.
        OtherTestSupport.waitFor(() -> activity.findViewById(R.id.player).getVisibility() == View.GONE);
        IjkMediaPlayer inline = ReflectionHelpers.getField(activity, "ijkMediaPlayer");
        assertTrue(inline.isPlaying());

        shadowOf(list).performItemClick(1);
        // The room starts after a delay, so peek waits without consuming the intent;
        // getNextStartedActivity then takes it.
        OtherTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitPlayerActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getStringExtra("context").contains("\"live_roomid\":\"302\""));
    }

    @Test
    public void liveListOutOfReachShowsRetryWhichReloads() throws Exception {
        TestBackend.call("POST", "/_test/fail?path=/api/live/list");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        View error = activity.findViewById(R.id.error_layout);
        OtherTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        TestBackend.call("POST", "/_test/reset");
        activity.findViewById(R.id.freshbtn).performClick();
        ListView list = activity.findViewById(R.id.listview_recommendlive);
        OtherTestSupport.waitFor(() -> error.getVisibility() == View.GONE && list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void tapsWithNothingToOpenOrPlayAreIgnored() throws Exception {
        // With the list request failing there are no rows, so the comments button has no room to
        // open and starts nothing.
        TestBackend.call("POST", "/_test/fail?path=/api/live/list");
        VideoActivity live = Robolectric.buildActivity(VideoActivity.class).setup().get();
        OtherTestSupport.waitFor(() -> live.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        live.findViewById(R.id.jinru_pinglun).performClick();
        assertNull(shadowOf(live).getNextStartedActivity());

        // An unbought room has no player; the user shows the bottom bar and drags its seek bar.
        PortraitPlayerActivity paid = open(PAID_ROOM);
        paid.findViewById(R.id.live_layout).performClick();
        SeekBar seek = paid.findViewById(R.id.seekbar);
        // onStopTrackingTouch is called straight on the registered listener, where a drag would
        // end; the player field stays null after it.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertNull(player(paid));
    }

    @Test
    public void albumListOpensItsVideos() throws Exception {
        VideoAlbmActivity activity = Robolectric.buildActivity(VideoAlbmActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoAlbmActivity.class).putExtra("context", "{\"id\":\"402\",\"name\":\"专家讲座\"}")).setup().get();
        assertEquals("专家讲座", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        ListView list = activity.findViewById(R.id.listview);
        OtherTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("付费讲座回放", ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        shadowOf(list).performItemClick(0);
        OtherTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("context").contains("\"live_roomid\":\"303\""));
    }

    @Test
    public void freeRoomPlaysWithItsRoomListAndComments() throws Exception {
        OtherTestSupport.logIn();
        PortraitPlayerActivity activity = open(FREE_ROOM);
        OtherTestSupport.waitFor(() -> playing(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fufei_relative).getVisibility());
        activity.findViewById(R.id.bottom_fullscreen).performClick();
        ViewGroup.LayoutParams player = activity.findViewById(R.id.live_layout).getLayoutParams();
        // Fullscreen is judged by the player layout's params becoming wider than tall.
        assertTrue(player.width > player.height);

        View rooms = fragment(activity, LiveFragment_01.class).getView();
        assertEquals("春季招聘会回放", ((TextView) rooms.findViewById(R.id.live_title)).getText().toString());
        ListView roomList = rooms.findViewById(R.id.listview_01);
        // Position 1 of this two-row list is the paid lecture that is tapped at the end.
        OtherTestSupport.waitFor(() -> roomList.getCount() == 2);
        View chat = fragment(activity, LiveFragment_02.class).getView();
        ListView comments = chat.findViewById(R.id.listview);
        OtherTestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        ((EditText) chat.findViewById(R.id.edittext)).setText("现场有哪些岗位？");
        chat.findViewById(R.id.sendtext).performClick();
        OtherTestSupport.waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("提交成功，审核中", ShadowToast.getTextOfLatestToast());
        // The sent comment is expected at adapter position 0, ahead of the comment loaded before
        // it.
        TextView first = comments.getAdapter().getView(0, null, comments).findViewById(R.id.text_content);
        assertEquals("现场有哪些岗位？", first.getText().toString());

        // The paid lecture in the room list does not play until the stand-in says it is bought.
        shadowOf(roomList).performItemClick(1);
        // Picking the paid room inside the player switches it in place: the title changes and the
        // paywall appears while nothing plays.
        OtherTestSupport.waitFor(() -> activity.findViewById(R.id.fufei_relative).getVisibility() == View.VISIBLE);
        assertFalse(playing(activity));
        assertEquals("付费讲座回放", ((TextView) rooms.findViewById(R.id.live_title)).getText().toString());
    }

    @Test
    public void unpaidVideoOffersATrialThatPausesAtItsEndAndAlipayAnswersUnpaid() throws Exception {
        OtherTestSupport.logIn();
        PortraitPlayerActivity activity = open(PAID_ROOM);
        View paywall = activity.findViewById(R.id.fufei_relative);
        OtherTestSupport.waitFor(() -> paywall.getVisibility() == View.VISIBLE);
        assertNull(player(activity));

        // With the pay result status left null in setUp, the fufei_text_03 tap ends in the failure
        // toast, and both the paywall and the missing player stay.
        activity.findViewById(R.id.fufei_text_03).performClick();
        OtherTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, paywall.getVisibility());
        assertNull(player(activity));

        // For a logged-in user fufei_text_02 starts the trial; for a logged-out one it opens login
        // instead, as the last test shows.
        activity.findViewById(R.id.fufei_text_02).performClick();
        OtherTestSupport.waitFor(() -> playing(activity));
        assertEquals(View.GONE, paywall.getVisibility());
        // Setting the private tiyanshichang field to 2 is what brings the paywall back within the
        // wait below.
        ReflectionHelpers.setField(activity, "tiyanshichang", 2);
        OtherTestSupport.waitFor(() -> paywall.getVisibility() == View.VISIBLE);
        assertFalse(playing(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fufei_text_02).getVisibility());
        // Once the trial has ended, is_see is stored as "yes" and the trial button is hidden.
        assertEquals("yes", SharePreferenceU.read("is_see", "no"));
        // Neither the play button nor coming back to the screen plays on past the trial.
        activity.findViewById(R.id.bottom_play).performClick();
        // Runs the first opened controller through pause, stop, restart, start and resume, the
        // path of leaving the screen and coming back.
        opened.get(0).pause().stop().restart().start().resume();
        assertFalse(playing(activity));
    }

    @Test
    public void boughtVideoPlaysAndLoggedOutOnlyGetsThePaywall() throws Exception {
        PortraitPlayerActivity loggedOut = open(PAID_ROOM);
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.fufei_relative).getVisibility());
        // When logged out, the trial button opens login and no player is created.
        loggedOut.findViewById(R.id.fufei_text_02).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertNull(player(loggedOut));

        OtherTestSupport.logIn();
        // Records a purchase of article 1170000000000000017, the one in PAID_ROOM, for user id
        // 1001, so the next open plays without the paywall.
        TestBackend.call("POST", "/_test/purchase?userId=1001&objectId=1170000000000000017");
        // A second screen is opened after login and purchase; loggedOut stays in opened and is
        // destroyed along with it.
        PortraitPlayerActivity bought = open(PAID_ROOM);
        OtherTestSupport.waitFor(() -> playing(bought));
        assertEquals(View.GONE, bought.findViewById(R.id.fufei_relative).getVisibility());
    }
}
