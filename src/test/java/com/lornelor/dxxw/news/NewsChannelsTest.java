/*
 * Robolectric tests of the news tab's channel tabs. They check which channels a city gets and
 * editing them in ChannelActivity. They also check that an edit survives a restart and a city
 * change, and that a failed channel request can be retried. tabs() waits until the tab layout has
 * tabs, then reads each tab's custom view text, so tests compare plain lists of names. Each test
 * resets through News.start first.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_news.NewsFragment;
import com.lornelor.dxxw.m_news.NewsMultiTypeFrag;
import com.lornelor.dxxw.m_news.channel.ChannelActivity;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.NewsChannelTablayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** N1 channels per city, N2 editing them. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelsTest {

    @Before
    public void setUp() throws Exception {
        News.start();
    }

    static List<String> tabs(HomeActivity home) throws Exception {
        NewsChannelTablayout tabs = home.findViewById(R.id.horscrollview);
        News.idle(() -> tabs.getTabCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        return names;
    }

    @Test
    public void channelsOfTheCityOpenOnRecommend() throws Exception {
        // The city is set before home starts, so the last tab is that city's channel, and 推荐 at
        // index 1 is selected.
        SharePreferenceU.saveCurCity("洛阳");
        HomeActivity home = News.home();
        assertEquals(List.of("关注", "推荐", "要闻", "中原号", "洛阳"), tabs(home));
        assertEquals(1, ((NewsChannelTablayout) home.findViewById(R.id.horscrollview)).getSelectedTabPosition());
    }

    @Test
    public void editedChannelsReorderTheTabsAndAreKept() throws Exception {
        HomeActivity home = News.home();
        // With the default city the last tab is 郑州.
        assertEquals(List.of("关注", "推荐", "要闻", "中原号", "郑州"), tabs(home));
        home.findViewById(R.id.addimg).performClick();
        // Peeked so the request intent is still at hand after News.next takes the start.
        ShadowActivity.IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
        ChannelActivity channels = News.next(home, ChannelActivity.class);
        // Edit mode: tapping my channel 0 (关注) removes it, and tapping the last of the more
        // channels adds it back at the end.
        channels.findViewById(R.id.edittext).performClick();
        GridView mine = channels.findViewById(R.id.mychannel_grid);
        mine.performItemClick(null, 0, 0);
        GridView more = channels.findViewById(R.id.morechannel_grid);
        more.performItemClick(null, more.getCount() - 1, 0);
        channels.finish();
        // The result code 99 and result intent are handed to home by hand, since Robolectric does
        // not pass them on.
        assertEquals(99, shadowOf(channels).getResultCode());
        shadowOf(home).receiveResult(request.intent, 99, shadowOf(channels).getResultIntent());

        assertEquals(List.of("推荐", "要闻", "中原号", "郑州", "关注"), tabs(home));
        // A new home screen shows the same order, so the edit was stored.
        assertEquals(List.of("推荐", "要闻", "中原号", "郑州", "关注"), tabs(News.home()));
    }

    @Test
    public void aSavedChannelOfTheFormerCityStaysAfterAMove() throws Exception {
        HomeActivity home = News.home();
        tabs(home);
        home.findViewById(R.id.addimg).performClick();
        ChannelActivity channels = News.next(home, ChannelActivity.class);
        channels.findViewById(R.id.edittext).performClick();
        ((GridView) channels.findViewById(R.id.mychannel_grid)).performItemClick(null, 0, 0);
        channels.finish();
        // After 关注 is removed the city changes, yet the new home keeps the saved 郑州 channel
        // instead of switching to 洛阳.
        SharePreferenceU.saveCurCity("洛阳");
        HomeActivity moved = News.home();
        assertEquals(List.of("推荐", "要闻", "中原号", "郑州"), tabs(moved));
        ((NewsChannelTablayout) moved.findViewById(R.id.horscrollview)).getTabAt(3).select();
        NewsFragment news = (NewsFragment) moved.getSupportFragmentManager().getFragments().get(0);
        // Selecting that tab must create a NewsMultiTypeFrag for the saved channel's id.
        News.idle(() -> news.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewsMultiTypeFrag
                && "1167606541038260302".equals(((NewsTitleBean.ResultBean) f.getArguments().getParcelable("EXTRA")).getChannelId())));
    }

    @Test
    public void aFailedChannelRequestOffersARetry() throws Exception {
        // The backend is told to fail every channel request.
        TestBackend.call("POST", "/_test/fail?path=/cms/channelswithcity");
        HomeActivity home = News.home();
        View error = home.findViewById(R.id.error_layout);
        // Waits until the error view shows and the path has been requested four times.
        News.idle(() -> error.getVisibility() == View.VISIBLE && News.requests("/cms/channelswithcity") == 4);
        // off=1 lifts the failure, so the refresh button's request succeeds, five tabs appear and
        // the error view hides.
        TestBackend.call("POST", "/_test/fail?path=/cms/channelswithcity&off=1");
        home.findViewById(R.id.freshbtn).performClick();
        assertEquals(5, tabs(home).size());
        assertTrue(error.getVisibility() != View.VISIBLE);
    }
}
