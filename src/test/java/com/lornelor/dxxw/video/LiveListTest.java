/*
 * Covers the live list, the second page of the video tab: paging, refreshing and tapping a live
 * item while the radio plays. Pulling from the end adds a page, from 10 rows to 11, and pulling
 * from the start reloads the first 10. The radio is started the way AudioPlayService plays a
 * station, with a stream registered with ShadowMediaPlayer so it can prepare. A tap on the first
 * item must pause the radio and open LivePlayActivity with that item.
 */
package com.lornelor.dxxw.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.m_news.LivePlayActivity;
import com.lornelor.dxxw.m_video.LiveFragment;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** V2: the live list of the video tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @Test
    public void pagesRefreshesAndATapPausesTheRadioAndOpensTheLiveRoom() throws Exception {
        VideoTab v = new VideoTab();
        ((TabLayout) v.tab.getView().findViewById(R.id.vradio_tablayout)).getTabAt(1).select();
        LiveFragment live = v.page(LiveFragment.class);
        RefreshListView refresh = live.getView().findViewById(R.id.pullrefreshList);
        // The first page holds 10 rows.
        ListView list = VideoTab.rows(live, 10);

        refresh.setmCurrentMode(RefreshBase.Mode.PULL_FROM_END);
        // Refreshing from the end loads the next page, which brings the total to 11.
        refresh.setRefreshing(true);
        VideoTab.rows(live, 11);
        refresh.setmCurrentMode(RefreshBase.Mode.PULL_FROM_START);
        // Refreshing from the start reloads only the first page, so the count falls back to 10.
        refresh.setRefreshing(true);
        list = VideoTab.rows(live, 10);

        // The radio plays, as AudioPlayService plays a station.
        String stream = "http://stream.radio.example/live/xinwen/playlist.m3u8";
        // ShadowMediaPlayer plays only registered sources; this one lasts 3600000 ms, an hour, and
        // takes 1 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 1));
        MyApp app = MyApp.getMyApp();
        app.setUrl(stream);
        app.startMusicService();
        // startMusicService is only recorded by Robolectric, so the last recorded service intent
        // is used to build and start AudioPlayService.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        ServiceController<AudioPlayService> radio = Robolectric.buildService(AudioPlayService.class,
                started.get(started.size() - 1)).create().startCommand(0, 1);
        // Ten milliseconds of idle time covers the 1 ms preparation, after which the state is 0,
        // the playing state in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(0, app.getPlayerState());

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // State 1 is the paused state the tap must leave the radio in.
        assertEquals(1, app.getPlayerState());
        Intent room = shadowOf(v.home).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("直播：城市夜景航拍", ((NewsItem) room.getParcelableExtra("EXTRA")).getTitle());
        // The service the test created is destroyed before the test ends.
        radio.destroy();
    }
}
