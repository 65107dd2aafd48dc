/*
 * Drives the question-and-answer screen under Robolectric against the test backend that setUp
 * starts. A WzFragment is hosted in an activity, and its ViewPager pages are found through the
 * fragment's child fragment manager by the pager's tag. The tests inspect list rows, popups and
 * toasts, and build the next activity from each intent that was started but not launched. The
 * reporter tests seed extra questions over HTTP, then drive paging by calling the list's own
 * scroll listener. The ask tests go through login, the category popup and the publish screen, then
 * read the stored questions back from the backend to check what was posted.
 */
package com.lornelor.dxxw.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_wz.PopupForCategory;
import com.lornelor.dxxw.m_wz.WzDetailActivity;
import com.lornelor.dxxw.m_wz.WzFragment;
import com.lornelor.dxxw.m_wz.WzPublishActivity;
import com.lornelor.dxxw.m_wz.WzReporterDetailActivity;
import com.lornelor.dxxw.m_wz.WzVideoDetailActivity;
import com.lornelor.dxxw.m_wz.WzWebFrag;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.WzCommunication;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** O2: public-affairs Q&A: tabs, programme videos, reporter-online list and detail, web detail, ask. */
@RunWith(RobolectricTestRunner.class)
public class WzTest {

    @Before
    public void setUp() throws Exception {
        // Every test below sends requests to this backend, either through the app or directly
        // through call, so it is started before each one.
        TestBackend.start();
    }

    /**
     * Assumes the hosted WzFragment is the host's first fragment. The tag has the form
     * android:switcher:<pager id>:<position>. The result is null both when no fragment has that
     * tag and when the fragment's view has been destroyed, and the paging-away test waits for that
     * second case.
     */
    private static View page(FragmentActivity host, int position) {
        WzFragment wz = (WzFragment) host.getSupportFragmentManager().getFragments().get(0);
        Fragment page = wz.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page == null ? null : page.getView();
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, and getText then fails on
     * null if the view lacks that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in, adds questions until there are 11 and shows the reporter tab with its first page of 10. */
    private static FragmentActivity reporterTab() throws Exception {
        // The access token goes into the query string of each seeding request.
        String token = OtherTestSupport.logIn().getAccess_token();
        // Nine posts, q3 through q11. Together with the two questions the reporter tab lists in
        // the first test, this gives eleven: ten on page one and one alone on page two.
        for (int i = 3; i <= 11; i++) {
            TestBackend.call("POST", "/cmsnewsapp/breakingNews/saveBreakingNews?token=" + token + "&breakingDescribe=q" + i);
        }
        FragmentActivity host = OtherTestSupport.show(new WzFragment());
        ((TabLayout) host.findViewById(R.id.tablayout)).getTabAt(2).select();
        // getCount counts adapter items rather than laid-out children, so this waits for the whole
        // first page of ten.
        OtherTestSupport.waitFor(() -> page(host, 2) != null
                && ((ListView) page(host, 2).findViewById(R.id.listview)).getCount() == 10);
        return host;
    }

    /**
     * getChildAt indexes laid-out children, so row must be 0, 1 or 2 once the popup shows its
     * three rows. The clicked row sets the category text and closes the popup.
     */
    private static void pickCategory(WzPublishActivity publish, int row) throws Exception {
        publish.findViewById(R.id.categorytext).performClick();
        OtherTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopupForCategory
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getChildCount() == 3);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getChildAt(row).performClick();
    }

