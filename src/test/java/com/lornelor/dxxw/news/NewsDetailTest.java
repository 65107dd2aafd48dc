/*
 * Drives the article detail screen against the test backend: each test opens the first recommend
 * row through News.openFromList, waits for the comment list, then taps views and checks the
 * screen, the local database and the backend's like/collect state. The helpers below are shared by
 * all tests: open waits for the list, comment finds a comment row by its text, send types into the
 * bottom editor and posts, and state reads the backend record for ARTICLE as user 1001. Tests that
 * need a user call News.logIn before open; the others run logged out.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.HistoryActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_news.PopCommentActivity;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.GzLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** N7 the article detail, N8 a comment's replies. The article is the first row of the recommend channel. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    /**
     * The id of the article at row 0; state() and the expected share link are both built from it.
     */
    private static final String ARTICLE = "1170000000000000003";

    @Before
    public void setUp() throws Exception {
        News.start();
    }

    /**
     * Opens row 0 and returns only once the comment list holds more than two entries, which the
     * comment lookups below need before they scan.
     */
    private static NewsDetailActivity open() throws Exception {
        NewsDetailActivity detail = News.openFromList(0, NewsDetailActivity.class);
        ListView list = detail.findViewById(R.id.web_listview);
        News.idle(() -> list.getAdapter().getCount() > 2);
        return detail;
    }

    /**
     * Finds the comment row whose views show text. The wait scans positions 1 to count minus 2,
     * leaving out the first and last entries; with 5 entries it checks rows 1, 2 and 3. Once the
     * wait passes, the unbounded loop from 1 stops at the first matching row.
     */
    private static View comment(NewsDetailActivity detail, String text) throws Exception {
        ListView list = detail.findViewById(R.id.web_listview);
        News.idle(() -> {
            for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
                if (News.shows(News.row(list, i), text)) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 1; ; i++) {
            View row = News.row(list, i);
            if (News.shows(row, text)) {
                return row;
            }
        }
    }

    /**
     * Types text into the bottom editor and taps send; whether a request follows is up to the
     * screen, so callers check the outcome themselves.
     */
    private static void send(View screen, String text) {
        ((EditText) screen.findViewById(R.id.edittext)).setText(text);
        screen.findViewById(R.id.sendtext).performClick();
    }

    /**
     * Reads the backend's like/collect record for ARTICLE as user 1001, whose JSON the tests
     * search for "dz" and "sc"; the checked exception is rethrown unchecked so callers need no
     * catch.
     */
    private static String state() {
        try {
            return TestBackend.call("GET", "/TB/user/checkLikeOrCollectEtc?objectId=" + ARTICLE + "&userId=1001");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void articleShowsBodyRelatedCommentsAndIsKeptInHistory() throws Exception {
        NewsDetailActivity detail = open();
        View screen = detail.getWindow().getDecorView();
        // The body reaches the WebView through loadDataWithBaseURL, so the test waits for the
        // shadow to record that call before reading its data.
        News.idle(() -> shadowOf((android.webkit.WebView) screen.findViewById(R.id.web))
                .getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) screen.findViewById(R.id.web))
                .getLastLoadDataWithBaseURL().data.contains("省气象台发布今明两天天气预报的正文"));
        News.idle(() -> ((ListView) screen.findViewById(R.id.relatednewsList)).getAdapter().getCount() == 3);
        // The "记得带伞" comment row also carries its reply "谢谢提醒".
        assertTrue(News.shows(comment(detail, "记得带伞"), "谢谢提醒"));

        // Opening the article adds exactly one row to the viewed history in the local database,
        // which HistoryActivity then lists by title.
        News.idle(() -> DbManager.getInstance(detail).getSearchHisDao().getViewsHisNum() == 1);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView viewed = history.findViewById(R.id.listview);
        News.idle(() -> viewed.getAdapter().getCount() == 1);
        assertTrue(News.shows(News.row(viewed, 0), "省气象台发布今明两天天气预报"));
    }

    @Test
    public void loggedInUserCommentsRepliesLikesCollectsFollowsAndShares() throws Exception {
        News.logIn();
        NewsDetailActivity detail = open();
        View screen = detail.getWindow().getDecorView();
        // The new comment only counts as posted once comment() finds it in the list.
        send(screen, "出门记得看预报");
        comment(detail, "出门记得看预报");

        // Tapping the first clickable span in a comment's status text aims the next send at that
        // comment, so the posted reply "同感" shows the quoted "记得带伞" in its own row.
        TextView time = comment(detail, "记得带伞").findViewById(R.id.statustext);
        Spanned reply = (Spanned) time.getText();
        reply.getSpans(0, reply.length(), ClickableSpan.class)[0].onClick(time);
        send(screen, "同感");
        assertTrue(News.shows(comment(detail, "同感"), "记得带伞"));

        View bar = screen.findViewById(R.id.bottom_layout);
        bar.findViewById(R.id.praiseimg).performClick();
        bar.findViewById(R.id.collectimg).performClick();
        // The follow control in the title bar is tapped, while the followed state is read from
        // gzlayout_header below.
        screen.findViewById(R.id.title_container).findViewById(R.id.gzlayout).performClick();
        // All three actions must reach the backend: dz and sc true in the record, and the header
        // in the followed state.
        News.idle(() -> state().contains("\"dz\":true") && state().contains("\"sc\":true")
                && ((GzLayout) screen.findViewById(R.id.gzlayout_header)).isGzState());

        // A second detail screen, opened fresh, must load the liked, collected and followed states
        // from the backend rather than share them with the first screen.
        View again = open().getWindow().getDecorView();
        View againBar = again.findViewById(R.id.bottom_layout);
        News.idle(() -> againBar.findViewById(R.id.praiseimg).isSelected() && againBar.findViewById(R.id.collectimg).isSelected()
                && ((GzLayout) again.findViewById(R.id.title_container).findViewById(R.id.gzlayout)).isGzState());

        // Share opens a popup sheet; its copy-link action puts the share URL built from ARTICLE on
        // the clipboard.
        screen.findViewById(R.id.topshareimg).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.share_copylink).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://res.example/share/article/" + ARTICLE, clip.getPrimaryClip().getItemAt(0).getText());
        News.assertNoTokenInCleartext();
    }

    @Test
    public void commentAndCollectNeedALoginAndText() throws Exception {
        NewsDetailActivity detail = open();
        View screen = detail.getWindow().getDecorView();
        // Logged out, both sending and collecting lead to LoginActivity instead of acting.
        send(screen, "没登录");
        assertEquals(LoginActivity.class.getName(), News.started(detail));
        screen.findViewById(R.id.bottom_layout).findViewById(R.id.collectimg).performClick();
        assertEquals(LoginActivity.class.getName(), News.started(detail));

        News.logIn();
        // The save-comment request count taken before and after shows that a text of only spaces
        // is rejected with the "请评论" toast before any request is made.
        int posts = News.requests("/news-comment/save-comment");
        send(screen, "   ");
        assertEquals("请评论", News.toast());
        assertEquals(posts, News.requests("/news-comment/save-comment"));
    }

    @Test
    public void aLoggedOutLikeAsksForALoginAndTheEditorIsNamed() throws Exception {
        NewsDetailActivity detail = open();
        View screen = detail.getWindow().getDecorView();
        TextView editor = screen.findViewById(R.id.editortext);
        // The editor line is checked only once it is visible, since it appears after the article
        // loads.
        News.idle(() -> editor.getVisibility() == View.VISIBLE);
        assertEquals("编辑：编辑乙", editor.getText().toString());

        View row = comment(detail, "记得带伞");
        // Logged out, neither the comment's like nor the article's like marks itself selected;
        // both open LoginActivity.
        row.findViewById(R.id.praisecontainer).performClick();
        assertEquals(LoginActivity.class.getName(), News.started(detail));
        assertFalse(row.findViewById(R.id.praiseimg).isSelected());
        View praise = screen.findViewById(R.id.bottom_layout).findViewById(R.id.praiseimg);
        praise.performClick();
        assertEquals(LoginActivity.class.getName(), News.started(detail));
        assertFalse(praise.isSelected());
    }

    @Test
    public void anExpiredLoginOrAFailedRequestIsReported() throws Exception {
        Login login = News.logIn();
        NewsDetailActivity detail = open();
        View screen = detail.getWindow().getDecorView();
        // Makes the backend fail the operation endpoint, so the collect tap shows the
        // network-failure toast and the icon stays unselected.
        TestBackend.call("POST", "/_test/fail?path=/TB/user/operation");
        View collect = screen.findViewById(R.id.bottom_layout).findViewById(R.id.collectimg);
        collect.performClick();
        News.idle(() -> "收藏失败，请检查网络".equals(News.toast()));
        assertFalse(collect.isSelected());

        // Swaps in the access token "expired" while keeping the real refresh token; the next send
        // must end the login, toast that the login expired and open LoginActivity.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\",\"refresh_token\":\""
                + login.getRefresh_token() + "\"}", Login.class));
        send(screen, "过期了");
        News.idle(() -> !AppHelper.isLogined());
        assertEquals("登录信息过期，请重新登录", News.toast());
        assertEquals(LoginActivity.class.getName(), News.started(detail));
    }

    @Test
    public void repliesOfACommentAreListedAnsweredLikedAndReturned() throws Exception {
        News.logIn();
        NewsDetailActivity detail = open();
        View row = comment(detail, "记得带伞");
        ShadowActivity.IntentForResult request;
        row.findViewById(R.id.commentlayout).performClick();
        // The request is peeked before News.next, and its intent is what receiveResult hands back
        // to the detail screen later.
        request = shadowOf(detail).peekNextStartedActivityForResult();
        PopCommentActivity replies = News.next(detail, PopCommentActivity.class);
        ListView list = replies.findViewById(R.id.listview);
        News.idle(() -> list.getAdapter().getCount() == 2);
        assertTrue(News.shows(News.row(list, 0), "谢谢提醒"));

        // Four replies are sent one at a time. Each target count is read after the tap, so it
        // relies on the new row arriving later; with 2 entries the first send waits for 3.
        for (String text : new String[]{"明天也下雨", "后天转晴", "周末出游", "注意防晒"}) {
            send(replies.getWindow().getDecorView(), text);
            int count = list.getAdapter().getCount() + 1;
            News.idle(() -> list.getAdapter().getCount() == count);
        }
        replies.findViewById(R.id.praisecontainer).performClick();
        News.idle(() -> replies.findViewById(R.id.praiseimg).isSelected());
        replies.finish();

        // Delivering the replies screen's result code and intent is what updates the comment row:
        // like count "1", liked icon, the first new reply, and "查看全部5条回复", which is the one
        // earlier reply plus the four sent.
        shadowOf(detail).receiveResult(request.intent, shadowOf(replies).getResultCode(),
                shadowOf(replies).getResultIntent());
        View updated = comment(detail, "记得带伞");
        assertEquals("1", ((TextView) updated.findViewById(R.id.praisetext)).getText().toString());
        assertTrue(updated.findViewById(R.id.praiseimg).isSelected());
        assertTrue(News.shows(updated, "明天也下雨"));
        assertTrue(News.shows(updated, "查看全部5条回复"));
    }
}
