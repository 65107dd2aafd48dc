/*
 * Checks the recommend channel's pull-to-refresh list on the home screen: the banner, a first page
 * of ten rows, loading a further page, refreshing back to the first page, the layout each row's
 * show style gets and the screen a tap on each row starts. setUp keeps the home activity, the
 * RefreshListView and the ListView inside it for every test.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_news.LivePlayActivity;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_news.QuestionFocusActivity;
import com.lornelor.dxxw.m_news.VideoPlayActivity;
import com.lornelor.dxxw.m_news.WebNewsActivity;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** N3 a channel's list: banner, pages, pull to refresh, rows by show style, the detail each kind opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    private HomeActivity home;
    private RefreshListView refresh;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        News.start();
        home = News.home();
        View page = News.page(home, "recommend").getView();
        refresh = page.findViewById(R.id.pullrefreshList);
        list = refresh.getRefreshableView();
    }

    /**
     * Header views such as the banner sit ahead of the news rows in the adapter, so rows() and
     * item() offset counts and indexes by getHeaderViewsCount, making index 0 the first news row.
     */
    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private NewsItem item(int i) {
        return (NewsItem) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    /** A finger drag on the list from y to y + dy (negative: upwards). */
    private void drag(int y, int dy) {
        // The refresh view is measured and laid out at 1080 by 20000 pixels, tall enough that a
        // drag starting at y 15000 lands among the rows, before any touch event is sent.
        News.row(list, 0);
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 20000);
        // Down, four moves at quarter steps, then up; drag(15000, -2000) moves through 14500,
        // 14000, 13500 and 13000 and lifts at 13000.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        for (int k = 1; k <= 4; k++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 500, y + dy * k / 4, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 500, y + dy, 0));
    }

    @Test
    public void recommendShowsBannerAndPagesAndOpensTheDetailEachKindNeeds() throws Exception {
        TextView bannerTitle = list.findViewById(R.id.text_slider);
        News.idle(() -> rows() == 10 && "郑州地铁新线路今日开通运营".equals(bannerTitle.getText().toString()));
        assertEquals("省气象台发布今明两天天气预报", item(0).getTitle());

        // An upward drag low in the list loads the next page, adding one row; a downward drag from
        // the top refreshes, issuing another /cms/articles request and leaving ten rows.
        drag(15000, -2000);
        News.idle(() -> rows() == 11);
        assertEquals("少林寺景区门票优惠", item(10).getTitle());
        int loads = News.requests("/cms/articles");
        drag(100, 3000);
        News.idle(() -> rows() == 10 && News.requests("/cms/articles") > loads);

        // Taps each of the ten rows and records the activity it starts; rows 0, 3, 4, 5 and 6 must
        // open the article, video, live, web and question screens.
        String[] screens = new String[10];
        for (int i = 0; i < 10; i++) {
            News.row(list, i + list.getHeaderViewsCount()).performClick();
            screens[i] = News.started(home);
        }
        assertEquals(NewsDetailActivity.class.getName(), screens[0]);
        assertEquals(VideoPlayActivity.class.getName(), screens[3]);
        assertEquals(LivePlayActivity.class.getName(), screens[4]);
        assertEquals(WebNewsActivity.class.getName(), screens[5]);
        assertEquals(QuestionFocusActivity.class.getName(), screens[6]);
    }

    @Test
    public void rowsFollowTheShowStyle() throws Exception {
        News.idle(() -> rows() == 10);
        // Row 3 is a video with its centre label hidden, row 4 a live item labelled "直播中", row 2
        // has the three-image layout and row 1 has no single image.
        View video = News.row(list, 3 + list.getHeaderViewsCount());
        assertTrue(video.findViewById(R.id.videoimg) != null);
        assertEquals(View.GONE, video.findViewById(R.id.videocentertext).getVisibility());
        TextView live = News.row(list, 4 + list.getHeaderViewsCount()).findViewById(R.id.videocentertext);
        assertEquals("直播中", live.getText().toString());
        assertTrue(News.row(list, 2 + list.getHeaderViewsCount()).findViewById(R.id.img3) != null);
        assertTrue(News.row(list, 1 + list.getHeaderViewsCount()).findViewById(R.id.img) == null);
    }

    @Test
    public void aFailedFirstPageShowsTheRetry() throws Exception {
        News.idle(() -> rows() == 10);
        TestBackend.call("POST", "/_test/fail?path=/cms/articles");
        // The error layout sits two parents above the refresh view. The failure is armed after the
        // first page loads, so only the refresh fails; off=1 lifts it before the retry button
        // reloads ten rows.
        View error = ((View) refresh.getParent().getParent()).findViewById(R.id.error_layout);
        drag(100, 3000);
        News.idle(() -> error.getVisibility() == View.VISIBLE);
        TestBackend.call("POST", "/_test/fail?path=/cms/articles&off=1");
        error.findViewById(R.id.freshbtn).performClick();
        News.idle(() -> error.getVisibility() != View.VISIBLE && rows() == 10);
    }
}
