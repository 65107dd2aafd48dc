/*
 * Tests the TV page, the third page of the video tab: the channel list, a 30-day schedule per
 * channel and day, and live and catch-up playback in the page's UserVideoView. openTv selects that
 * page and waits for two channels, and ChatRoomTest reuses it. Clicking the video hides its second
 * child and plays the live stream. Picking yesterday loads six programmes, and the first plays a
 * catch-up URL built from the channel id and its start time in epoch seconds. Switching channels
 * keeps the chosen day.
 */
package com.lornelor.dxxw.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_video.New_VideoFragment;
import com.lornelor.dxxw.m_video.ProgrammeFragment;
import com.lornelor.dxxw.personview.UserVideoView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V3: the TV page: channels, the 30-day schedule per channel and day, live and catch-up play. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {

    /** Opens the TV page of the video tab and waits for its channel list. */
    static New_VideoFragment openTv(VideoTab v) throws Exception {
        ((TabLayout) v.tab.getView().findViewById(R.id.vradio_tablayout)).getTabAt(2).select();
        // Idling creates the page fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        New_VideoFragment tv = v.page(New_VideoFragment.class);
        // The list view or its adapter can be null until the page is built, so both are checked
        // before the count of 2.
        TestBackend.idleUntil(() -> {
            ListView channels = tv.getView().findViewById(R.id.tolisten_listview_01);
            return channels != null && channels.getAdapter() != null && channels.getAdapter().getCount() == 2;
        });
        return tv;
    }

    /**
     * The player shown is the UserVideoView's first child, a VideoView whose shadow records the
     * path last set.
     */
    private static String played(UserVideoView video) {
        return shadowOf((VideoView) video.getChildAt(0)).getVideoPath();
    }

    @Test
    public void channelsSchedulesAndPlay() throws Exception {
        New_VideoFragment tv = openTv(new VideoTab());
        UserVideoView video = tv.getView().findViewById(R.id.user_video_view);
        // The second child is visible before the click and gone after it.
        assertEquals(View.VISIBLE, video.getChildAt(1).getVisibility());
        video.performClick();
        assertEquals(View.GONE, video.getChildAt(1).getVisibility());
        assertEquals("http://livepull.radio.example/live/hntv/playlist.m3u8", played(video));

        View page = VideoTab.find(tv.getChildFragmentManager(), ProgrammeFragment.class).getView();
        LinearLayout days = page.findViewById(R.id.weeks_wrap);
        // The days run oldest first, so index 29 is today and index 28 is yesterday.
        assertEquals(30, days.getChildCount());
        Calendar day = Calendar.getInstance();
        SimpleDateFormat mmdd = new SimpleDateFormat("MM-dd", Locale.CHINA);
        View today = days.getChildAt(29);
        assertEquals("今天", ((TextView) today.findViewById(R.id.week_date)).getText().toString());
        // The date line must show today in MM-dd form.
        assertEquals(mmdd.format(day.getTime()), ((TextView) today.findViewById(R.id.week_name)).getText().toString());

        // Yesterday's programmes have all aired: each plays its catch-up stream.
        ListView programmes = page.findViewById(R.id.tolisten_listview_02);
        TestBackend.idleUntil(() -> programmes.getAdapter() != null);
        // Today's adapter is kept so the wait below can tell when yesterday's schedule has
        // replaced it, not just that some list has six rows.
        Object todays = programmes.getAdapter();
        days.getChildAt(28).performClick();
        TestBackend.idleUntil(() -> programmes.getAdapter() != todays && programmes.getAdapter().getCount() == 6);
        // Idling lays out the rows before the first one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // This is midnight at the start of yesterday in the default time zone; on the first of a
        // month, DATE - 1 is 0, which the lenient calendar rolls back to the previous month's last
        // day.
        Calendar midnight = new java.util.GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) - 1);
        // The epoch second of 06:00 yesterday, midnight's milliseconds divided by 1000 plus 21600,
        // is the start time that ends the expected URL.
        long six = midnight.getTimeInMillis() / 1000 + 6 * 3600;
        programmes.performItemClick(programmes.getChildAt(0), 0, 0);
        assertEquals("http://stream.radio.example/vod/111/" + six + ".m3u8", played(video));

        // The second channel keeps the day and loads its own schedule.
        ListView channels = page.findViewById(R.id.tolisten_listview_01);
        // The adapter is compared by identity, since the new channel's schedule may have the same
        // number of rows.
        Object first = programmes.getAdapter();
        channels.performItemClick(channels.getChildAt(1), 1, 0);
        TestBackend.idleUntil(() -> programmes.getAdapter() != first);
        shadowOf(Looper.getMainLooper()).idle();
        programmes.performItemClick(programmes.getChildAt(0), 0, 0);
        // The same start time with channel 112 shows that the day stayed on yesterday.
        assertEquals("http://stream.radio.example/vod/112/" + six + ".m3u8", played(video));
    }
}
