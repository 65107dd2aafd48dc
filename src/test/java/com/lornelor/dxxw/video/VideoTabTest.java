/*
 * Checks the video tab's three pages, short video, live and TV, and how they stay in step with the
 * tab strip. The first short video is registered with ShadowMediaPlayer and played inline from its
 * list row. Moving to the news tab stops it, coming back lets it play again, and switching to the
 * TV page returns it to STATE_IDLE. Paging the ViewPager to the live page selects its tab and
 * loads its 10 rows.
 */
package com.lornelor.dxxw.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_video.LiveFragment;
import com.lornelor.dxxw.m_video.New_VideoFragment;
import com.lornelor.dxxw.m_video.ShortVideoFragment;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.myvideoview.NiceVideoPlayer;
import com.lornelor.dxxw.myvideoview.VideoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** V1: the video tab's three pages (short video, live, TV) and their tabs. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    public void theThreeTabsSwitchThePagesAndShortVideosPlayInline() throws Exception {
        VideoTab v = new VideoTab();
        TabLayout tabs = v.tab.getView().findViewById(R.id.vradio_tablayout);
        ViewPager pager = v.tab.getView().findViewById(R.id.view_pager);
        assertEquals(3, tabs.getTabCount());
        // The pager opens on page 0, the short video page.
        assertEquals(0, pager.getCurrentItem());

        ListView shorts = VideoTab.rows(v.page(ShortVideoFragment.class), 2);
        NewsItem first = (NewsItem) shorts.getAdapter().getItem(0);
        assertEquals("短视频：黄河日出", first.getTitle());
        // The row plays the URL of the item's first attachment, so that URL is the one registered:
        // 60000 ms long and ready with no delay, so a plain idle is enough.
        String url = first.getArticleAttachmentsList().get(0).getUrl();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each row's tag is its VideoViewHolder, which holds the row's player.
        NiceVideoPlayer player = ((VideoAdapter.VideoViewHolder) shorts.getChildAt(0).getTag()).mVideoPlayer;
        player.findViewById(R.id.controller_center_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        v.home.findViewById(R.id.tablayout_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving for the news tab must stop the player.
        assertFalse(player.isPlaying());
        v.home.findViewById(R.id.tablayout_listen).performClick();
        player.findViewById(R.id.controller_center_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(v.page(New_VideoFragment.class).getView());
        // Moving to the TV page resets the short video's player to STATE_IDLE, not just pausing
        // it.
        assertEquals(NiceVideoPlayer.STATE_IDLE, player.getState());

        // This runs the sync the other way round: moving the pager must select the matching tab.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getTabAt(1).isSelected());
        VideoTab.rows(v.page(LiveFragment.class), 10);
    }
}
