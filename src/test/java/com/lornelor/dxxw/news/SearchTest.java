/*
 * Tests the search screen: a submitted key goes into the local search history, news results list
 * in SearchResultFrag and open the article screen, and with the "type" extra 1 the results are
 * radio stations that open the radio player and set the playing station on MyApp. results and
 * search are the shared lookup and submit steps.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_video.RadioPlayActivity;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_news.search.SearchActivity;
import com.lornelor.dxxw.m_news.search.SearchPreFrag;
import com.lornelor.dxxw.m_news.search.SearchResultFrag;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** N13 search: the history kept in SQLite, news results, radio results opening the radio player. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        News.start();
    }

    private static ListView results(SearchActivity search) throws Exception {
        return News.fragment(search, SearchResultFrag.class).getView().findViewById(R.id.listview);
    }

    private static void search(SearchActivity search, String key) {
        search.getEditText().setText(key);
        // Submitting is done by tapping the title bar's right text.
        search.findViewById(R.id.titlerightText).performClick();
    }

    @Test
    public void newsSearchKeepsTheHistoryAndOpensAResult() throws Exception {
        HomeActivity home = News.home();
        home.findViewById(R.id.searchimg).performClick();
        SearchActivity search = News.next(home, SearchActivity.class);
        search(search, "郑州");
        ListView list = results(search);
        News.idle(() -> list.getAdapter().getCount() == 3);
        assertTrue(News.shows(News.row(list, 0), "郑州地铁新线路今日开通运营"));
        // With one search made, history entry 0 is the key just searched.
        assertEquals("郑州", DbManager.getInstance(search).getSearchHisDao().getSearchHistory().get(0).getSearchItem());
        News.row(list, 0).performClick();
        assertEquals(NewsDetailActivity.class.getName(), News.started(search));

        // After clearImg, a fresh SearchActivity still shows the "郑州" history row, so the entry is
        // read back from the database rather than the first screen; tapping it repeats the search
        // with three results.
        search.findViewById(R.id.clearImg).performClick();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = News.fragment(again, SearchPreFrag.class).getView().findViewById(R.id.searchhistorylist);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history_record).getVisibility());
        assertTrue(News.shows(News.row(history, 0), "郑州"));
        history.performItemClick(News.row(history, 0), 0, 0);
        ListView again3 = results(again);
        News.idle(() -> again3.getAdapter().getCount() == 3);
    }

    @Test
    public void anEmptyKeyIsNotSearched() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty key gives the "请输入搜索内容" toast, stores no history and sends no /cms/search
        // request.
        search(search, "");
        assertEquals("请输入搜索内容", News.toast());
        assertTrue(DbManager.getInstance(search).getSearchHisDao().getSearchHistory().isEmpty());
        assertEquals(0, News.requests("/cms/search"));
    }

    @Test
    public void radioSearchOpensTheRadioPlayer() throws Exception {
        // The extra type 1 switches the screen to radio search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search(search, "交通");
        ListView list = results(search);
        News.idle(() -> list.getAdapter().getCount() == 1);
        assertTrue(News.shows(News.row(list, 0), "交通广播"));
        // Picking the station starts RadioPlayActivity, sets its name and stream URL on MyApp and
        // adds it to the "Recentlistening" preference.
        list.performItemClick(News.row(list, 0), 0, 0);
        assertEquals(RadioPlayActivity.class.getName(), News.started(search));
        assertEquals("交通广播", MyApp.myApp.getThe_name());
        assertEquals("http://stream.radio.example/live/jiaotong/playlist.m3u8", MyApp.myApp.getUrl());
        assertTrue(SharePreferenceU.read("Recentlistening", "").contains("交通广播"));
    }
}
