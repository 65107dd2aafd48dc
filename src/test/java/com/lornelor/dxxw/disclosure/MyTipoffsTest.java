/*
 * Robolectric tests for a user's own tip-offs. They cover the list of their 拍客 posts and what
 * happens when the login has expired on it. They also cover a report's detail with the newsroom's
 * replies and big photo, and the preview pager over picked media. Each tapped screen is rebuilt
 * with Robolectric from the Intent the tapping activity recorded, so every hop checks both what
 * was sent and what the next screen shows from it.
 */
package com.lornelor.dxxw.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.LocalMediaBean;
import com.lornelor.dxxw.m_disclosure.BigPhotoActivity;
import com.lornelor.dxxw.m_disclosure.DisclosurePublishFragment;
import com.lornelor.dxxw.m_disclosure.MyCameraListActivity;
import com.lornelor.dxxw.m_disclosure.MyReportDetailActivity;
import com.lornelor.dxxw.m_disclosure.ProCameraDetailsActivity;
import com.lornelor.dxxw.m_disclosure.StoryListExternalActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.Arrays;

/** D6 my 拍客 list, a report's detail with the newsroom's replies, the picked-media preview. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class MyTipoffsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test sees only the backend's seeded data plus what the
        // test posts itself.
        Tip.start();
    }

    /**
     * Reads the text of view id in the row-th laid-out child of the list; row counts children on
     * screen, not adapter positions, so it only works for rows currently visible.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void myPaikeListsMyPostsAndOpensThem() throws Exception {
        // Logs in first so the three posts below belong to the same user whose list is then
        // opened.
        String token = Tip.logIn().getAccess_token();
        Tip.post(token, 1, "我的第一条", null);
        Tip.post(token, 1, "我的视频", "/upload/seed/clip.mp4");
        // A type 0 (报料) post is made too; the two-row wait below shows it is left out of this 拍客
        // list.
        Tip.post(token, 0, "我的报料", null);
        MyCameraListActivity mine = Robolectric.buildActivity(MyCameraListActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.pod_grid);
        // Exactly two rows, the two type 1 posts, newest first, so the video post made second sits
        // on row 0.
        Tip.waitFor(() -> list.getChildCount() == 2);
        assertEquals("我的视频", text(list, 0, R.id.text_title));
        assertEquals("我的第一条", text(list, 1, R.id.text_title));

        // The tap records an Intent on the list activity; building the detail from it checks that
        // the detail receives the tapped post.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ProCameraDetailsActivity detail = Robolectric.buildActivity(ProCameraDetailsActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("我的视频", ((TextView) detail.findViewById(R.id.report_title)).getText().toString());
    }

    @Test
    public void anExpiredLoginOnMyPaikeGoesBackToLogin() throws Exception {
        // Stores a login whose token is "expired", so the list's first request comes back as an
        // expired login.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        MyCameraListActivity mine = Robolectric.buildActivity(MyCameraListActivity.class).setup().get();
        // Waits until the app has cleared the login before checking the toast and the started
        // LoginActivity.
        Tip.waitFor(() -> !AppHelper.isLogined());
        assertEquals("登录信息过期，请重新登录", Tip.toast());
        assertEquals(LoginActivity.class.getName(), Tip.started(mine));
    }

    @Test
    public void aReportShowsItsPhotoAndTheNewsroomsReplies() throws Exception {
        // The 报料 page's reports list has a header at position 0 and the seeded report at position
        // 1, hence the count of 2.
        DisclosurePublishFragment page = Tip.openTab(DisclosurePublishFragment.class);
        RecyclerView reports = page.getView().findViewById(R.id.rcy_disclosure_dis);
        Tip.waitFor(() -> reports.getAdapter().getItemCount() == 2);
        reports.scrollToPosition(1);
        // A row that is not laid out yet has no view holder to click, so the scroll must be
        // handled first.
        Tip.waitFor(() -> reports.findViewHolderForAdapterPosition(1) != null);
        reports.findViewHolderForAdapterPosition(1).itemView.performClick();
        MyReportDetailActivity detail = Robolectric.buildActivity(MyReportDetailActivity.class,
                shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        ListView list = detail.findViewById(R.id.pod_grid);
        // Two rows in the detail's list; row 1 is checked as a reply line that joins its time and
        // its text with spaces.
        Tip.waitFor(() -> list.getChildCount() == 2);
        assertEquals("小区门口道路积水严重", ((TextView) detail.findViewById(R.id.report_title)).getText().toString());
        assertEquals("2024-05-19 10:00:00     已转交市政部门处理", text(list, 1, R.id.text_title));

        // The report's photo grid; tapping its first and only photo opens the big viewer at 1 of
        // 1.
        GridView photos = detail.findViewById(R.id.my_gridview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        BigPhotoActivity big = Robolectric.buildActivity(BigPhotoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("1/1", ((TextView) big.findViewById(R.id.bigphoto_number)).getText().toString());
    }

    /**
     * True when the page's image holds a 4:3 drawable: width × 3 and height × 4 must agree within
     * 4. For example, 40×30 gives 120 and 120 and passes, while a 16:9 drawable of 160×90 gives
     * 480 against 360 and fails.
     */
    private static boolean showsPhoto(View page) {
        Drawable d = ((ImageView) page.findViewById(R.id.img_item_story_list)).getDrawable();
        return d != null && Math.abs(d.getIntrinsicWidth() * 3 - d.getIntrinsicHeight() * 4) <= 4;
    }

    @Test
    public void previewPagesThroughThePickedMedia() throws Exception {
        // Position 1 with two picked photos opens the preview on the second, so the counter reads
        // 2/2 before any paging; both photos are 40×30, a 4:3 shape.
        Intent intent = new Intent().putExtra("position", 1).putExtra("previewSelectList", (Serializable) Arrays.asList(
                new LocalMediaBean(Tip.photo("a.jpg", 40, 30).getPath(), false),
                new LocalMediaBean(Tip.photo("b.jpg", 40, 30).getPath(), false)));
        StoryListExternalActivity preview = Robolectric.buildActivity(StoryListExternalActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        TextView number = preview.findViewById(R.id.number);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", number.getText().toString());
        // both pages are in the pager, each showing its 4:3 picture, not the 16:9 placeholder
        Tip.waitFor(() -> pager.getChildCount() == 2 && showsPhoto(pager.getChildAt(0)) && showsPhoto(pager.getChildAt(1)));
        // Moving the pager back to page 0 must update the counter to 1/2.
        pager.setCurrentItem(0);
        assertEquals("1/2", number.getText().toString());
        // The back image finishes the preview activity.
        preview.findViewById(R.id.img_back).performClick();
        assertTrue(preview.isFinishing());
    }
}
