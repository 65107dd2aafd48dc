/*
 * Covers the podcast grid of the walkman tab and PodcastActivity, the web page it opens.
 * openThirdPodcast waits for the grid's header row and three podcasts, checks the banner pager,
 * taps the third podcast and takes the started page. The page's JS bridge methods are then called
 * directly: getToken and addToken hand out the login data only when the page is started on the
 * expected origin, while gotoLoginPage and back drive navigation.
 */
package com.lornelor.dxxw.walkman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.disclosure.Tip;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_video.PodcastActivity;
import com.lornelor.dxxw.personview.HeaderGridView;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W1: the podcast grid of the walkman tab and the podcast page with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private PodcastActivity openThirdPodcast() throws Exception {
        HomeActivity home = Walk.walkmanTab();
        HeaderGridView grid = home.findViewById(R.id.pod_grid);
        // The grid shows its header across the first three adapter positions, so 3 + 3 waits for
        // the header plus three podcasts and position 0 yields the header view.
        View header = Walk.rows(grid, 3 + 3).getView(0, null, grid);
        // The header's banner pager holds two pages.
        assertEquals(2, ((ViewPager) header.findViewById(R.id.head_viewpager)).getAdapter().getCount());
        // 3 + 2 skips the three header positions and lands on the third podcast.
        Walk.tap(grid, 3 + 2);
        return Walk.next(home, PodcastActivity.class);
    }

    @Test
    public void gridOpensThePageWhoseBridgeGivesTokenLoginAndBack() throws Exception {
        Walk.logIn();
        PodcastActivity page = openThirdPodcast();
        WebView web = page.findViewById(R.id.web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://cmsres.example/"));
        // The shadow WebView does not run page callbacks itself, so onPageStarted is invoked by
        // hand with the loaded URL; the bridge decides from that URL whether to hand out the
        // token.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);

        // The token JSON carries the podcast and item ids, the logged-in user's id 1001 and the
        // stored access token.
        JSONObject token = new JSONObject(page.getToken());
        assertEquals("901", token.getString("id"));
        assertEquals("9011", token.getString("itemId"));
        assertEquals("1001", token.getString("userId"));
        assertEquals(SharePreferenceU.getAccess_token(), token.getString("token"));
        // addToken returns only the bare access token, without the JSON wrapper.
        assertEquals(SharePreferenceU.getAccess_token(), page.addToken());

        page.gotoLoginPage();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.back();
        // back() finishes the page rather than starting another screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void pullingDownFetchesTheGridAgain() throws Exception {
        HomeActivity home = Walk.walkmanTab();
        HeaderGridView grid = home.findViewById(R.id.pod_grid);
        // The first adapter is kept so the refresh can be detected by identity: the pull installs
        // a new adapter object with the same number of rows.
        ListAdapter first = Walk.rows(grid, 3 + 3);
        Tip.pull(home.findViewById(R.id.pod_swipe));
        TestBackend.idleUntil(() -> grid.getAdapter() != first);
        assertEquals(first.getCount(), grid.getAdapter().getCount());
    }

    @Test
    public void eachBannerOpensThePodcastItNames() throws Exception {
        HomeActivity home = Walk.walkmanTab();
        HeaderGridView grid = home.findViewById(R.id.pod_grid);
        ViewPager banners = Walk.rows(grid, 3 + 3).getView(0, null, grid).findViewById(R.id.head_viewpager);
        assertEquals(2, banners.getChildCount());
        for (int i = 0; i < banners.getChildCount(); i++) {
            View banner = banners.getChildAt(i);
            banner.findViewById(R.id.round_iamge).performClick();
            // getNextStartedActivity removes the intent it returns, so each banner click is
            // checked against its own start.
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(((TextView) banner.findViewById(R.id.text_title)).getText().toString(),
                    new JSONObject(open.getStringExtra("item")).getString("catname"));
        }
    }

    @Test
    public void aPageFromAnotherOriginGetsNoToken() throws Exception {
        Walk.logIn();
        PodcastActivity page = openThirdPodcast();
        WebView web = page.findViewById(R.id.web);
        // The same page started on another origin gets null from both bridge calls.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/#/programDetail", null);
        assertNull(page.getToken());
        assertNull(page.addToken());
    }
}
