/*
 * Checks the service tab fragment, hosted in a plain activity, and the life news list it links to.
 * The first test waits until weather text, a three-cell function grid and at least two list rows
 * are all present. It then checks what each part opens: a function cell starts WebActivity, the
 * last cell starts the full function list, a news row starts the detail screen, and the more link
 * starts the life news screen, which is then built from that same intent. The second test makes
 * the articles path fail, waits for the error layout, and checks that retry reloads the list.
 */
package com.lornelor.dxxw.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.ServerFunctionExtendActivity;
import com.lornelor.dxxw.activity.WebActivity;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_service.LifeDynamicActivity;
import com.lornelor.dxxw.m_service.ServiceFragment;
import com.lornelor.dxxw.model.mybeans.NewsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** O1: the service tab (weather, function grid, life news) and the life news list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }


    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWeatherFunctionsAndLifeNewsAndOpensThem() throws Exception {
        FragmentActivity host = OtherTestSupport.show(new ServiceFragment());
        TextView weather = host.findViewById(R.id.weathertext);
        GridView grid = host.findViewById(R.id.gridview);
        ListView list = host.findViewById(R.id.listview);
        // Waits on all three parts at once, since the checks below read each of them.
        OtherTestSupport.waitFor(() -> weather.length() > 0 && grid.getAdapter().getCount() == 3 && list.getChildCount() >= 2);

        assertEquals("晴18~30℃", weather.getText().toString());
        assertTrue(text(host.getWindow().getDecorView(), R.id.lunar_weektext).startsWith("四月十三  星期"));
        assertEquals("限行尾号 1和6", text(host.getWindow().getDecorView(), R.id.restrictiontext));
        // 违章查询 is dropped; the cell after the functions opens the full list.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("天气", text(cell, R.id.text));
        assertEquals("公交查询", text(grid.getAdapter().getView(1, null, grid), R.id.text));
        cell.performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("EXTRA").contains("http://res.example/service/weather.html"));
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent all = shadowOf(host).getNextStartedActivity();
        assertEquals(ServerFunctionExtendActivity.class.getName(), all.getComponent().getClassName());
        assertTrue(all.getStringExtra("EXTRA").contains("公交查询") && !all.getStringExtra("EXTRA").contains("违章查询"));

        assertEquals("夏季用电高峰来临 节约用电小贴士", text(list.getChildAt(1), R.id.contenttext));
        assertEquals("[新闻中心]", text(list.getChildAt(1), R.id.tagtext));
        // The shadow's performItemClick goes by adapter position; the item at 2 carries the id
        // checked below in the parcelable NewsItem extra.
        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1170000000000000013", ((NewsItem) detail.getParcelableExtra("EXTRA")).getId());

        host.findViewById(R.id.moretext).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(LifeDynamicActivity.class.getName(), more.getComponent().getClassName());
        // Built from the intent the tab actually started, so any extras the tab put on it reach
        // the screen.
        LifeDynamicActivity life = Robolectric.buildActivity(LifeDynamicActivity.class, more).setup().get();
        ListView lifeList = life.findViewById(R.id.listview);
        OtherTestSupport.waitFor(() -> lifeList.getChildCount() == 2);
        assertEquals("市民公园新增健身步道", text(lifeList.getChildAt(1), R.id.contenttext));
    }

    @Test
    public void lifeNewsOutOfReachShowsRetryWhichReloads() throws Exception {
        // The fail control call is made before the fragment is shown, so its first articles load
        // ends on the error layout.
        TestBackend.call("POST", "/_test/fail?path=/cms/articles");
        FragmentActivity host = OtherTestSupport.show(new ServiceFragment());
        View error = host.findViewById(R.id.error_layout);
        OtherTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);

        // Reset lifts that failure so the retry tap can load; the wait then needs the error layout
        // gone and rows laid out.
        TestBackend.call("POST", "/_test/reset");
        host.findViewById(R.id.freshbtn).performClick();
        ListView list = host.findViewById(R.id.listview);
        OtherTestSupport.waitFor(() -> error.getVisibility() == View.GONE && list.getChildCount() >= 2);
    }
}
