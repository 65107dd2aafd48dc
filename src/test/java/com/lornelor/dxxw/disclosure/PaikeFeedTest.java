/*
 * Robolectric tests for the 拍客 feed page in the tip-offs tab. They cover paging at the bottom,
 * pull to refresh, thumbnail loading, a failed next page retried on a later scroll, and liking and
 * unliking. Posts are seeded through Tip.post with a logged-in token, the page is opened through
 * HomeActivity by Tip.openTab, and the server's state is read back with Tip.feed and Tip.requests.
 */
package com.lornelor.dxxw.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_disclosure.DisclosurePaikeFragment;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** D4 the 拍客 feed: pages, pull to refresh, thumbnails, like and unlike. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class PaikeFeedTest {

    @Before
    public void setUp() throws Exception {
        Tip.start();
    }

    /**
     * The feed's RecyclerView, looked up in the page's view, which openTab has already made.
     */
    private RecyclerView feed(DisclosurePaikeFragment page) {
        return page.getView().findViewById(R.id.rcy_disclosure_pate);
    }

    @Test
    public void feedPagesShowsThumbnailsAndRefreshesToWhatWasJustPosted() throws Exception {
        String token = Tip.logIn().getAccess_token();
        // Ten posts fill the first page of 10; the backend's seeded post is the eleventh and only
        // arrives with page 2.
        for (int i = 1; i <= 10; i++) Tip.post(token, 1, "拍客 " + i, null);
        DisclosurePaikeFragment page = Tip.openTab(DisclosurePaikeFragment.class);
        RecyclerView list = feed(page);
        Tip.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Newest first, so the last of the ten posts is on top.
        assertEquals("拍客 10", Tip.title(list, 0));

        // at the bottom the next page comes: the seeded post
        list.scrollToPosition(9);
        Tip.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // a photo URL no earlier test has shown, so its thumbnail is fetched rather than cached
        Tip.post(token, 1, "刚拍的", "/upload/seed/water.jpg?v=" + System.nanoTime());
        list.scrollToPosition(0);
        // Pull to refresh only starts when the list cannot scroll up, so the list must be at its
        // top before the pull.
        Tip.waitFor(() -> !list.canScrollVertically(-1));
        Tip.pull(page.getView().findViewById(R.id.swipe_disclosure_pate));
        // page 1 again, newest first
        Tip.waitFor(() -> list.getAdapter().getItemCount() == 10 && "刚拍的".equals(Tip.title(list, 0)));
        // The wait uses the path without the ?v= suffix the post added.
        Tip.waitFor(() -> Tip.requests("/upload/seed/water.jpg") > 0);
    }

    @Test
    public void aNextPageThatFailedComesOnTheNextScroll() throws Exception {
        String token = Tip.logIn().getAccess_token();
        for (int i = 1; i <= 10; i++) Tip.post(token, 1, "拍客 " + i, null);
        RecyclerView list = feed(Tip.openTab(DisclosurePaikeFragment.class));
        Tip.waitFor(() -> list.getAdapter().getItemCount() == 10);
        String path = "/dxnewsapp/breakingNews/queryBreakingNews";
        // Makes the backend fail requests on the feed path until the later off=1 call turns that
        // off.
        TestBackend.call("POST", "/_test/fail?path=" + path);
        // The count so far, so the wait below sees the page-2 request that is made while failing.
        int asked = Tip.requests(path);
        list.scrollToPosition(9);
        Tip.waitFor(() -> Tip.requests(path) > asked);
        // Real time for the failed response to come back on its network thread; the idle then runs
        // what it posted to the main looper, so the failure is handled before failing is turned
        // off.
        Thread.sleep(500);
        Tip.idle();
        TestBackend.call("POST", "/_test/fail?off=1&path=" + path);
        // Scrolling to the top and back to the bottom is a new scroll to the end, which must ask
        // for page 2 again and now receives the eleventh post.
        list.scrollToPosition(0);
        Tip.waitFor(() -> !list.canScrollVertically(-1));
        list.scrollToPosition(9);
        Tip.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void likeAndUnlike() throws Exception {
        Tip.logIn();
        RecyclerView list = feed(Tip.openTab(DisclosurePaikeFragment.class));
        // Only the backend's seeded post is in the feed, since this test posts nothing.
        Tip.waitFor(() -> list.getChildCount() == 1);
        ImageView heart = list.getChildAt(0).findViewById(R.id.praiseimg);

        heart.performClick();
        Tip.waitFor(heart::isSelected);
        assertEquals("点赞成功", Tip.toast());
        // The server's like count for the post, read back through feed(1), went up to 1.
        assertEquals(1, Tip.feed(1).getJSONObject(0).getInt("likesNum"));
        // a row bound again keeps the like
        list.getAdapter().notifyItemChanged(0);
        // Lets the rebind run so the row's heart is set again from the adapter's data.
        Tip.waitFor(() -> !list.hasPendingAdapterUpdates());
        ImageView rebound = list.getChildAt(0).findViewById(R.id.praiseimg);
        assertTrue(rebound.isSelected());

        // A second click on the rebound heart must unlike, bringing the count back to 0.
        rebound.performClick();
        Tip.waitFor(() -> !rebound.isSelected());
        assertEquals(0, Tip.feed(1).getJSONObject(0).getInt("likesNum"));
    }

    @Test
    public void anExpiredLoginOnLikeGoesBackToLogin() throws Exception {
        DisclosurePaikeFragment page = Tip.openTab(DisclosurePaikeFragment.class);
        RecyclerView list = feed(page);
        Tip.waitFor(() -> list.getChildCount() == 1);
        // Set after the page has loaded, so only the like request carries the expired token.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        list.getChildAt(0).findViewById(R.id.praiseimg).performClick();
        Tip.waitFor(() -> !AppHelper.isLogined());
        assertEquals("登录信息过期，请重新登录", Tip.toast());
        assertEquals(LoginActivity.class.getName(), Tip.started(page.getActivity()));
        // The like was not counted on the server.
        assertTrue(Tip.feed(1).getJSONObject(0).getInt("likesNum") == 0);
    }
}
