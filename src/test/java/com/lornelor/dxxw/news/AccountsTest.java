/*
 * Robolectric tests of the news accounts features: the recommended-accounts strip on the daxiang
 * channel, the followed feed, the account directory with its category tabs, and a single account's
 * page. Each test resets through News.start. Follow state is checked both on GzLayout views and on
 * the backend through follows(). Lists sit inside pull-to-refresh wrappers reached with list(),
 * and News.row lays rows out so they exist.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_news.publicorigins.ChildCategoryOriginsFrag;
import com.lornelor.dxxw.m_news.publicorigins.NormalOriginsFrag;
import com.lornelor.dxxw.m_news.publicorigins.OriginPageActivity;
import com.lornelor.dxxw.m_news.publicorigins.PublicOriginsActivity;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.widgets.GzLayout;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** N4 the accounts channel with its recommended strip, N5 the followed feed, N6 the directory and an account page. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        // Restarts the backend and drops the cached database manager, so no state from an earlier
        // test carries over.
        News.start();
    }

    private static ListView list(View page) {
        // Pages hold a pull-to-refresh wrapper; the rows live in its inner ListView.
        return ((RefreshListView) page.findViewById(R.id.pullrefreshList)).getRefreshableView();
    }

    private static boolean follows(String origin) {
        try {
            // Asks the backend whether user 1001, the one News.logIn signs in, follows the
            // account; the name is URL-encoded and the raw JSON is matched for "gz":true.
            return TestBackend.call("GET", "/TB/user/checkLikeOrCollectEtc?objectId=" + URLEncoder.encode(origin, "UTF-8")
                    + "&userId=1001").contains("\"gz\":true");
        } catch (Exception e) {
            // Rethrown unchecked so follows() can be called inside the BooleanSupplier lambdas
            // given to News.idle.
            throw new IllegalStateException(e);
        }
    }

    /** The strip of recommended accounts (the marker row), once both accounts are laid out. */
    private static RecyclerView strip(ListView list) throws Exception {
        // The loaded channel list has four rows and the strip is the row at position 3; both
        // recommended accounts must be laid out before their views are read.
        News.idle(() -> list.getAdapter().getCount() == 4);
        News.idle(() -> ((RecyclerView) News.row(list, 3).findViewById(R.id.recyclerview)).getChildCount() == 2);
        return News.row(list, 3).findViewById(R.id.recyclerview);
    }

    @Test
    public void accountsChannelRecommendsAccountsToFollow() throws Exception {
        News.logIn();
        HomeActivity home = News.home();
        ListView list = list(News.page(home, "daxiang").getView());
        RecyclerView accounts = strip(list);
        // Child 0 is an account already followed and child 1 one that is not, as the two state
        // checks confirm.
        GzLayout zhengzhou = accounts.getChildAt(0).findViewById(R.id.gzlayout);
        GzLayout luoyang = accounts.getChildAt(1).findViewById(R.id.gzlayout);
        assertTrue(zhengzhou.isGzState());
        assertFalse(luoyang.isGzState());

        luoyang.performClick();
        // The click counts only when the backend records the follow and the button also switches
        // to followed.
        News.idle(() -> follows("洛阳发布"));
        News.idle(luoyang::isGzState);

        // The strip's more link must open the directory.
        News.row(list, 3).findViewById(R.id.moretext).performClick();
        assertEquals(PublicOriginsActivity.class.getName(), News.started(home));
    }

    @Test
    public void followNeedsALogin() throws Exception {
        // No login in this test.
        HomeActivity home = News.home();
        ListView list = list(News.page(home, "daxiang").getView());
        strip(list).getChildAt(1).findViewById(R.id.gzlayout).performClick();
        // Without a login the click only shows a toast, and the backend records no follow.
        assertEquals("请先进行登录", News.toast());
        assertFalse(follows("洛阳发布"));
    }

    @Test
    public void followedFeedShowsTheFollowedAccountsArticles() throws Exception {
        News.logIn();
        HomeActivity home = News.home();
        View page = News.page(home, "attention").getView();
        ListView list = list(page);
        // The logged-in user's followed feed has two articles; the first is checked by title, and
        // the empty-state layout stays hidden.
        News.idle(() -> list.getAdapter().getCount() == 2);
        assertEquals("城市更新项目加快推进", ((NewsItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals(View.GONE, page.findViewById(R.id.noattention_layout).getVisibility());
    }

    @Test
    public void emptyFeedOffersTheDirectoryAfterALogin() throws Exception {
        HomeActivity home = News.home();
        View page = News.page(home, "attention").getView();
        View empty = page.findViewById(R.id.noattention_layout);
        // Logged out, the feed is empty and shows the empty layout, whose button leads to
        // LoginActivity.
        News.idle(() -> empty.getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.commitbtn).performClick();
        assertEquals(LoginActivity.class.getName(), News.started(home));
    }

    private static ListView accounts(PublicOriginsActivity directory, Class<?> kind) throws Exception {
        // A one-element array lets the lambda hand the list back; polling goes on until a fragment
        // of the given class has a view.
        ListView[] found = new ListView[1];
        News.idle(() -> {
            for (Fragment f : directory.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == kind && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.listview);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void directoryListsAccountsByCategoryAndOpensAnAccountPage() throws Exception {
        News.logIn();
        PublicOriginsActivity directory = Robolectric.buildActivity(PublicOriginsActivity.class).setup().get();
        TabLayout tabs = directory.findViewById(R.id.tablayout);
        // Two category tabs are expected, the second named 媒体; the gov list lives in a
        // NormalOriginsFrag and the media list in a ChildCategoryOriginsFrag.
        News.idle(() -> tabs.getTabCount() == 2);
        assertEquals("媒体", tabs.getTabAt(1).getText().toString());
        ListView gov = accounts(directory, NormalOriginsFrag.class);
        ListView media = accounts(directory, ChildCategoryOriginsFrag.class);
        News.idle(() -> media.getAdapter().getCount() == 1 && gov.getAdapter().getCount() == 2);
        assertTrue(News.shows(News.row(media, 0), "河南日报"));

        // Tapping the first gov account opens its page, checked by class through News.next.
        News.row(gov, 0).performClick();
        OriginPageActivity account = News.next(directory, OriginPageActivity.class);
        ListView articles = account.findViewById(R.id.listview);
        // The account page has three rows, the second showing 城市更新项目加快推进; the follow button and
        // name are looked up anywhere in the list.
        News.idle(() -> articles.getAdapter().getCount() == 3);
        assertTrue(News.shows(News.row(articles, 1), "城市更新项目加快推进"));
        GzLayout follow = articles.findViewById(R.id.gzlayout);
        assertTrue(follow.isGzState());
        // The account starts followed, so this click unfollows it, which the backend must confirm.
        follow.performClick();
        News.idle(() -> !follows("郑州发布"));
        assertEquals("郑州发布", ((TextView) articles.findViewById(R.id.nametext)).getText().toString());

        account.findViewById(R.id.shareimg).performClick();
        // The share sheet is a popup; choosing WeChat logs the shared content under the
        // OnekeyShare tag, and that log must name the account.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_wechat).performClick();
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("郑州发布"));
    }
}
