/*
 * Covers the players that RadioActivity's lists open, with their audio running. setUp registers
 * the four live streams these players attach. open() builds a fresh RadioActivity, taps a tab and
 * its first station, takes the started player of the given class and calls Walk.serve. Tests check
 * the interaction wall, the replay schedule with catch-up URLs built from yesterday(), the
 * channel's live video screen, the network and TV players, and the CNR player opened directly from
 * values set on the application.
 */
package com.lornelor.dxxw.walkman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.CNR_PlayerActivity;
import com.lornelor.dxxw.activity.HenanLiveActivity;
import com.lornelor.dxxw.activity.ListentoTvActivity;
import com.lornelor.dxxw.activity.NetWorkPlaceActivity;
import com.lornelor.dxxw.activity.NetworkActivity;
import com.lornelor.dxxw.activity.RadioActivity;
import com.lornelor.dxxw.fragment.InteractionFragment;
import com.lornelor.dxxw.fragment.ToListenFragment;
import com.lornelor.dxxw.fragment.ZhiboHuifangFragment;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_video.ListentoTvfragment;
import com.lornelor.dxxw.m_video.NetRadioFrag;
import com.lornelor.dxxw.m_video.PlaceRadioFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** W5: the station players: interaction wall, replay schedule, channel live video, the simpler players. */
@RunWith(RobolectricTestRunner.class)
public class StationPlayersTest {

