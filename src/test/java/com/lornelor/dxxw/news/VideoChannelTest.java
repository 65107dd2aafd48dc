/*
 * Hosts NewsVideoFrag in a bare FragmentActivity and checks the list it fills. The channel bean
 * and a kind string reach the fragment through its arguments. With kind "sp" and no network set,
 * tapping the single row brings up a mobile-data dialog, and its second button starts the video
 * player. With kind "zb" and the connectivity shadow reporting connected Wi‑Fi, rows show live or
 * ended status and a tap starts the live player directly.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.LivePlayActivity;
import com.lornelor.dxxw.m_news.NewsVideoFrag;
import com.lornelor.dxxw.m_news.VideoPlayActivity;
import com.lornelor.dxxw.model.NewsTitleBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** N14 the video and live channel lists (NewsVideoFrag, with the channel and kind in its arguments). */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelTest {

    /**
     * A new host is built in setUp for each test; channel adds its fragment here, and News.started
     * is asked about activities this host launched.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        News.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Builds the arguments under "EXTRA" (the parcelable channel bean, with only its id set) and
     * "EXTRA_TYPE". It commits with commitNow so the fragment's view exists when the list is
     * looked up on return.
     */
    private ListView channel(String channelId, String kind) throws Exception {
        NewsTitleBean.ResultBean channel = new NewsTitleBean.ResultBean();
        channel.setChannelId(channelId);
        Bundle args = new Bundle();
        args.putParcelable("EXTRA", channel);
        args.putString("EXTRA_TYPE", kind);
        NewsVideoFrag frag = new NewsVideoFrag();
        frag.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        return frag.getView().findViewById(R.id.listview);
    }

    @Test
    public void videoListAsksBeforePlayingOverMobileData() throws Exception {
        ListView list = channel("1126330245675356160", "sp");
        News.idle(() -> list.getAdapter().getCount() == 1);
        assertTrue(News.shows(News.row(list, 0), "短视频：古城夜游"));
        list.performItemClick(News.row(list, 0), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(News.shows(ask.findViewById(R.id.textView), "播放会消耗手机流量"));
        ask.findViewById(R.id.btn2).performClick();
        assertEquals(VideoPlayActivity.class.getName(), News.started(host));
    }

    @Test
    public void liveListShowsEachStatusAndOpensTheRoomOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before channel is called so the tap sees Wi‑Fi; the first test leaves the shadow's
        // default network in place and gets the mobile-data dialog instead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = channel("1163778997692272640", "zb");
        // At least two rather than exactly two, since only rows 0 and 1 are checked.
        News.idle(() -> list.getAdapter().getCount() >= 2);
        assertTrue(News.shows(News.row(list, 0), "直播中"));
        assertTrue(News.shows(News.row(list, 0), "主持人丙"));
        assertTrue(News.shows(News.row(list, 1), "已结束"));
        list.performItemClick(News.row(list, 0), 0, 0);
        assertEquals(LivePlayActivity.class.getName(), News.started(host));
    }
}
