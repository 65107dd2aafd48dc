/*
 * Drives the radio page of the walkman tab, selected as its second tab, with a station list and a
 * per-day schedule. The first station is chosen on load; tapping another station changes the
 * target id and the list of recent stations, and tapping a schedule row plays live audio for the
 * running programme or a catch-up URL for a past day. recentCids turns the saved recent list into
 * a string of station ids.
 */
package com.lornelor.dxxw.walkman;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** W2: the radio page of the walkman tab: stations, schedule per day, live or catch-up audio, recent stations. */
@RunWith(RobolectricTestRunner.class)
public class RadioTabTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /**
     * Parses the Recentlistening preference as a JSON list of HenanBean and joins the cids with
     * spaces, for example cids 1 and 3 give "1 3".
     */
    private static String recentCids() {
        List<HenanBean> recent = GSON.toList(SharePreferenceU.read("Recentlistening", ""),
                new TypeToken<List<HenanBean>>() {
                }.getType());
        StringBuilder sb = new StringBuilder();
        for (HenanBean b : recent) {
            sb.append(b.getCid()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void stationScheduleAndDayPlayLiveOrCatchUp() throws Exception {
        // The tab layout and both lists sit in the parent of the view pager, so lookups start from
        // there.
        View walkman = (View) Walk.walkmanTab().findViewById(R.id.walk_viewpager).getParent();
        ((TabLayout) walkman.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView stations = walkman.findViewById(R.id.tolisten_listview_01);
        ListView schedule = walkman.findViewById(R.id.tolisten_listview_02);
        Walk.rows(stations, 3);
        Walk.rows(schedule, 6);
        // The first station is selected on load: target id 1 and a recent list holding only 1.
        assertEquals(1, Walk.app().getTarget_id());
        assertEquals("1", recentCids());
        walkman.findViewById(R.id.music).performClick();
        assertEquals("http://stream.radio.example/live/xinwen/playlist.m3u8", Walk.nextAudio());

        // Position 2 is the third station, whose id is 3; it is appended after 1 in the recent
        // list.
        Walk.tap(stations, 2);
        assertEquals(3, Walk.app().getTarget_id());
        assertEquals("1 3", recentCids());
        TestBackend.idleUntil(() -> schedule.getAdapter().getCount() == 2);
        Calendar day = Calendar.getInstance();
        // The two rows split the day at 12:00; the row running now plays the live stream, for
        // example at 15:00 row 1.
        Walk.tap(schedule, day.get(Calendar.HOUR_OF_DAY) < 12 ? 0 : 1);
        assertEquals("http://stream.radio.example/live/jiaotong/playlist.m3u8", Walk.nextAudio());

        Object today = schedule.getAdapter();
        ((ViewGroup) walkman.findViewById(R.id.weeks_wrap)).getChildAt(28).performClick();
        TestBackend.idleUntil(() -> schedule.getAdapter() != today);
        day.add(Calendar.DATE, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Catch-up for station 3 is vod/3/<yesterday's midnight in epoch seconds>.m3u8.
        String catchUp = "http://stream.radio.example/vod/3/" + day.getTimeInMillis() / 1000 + ".m3u8";
        Walk.tap(schedule, 0);
        assertEquals(catchUp, Walk.nextAudio());
    }
}
