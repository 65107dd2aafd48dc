/*
 * Tests RadioPlayActivity as it is reached from the station list of RadioActivity. setUp starts
 * the backend and registers the first station's live stream. openFirstStation taps the first
 * station of HnRadioFrag, answers the dialog that follows, takes the started player and calls
 * Walk.serve. The tests check what the shared player attaches and its state, the schedule popup
 * with catch-up playback, comments, like, collect and share backed by the server, a sleep timer
 * fired through AlarmManager, and reopening the station from the now-playing entry and from the
 * floating window.
 */
package com.lornelor.dxxw.walkman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.RadioActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_news.FloatingVideoService;
import com.lornelor.dxxw.m_video.HnRadioFrag;
import com.lornelor.dxxw.m_video.RadioPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** W4: the radio player, opened from the station list: programmes, comments, like, collect, share, sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayTest {

    /**
     * Live stream of station 1, the first station; every test plays it, so setUp registers it with
     * a length of 3600000.
     */
    private static final String LIVE = "http://stream.radio.example/live/xinwen/playlist.m3u8";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        Walk.media(LIVE, 3600000);
    }

    /** The station list (RadioActivity's first page) opens the player of its first station over mobile data. */
    private RadioPlayActivity openFirstStation() throws Exception {
        RadioActivity list = Robolectric.buildActivity(RadioActivity.class).setup().get();
        ListView stations = Walk.page(list, HnRadioFrag.class).findViewById(R.id.listview);
        // Three rows must load before position 0 is tapped.
        Walk.rows(stations, 3);
        Walk.tap(stations, 0);
        // The tap raises a dialog; btn2 is pressed before the started player is taken, since the
        // player is expected only after that button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        RadioPlayActivity player = Walk.next(list, RadioPlayActivity.class);
        Walk.serve();
        return player;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The content of the popup the activity showed last (programme list, share sheet). */
    private static View popup() {
        // Robolectric tracks popup windows on the application, so the latest one is read there
        // rather than on the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void stationOpensThePlayerWithCommentsProgrammesAndCatchUp() throws Exception {
        RadioPlayActivity player = openFirstStation();
        assertEquals("新闻广播", text(player, R.id.the_name));
        assertEquals(LIVE, Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());
        assertEquals(0, Walk.app().getPlayerState());
        // The comment list must show at least one row once the player is open.
        Walk.rows(player.findViewById(R.id.web_listview), 1);

        player.findViewById(R.id.rela_01).performClick();
        ListView schedule = popup().findViewById(R.id.tolisten_listview);
        // The schedule popup opened by rela_01 shows six programmes for today.
        Walk.rows(schedule, 6);
        Object today = schedule.getAdapter();
        ((ViewGroup) popup().findViewById(R.id.weeks_wrap)).getChildAt(1).performClick();
        TestBackend.idleUntil(() -> schedule.getAdapter() != today);
        Calendar morning = Calendar.getInstance();
        morning.add(Calendar.DATE, -1);
        morning.set(Calendar.HOUR_OF_DAY, 6);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);
        morning.set(Calendar.MILLISECOND, 0);
        // A catch-up URL is vod/<station id>/<start in epoch seconds>.m3u8; for station 1 that is
        // yesterday's 06:00 in local time, in milliseconds divided by 1000, so any fraction is
        // dropped.
        String catchUp = "http://stream.radio.example/vod/1/" + morning.getTimeInMillis() / 1000 + ".m3u8";
        // The catch-up stream is registered before the tap so the player has media to attach and
        // reaches state 0.
        Walk.media(catchUp, 7200000);
        Walk.tap(schedule, 0);
        assertEquals(catchUp, Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());
        assertEquals(0, Walk.app().getPlayerState());
    }

    @Test
    public void commentLikeCollectAndShare() throws Exception {
        Walk.logIn();
        RadioPlayActivity player = openFirstStation();
        EditText input = player.findViewById(R.id.edit_text);
        input.setText("听众来信");
        // IME_ACTION_SEND on the input submits the comment, the same path as a send key on the
        // keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestBackend.idleUntil(() -> "提交成功，审核中".equals(ShadowToast.getTextOfLatestToast()));
        // The comment tree for object 1 with toId -1 lists top-level comments, where the new one
        // must appear.
        assertTrue(TestBackend.call("GET", "/hngbApp/api/comment/showCommentByTree.do?id=1&toId=-1&page=1").contains("听众来信"));

        player.findViewById(R.id.dianzanImg).performClick();
        TestBackend.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        player.findViewById(R.id.shoucangImg).performClick();
        TestBackend.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Like and collect are read back from the server for object 1, type PLDT and user 1001, so
        // both flags must be true there and not only on screen.
        String state = TestBackend.call("GET", "/TB/user/checkLikeOrCollectEtc?objectId=1&objectType=PLDT&userId=1001");
        assertTrue(state, state.contains("\"sc\":true") && state.contains("\"dz\":true"));

        player.findViewById(R.id.fenxiangImg).performClick();
        popup().findViewById(R.id.share_copylink).performClick();
        ClipboardManager clip = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the station's share URL, which ends in id=1, on the clipboard as the
        // first clip item.
        assertEquals("http://res.example/share/radio?id=1", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sleepTimerPausesThePlayback() throws Exception {
        RadioPlayActivity player = openFirstStation();
        player.findViewById(R.id.rela_05).performClick();
        // btn2 of the timer dialog picks the 10-minute option, which the toast confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10分钟之后将暂停", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) player.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm must fall more than 9 minutes ahead, which leaves a minute of slack for time
        // spent in the test.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 9 * 60000);
        assertEquals(0, Walk.app().getPlayerState());
        // The alarm's PendingIntent is fired by hand instead of waiting; after the looper drains,
        // playback is paused and the state turns 1.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Walk.app().getPlayerState());
    }

    @Test
    public void theNowPlayingEntryReopensThePlayerOfTheStation() throws Exception {
        openFirstStation().finish();
        // intentpayer is called on the application after the player has finished, and must still
        // start an intent that reopens the same station.
        Walk.app().intentpayer(Walk.app());
        Intent reopen = shadowOf(Walk.app()).getNextStartedActivity();
        RadioPlayActivity player = Robolectric.buildActivity(RadioPlayActivity.class, reopen).setup().get();
        assertEquals("新闻广播", text(player, R.id.the_name));
    }

    @Test
    public void leavingThePlayerKeepsTheStationInTheFloatingWindowThatReopensIt() throws Exception {
        // Overlay permission is granted so that leaving the player starts the floating window
        // service.
        ShadowSettings.setCanDrawOverlays(true);
        openFirstStation().findViewById(R.id.rela_back).performClick();
        Intent start;
        // Other services may be started first; each call removes one queued service intent until
        // the FloatingVideoService start is found.
        do {
            start = shadowOf(Walk.app()).getNextStartedService();
        } while (!FloatingVideoService.class.getName().equals(start.getComponent().getClassName()));
        // startCommand(0, 1) passes no flags and start id 1 to the service created from the
        // captured intent.
        FloatingVideoService floating = Robolectric.buildService(FloatingVideoService.class, start).create()
                .startCommand(0, 1).get();
        // displayView is a private field of the service, read by reflection so its click can be
        // triggered.
        ReflectionHelpers.<View>getField(floating, "displayView").performClick();
        Intent reopen = shadowOf(Walk.app()).getNextStartedActivity();
        RadioPlayActivity player = Robolectric.buildActivity(RadioPlayActivity.class, reopen).setup().get();
        assertEquals("新闻广播", text(player, R.id.the_name));
    }

    @Test
    public void withoutLoginCommentGoesToLoginAndLikeIsRefused() throws Exception {
        RadioPlayActivity player = openFirstStation();
        EditText input = player.findViewById(R.id.edit_text);
        input.setText("听众来信");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Without a login, sending a comment starts LoginActivity and sends nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.dianzanImg).performClick();
        // A like without a login only shows a toast and starts nothing.
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheStationListOnlySaysSo() throws Exception {
        RadioActivity list = Robolectric.buildActivity(RadioActivity.class).setup().get();
        ListView stations = Walk.page(list, HnRadioFrag.class).findViewById(R.id.listview);
        Walk.rows(stations, 3);
        // The network is dropped only after the rows have loaded, so the list is filled but the
        // tap finds no connection.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Walk.tap(stations, 0);
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        // Nothing is started; the toast is the only reaction.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