    /**
     * Live audio of place station 31, the one NetworkActivity plays first.
     */
    private static final String LOCAL = "http://stream.radio.example/live/ly1/playlist.m3u8";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        Walk.media(LOCAL, 3600000);
        Walk.media("http://stream.radio.example/live/net1/playlist.m3u8", 3600000);
        Walk.media("http://livepull.radio.example/live/hntv/playlist.m3u8", 3600000);
        Walk.media("http://livepull.radio.example/live/ly1zhibo/playlist.m3u8", 3600000);
    }

    /** Opens the player the station list picks for the first station of a tab, with its audio running. */
    private <T extends Activity> T open(int tab, Class<? extends android.support.v4.app.Fragment> page, Class<T> player)
            throws Exception {
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        radio.findViewById(tab).performClick();
        ListView stations = Walk.page(radio, page).findViewById(R.id.listview);
        Walk.rows(stations, 1);
        Walk.tap(stations, 0);
        // Walk.next takes the started intent and builds it as the requested player class.
        T screen = Walk.next(radio, player);
        Walk.serve();
        return screen;
    }

    /** Midnight of the day before today, in epoch seconds. */
    private static long yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Dividing by 1000 turns milliseconds into epoch seconds; with the time fields zeroed this
        // is yesterday's local midnight.
        return day.getTimeInMillis() / 1000;
    }

    @Test
    public void wallTakesTextAndPictureComments() throws Exception {
        Walk.logIn();
        NetworkActivity network = open(R.id.place_radio, PlaceRadioFrag.class, NetworkActivity.class);
        assertEquals(LOCAL, Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());
        View wall = Walk.page(network, InteractionFragment.class);
        EditText input = wall.findViewById(R.id.edittext);
        input.setText("洛阳听众报到");
        wall.findViewById(R.id.sendtext).performClick();
        // The wall list must show a row after the text comment is sent.
        Walk.rows(wall.findViewById(R.id.listview), 1);

        Walk.pickPicture(network, wall.findViewById(R.id.jia_image_01));
        // The picture upload finishes asynchronously, so the backend is polled until a PIC comment
        // exists; the checked exception is wrapped because the condition cannot throw it.
        TestBackend.idleUntil(() -> {
            try {
                return TestBackend.call("GET", "/hngbApp/api/comment/showCommentByTree.do?id=31&toId=-1").contains("\"fileType\":\"PIC\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(TestBackend.call("GET", "/hngbApp/api/comment/showCommentByTree.do?id=31&toId=-1").contains("洛阳听众报到"));
    }

    @Test
    public void wallWithoutLoginGoesToLogin() throws Exception {
        NetworkActivity network = open(R.id.place_radio, PlaceRadioFrag.class, NetworkActivity.class);
        View wall = Walk.page(network, InteractionFragment.class);
        ((EditText) wall.findViewById(R.id.edittext)).setText("洛阳听众报到");
        wall.findViewById(R.id.sendtext).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(network).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replayScheduleByDayAndTheChannelsLiveVideo() throws Exception {
        NetworkActivity network = open(R.id.place_radio, PlaceRadioFrag.class, NetworkActivity.class);
        // linearLayout_care_01 switches to the replay page, whose schedule shows six programmes
        // for today.
        network.findViewById(R.id.linearLayout_care_01).performClick();
        View replay = Walk.page(network, ToListenFragment.class);
        ListView schedule = replay.findViewById(R.id.tolisten_listview);
        Walk.rows(schedule, 6);
        Object today = schedule.getAdapter();
        ((ViewGroup) replay.findViewById(R.id.weeks_wrap)).getChildAt(1).performClick();
        TestBackend.idleUntil(() -> schedule.getAdapter() != today);
        // Yesterday's first programme starts at 06:00, so the start is midnight plus 6 * 3600 =
        // 21600 seconds.
        String catchUp = "http://stream.radio.example/vod/31/" + (yesterday() + 6 * 3600) + ".m3u8";
        Walk.media(catchUp, 7200000);
        Walk.tap(schedule, 0);
        assertEquals(catchUp, Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());

        network.findViewById(R.id.imageview_tv).performClick();
        HenanLiveActivity live = Walk.next(network, HenanLiveActivity.class);
        // The live screen counts as loaded once its progress bar is gone; the error view must stay
        // hidden.
        TestBackend.idleUntil(() -> live.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(View.GONE, live.findViewById(R.id.bofang_error).getVisibility());
        live.findViewById(R.id.bottom_fullscreen).performClick();
        ViewGroup.LayoutParams player = live.findViewById(R.id.live_layout).getLayoutParams();
        // After the full-screen button the player layout is wider than tall.
        assertTrue(player.width > player.height);
        live.findViewById(R.id.linearLayout_care_01).performClick();
        Walk.rows(Walk.page(live, ZhiboHuifangFragment.class).findViewById(R.id.tolisten_listview), 6);
    }

    @Test
    public void netAndTvStationPlayersShowThePlayingStationAndPause() throws Exception {
        NetWorkPlaceActivity place = open(R.id.network_radio, NetRadioFrag.class, NetWorkPlaceActivity.class);
        assertEquals("网络音乐台", ((TextView) place.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(0, Walk.app().getPlayerState());
        // posue_player pauses the network player; after the looper drains the state reads 1.
        place.findViewById(R.id.posue_player).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, Walk.app().getPlayerState());

        // open() builds a new RadioActivity, so the TV player starts from its own list.
        ListentoTvActivity tv = open(R.id.listen_radio, ListentoTvfragment.class, ListentoTvActivity.class);
        assertEquals("河南卫视", ((TextView) tv.findViewById(R.id.title)).getText().toString());
        assertEquals("http://livepull.radio.example/live/hntv/playlist.m3u8", Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());
        assertEquals(0, Walk.app().getPlayerState());
    }

    @Test
    public void cnrPlayerReplaysAPastDay() throws Exception {
        // The CNR player takes its station from the application, so target id, name and URL are
        // set before it is built.
        Walk.app().setTarget_id(1001);
        Walk.app().setThe_name("中国之声");
        Walk.app().setUrl("http://stream.radio.example/live/cnr1/playlist.m3u8");
        CNR_PlayerActivity cnr = Robolectric.buildActivity(CNR_PlayerActivity.class).setup().get();
        Walk.serve();
        assertEquals("中国之声", ((TextView) cnr.findViewById(R.id.title)).getText().toString());
        cnr.findViewById(R.id.relativeLayout_05).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView schedule = popup.findViewById(R.id.tolisten_listview);
        Walk.rows(schedule, 6);
        Object today = schedule.getAdapter();
        ((ViewGroup) popup.findViewById(R.id.weeks_wrap)).getChildAt(28).performClick();
        TestBackend.idleUntil(() -> schedule.getAdapter() != today);
        String catchUp = "http://stream.radio.example/vod/1001/" + (yesterday() + 6 * 3600) + ".m3u8";
        Walk.media(catchUp, 7200000);
        Walk.tap(schedule, 0);
        assertEquals(catchUp, Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());
        // Playing a catch-up programme sets play_live to 3.
        assertEquals(3, Walk.app().getPlay_live());
    }
}