    @Test
    public void tabsShowProgrammeVideosAndReporterQuestions() throws Exception {
        FragmentActivity host = OtherTestSupport.show(new WzFragment());
        OtherTestSupport.waitFor(() -> page(host, 0) != null);
        TabLayout tabs = host.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("记者在线", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());

        ListView videos = ((RefreshListView) page(host, 0).findViewById(R.id.pullrefreshList)).getRefreshableView();
        // Two rows are laid out for the programme list the backend serves.
        OtherTestSupport.waitFor(() -> videos.getChildCount() == 2);
        assertEquals("百姓问政：老旧小区改造进度如何", text(videos.getChildAt(0), R.id.titletext));
        // performItemClick goes through the list's item-click listener. The started intent is only
        // recorded, so the detail activity is built from it by hand.
        shadowOf(videos).performItemClick(0);
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(WzVideoDetailActivity.class.getName(), play.getComponent().getClassName());
        String url = "http://cmsres.newsapp.example/video/wenzheng1.mp4";
        // The media shadow plays only registered sources. Registering this URL as 60000 ms long
        // lets a player given that source prepare and run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        WzVideoDetailActivity detail = Robolectric.buildActivity(WzVideoDetailActivity.class, play).setup().get();
        assertEquals("百姓问政：老旧小区改造进度如何", text(detail.getWindow().getDecorView(), R.id.titletext));
        // Waits on the app-wide player held by MyApp, not on anything owned by the detail
        // activity.
        OtherTestSupport.waitFor(() -> MyApp.myApp.ijkMediaPlayer.isPlaying());

        tabs.getTabAt(2).select();
        OtherTestSupport.waitFor(() -> page(host, 2) != null);
        ListView questions = page(host, 2).findViewById(R.id.listview);
        OtherTestSupport.waitFor(() -> questions.getChildCount() == 2);
        assertEquals("回复：该路段预计六月底完工通车", text(questions.getChildAt(0), R.id.replytext));
        // The second question has no reply, so its reply view is hidden instead of showing empty
        // text.
        assertEquals(View.GONE, questions.getChildAt(1).findViewById(R.id.replytext).getVisibility());
        shadowOf(questions).performItemClick(0);
        Activity reporter = Robolectric.buildActivity(WzReporterDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView reply = reporter.findViewById(R.id.replytext);
        // The detail screen fills its reply asynchronously, so this waits until the view has any
        // text before comparing.
        OtherTestSupport.waitFor(() -> reply.length() > 0);
        assertEquals("该路段预计六月底完工通车", reply.getText().toString());
        assertEquals("云上河南官方", text(reporter.getWindow().getDecorView(), R.id.replynametext));
        assertEquals("小区旁边的道路什么时候修好？", text(reporter.getWindow().getDecorView(), R.id.questiontext));
        assertEquals(View.VISIBLE, reporter.findViewById(R.id.img1).getVisibility());
        assertEquals(View.GONE, reporter.findViewById(R.id.img2).getVisibility());
    }

    @Test
    public void reporterListShowsEveryPageAndAStopPastTheLastAddsNone() throws Exception {
        FragmentActivity host = reporterTab();
        Fragment reports = ((WzFragment) host.getSupportFragmentManager().getFragments().get(0))
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
        ListView questions = page(host, 2).findViewById(R.id.listview);
        // setSelection moves the list without reporting a scroll-state change, so each of the
        // three stops calls the listener itself with SCROLL_STATE_IDLE. The first stop loads page
        // two. The later stops ask beyond the last page and must leave 11 rows with curPage at 2.
        for (int stop = 0; stop < 3; stop++) {
            questions.setSelection(questions.getCount() - 1);
            OtherTestSupport.waitFor(() -> questions.getLastVisiblePosition() == questions.getCount() - 1);
            // mOnScrollListener is AbsListView's private field, so this reaches whatever listener
            // the fragment installed on the list.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(questions, "mOnScrollListener");
            scroll.onScrollStateChanged(questions, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            OtherTestSupport.waitFor(() -> questions.getCount() == 11);
            // curPage is read reflectively from the page fragment.
            OtherTestSupport.waitFor(() -> (int) ReflectionHelpers.getField(reports, "curPage") == 2);
        }
        assertEquals("地铁末班车能否延长到十一点？", // the oldest, alone on page 2
                ((WzCommunication.ResultBean.ContentBean) questions.getItemAtPosition(10)).getBreakingDescribe());
    }

    @Test
    public void reporterListComingBackAfterTwoPagesRepeatsNoRow() throws Exception {
        FragmentActivity host = reporterTab();
        ListView questions = page(host, 2).findViewById(R.id.listview);
        // Row 9 is the last of page one, so the idle event after it asks for page two.
        questions.setSelection(9);
        OtherTestSupport.waitFor(() -> questions.getLastVisiblePosition() == 9);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(questions, "mOnScrollListener"))
                .onScrollStateChanged(questions, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        OtherTestSupport.waitFor(() -> questions.getCount() == 11);

        // paged to the first tab and back: the list's view is taken down and made again
        ViewPager pager = host.findViewById(R.id.viewpager);
        // Jumping to item 0 without animation puts position 2 outside the pager's default range of
        // one neighbour on each side. Its fragment's view is therefore destroyed, which the next
        // wait observes.
        pager.setCurrentItem(0, false);
        OtherTestSupport.waitFor(() -> page(host, 2) == null);
        pager.setCurrentItem(2, false);
        OtherTestSupport.waitFor(() -> page(host, 2) != null);
        // Missing extra rows cannot be waited for, so this fixed pause gives any reload started by
        // the recreated page time to answer before the count is read.
        Thread.sleep(500);
        OtherTestSupport.waitFor(() -> true);
        // The ListView captured before paging must still hold exactly 11 rows, so coming back must
        // not append page one or page two again.
        assertEquals(11, questions.getCount());
    }

    @Test
    public void programmeVideosOutOfReachShowRetryWhichReloads() throws Exception {
        // Arms the backend to fail requests to this path, so the page's first load errors and its
        // error layout shows.
        TestBackend.call("POST", "/_test/fail?path=/cms/articles");
        FragmentActivity host = OtherTestSupport.show(new WzFragment());
        OtherTestSupport.waitFor(() -> page(host, 0) != null
                && page(host, 0).findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        // Clears the failure, so the request made by the retry button succeeds.
        TestBackend.call("POST", "/_test/reset");
        page(host, 0).findViewById(R.id.freshbtn).performClick();
        ListView videos = ((RefreshListView) page(host, 0).findViewById(R.id.pullrefreshList)).getRefreshableView();
        OtherTestSupport.waitFor(() -> videos.getChildCount() == 2);
        assertEquals(View.GONE, page(host, 0).findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void askFromTheWebDetailPostsTheQuestionUnderTheUser() throws Exception {
        OtherTestSupport.logIn();
        // Only link and title are set. The item travels as the "EXTRA" extra, which
        // WzDetailActivity reads back.
        WzWebFrag.WzItem item = GSON.toObject("{\"link\":\"http://res.example/wz/7.html\",\"title\":\"问政\"}", WzWebFrag.WzItem.class);
        WzDetailActivity web = Robolectric.buildActivity(WzDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WzDetailActivity.class).putExtra("EXTRA", item)).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // The web view loads the item's link unchanged.
        assertEquals("http://res.example/wz/7.html", shadowOf(webView).getLastLoadedUrl());
        ((WzDetailActivity.ObjectForJs) shadowOf(webView).getJavascriptInterface("WzItem")).postAskAction("page-7");

        // The line above plays the part of page script: it calls the bridge registered as WzItem
        // with a page id. That call starts the publish activity, whose intent is taken from the
        // web activity here.
        WzPublishActivity publish = Robolectric.buildActivity(WzPublishActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        pickCategory(publish, 1);
        assertEquals("交通出行", text(publish.getWindow().getDecorView(), R.id.categorytext));
        // Picking a row closes the popup as well as setting the category text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((TextView) publish.findViewById(R.id.questionedit)).setText("夜班公交能否加密？");
        publish.findViewById(R.id.commitbtn).performClick();
        // The activity finishes after a successful post, so the toast is checked only after that.
        OtherTestSupport.waitFor(publish::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Reads page one of the stored questions straight from the backend. The contains checks
        // match raw JSON text, so they depend on field order and on the name stored for the test
        // user.
        String list = TestBackend.call("POST", "/cmsnewsapp/breakingNews/queryBreakingNews?tenantId=DXNews&pageNo=1&pageSize=10");
        assertTrue(list.contains("\"breakingName\":\"交通出行\",\"breakingDescribe\":\"夜班公交能否加密？\",\"breakingPeople\":\"测试用户\""));
        // Both the logged-in user's id and the page id passed through the bridge are stored with
        // the question.
        assertTrue(list.contains("\"userId\":\"1001\"") && list.contains("\"pageId\":\"page-7\""));
    }

    @Test
    public void askNeedsLoginACategoryAndTextAndAnExpiredLoginLogsOut() throws Exception {
        FragmentActivity host = OtherTestSupport.show(new WzFragment());
        // With nobody logged in, asking opens LoginActivity instead of the publish screen.
        host.findViewById(R.id.questionAction).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        OtherTestSupport.logIn();
        // Replaces the stored tokens with an access token the backend does not accept. Locally the
        // user still counts as logged in, so the publish screen opens, but the commit is refused.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\",\"refresh_token\":\"r\"}", Login.class));
        host.findViewById(R.id.questionAction).performClick();
        WzPublishActivity publish = Robolectric.buildActivity(WzPublishActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.commitbtn).performClick();
        // Validation checks the category before the text, so each toast here names the first
        // missing field.
        assertEquals("请选择问题类别", ShadowToast.getTextOfLatestToast());
        pickCategory(publish, 0);
        publish.findViewById(R.id.commitbtn).performClick();
        assertEquals("请填写问题内容后再提交", ShadowToast.getTextOfLatestToast());
        ((TextView) publish.findViewById(R.id.questionedit)).setText("问题");
        publish.findViewById(R.id.commitbtn).performClick();
        // The refused token logs the user out, shows a toast and starts the login screen.
        OtherTestSupport.waitFor(() -> !AppHelper.isLogined());
        assertEquals("登录信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        // No stored question ends with the text just typed.
        assertFalse(TestBackend.call("POST", "/cmsnewsapp/breakingNews/queryBreakingNews").contains("问题\""));
    }
}
