/*
 * Tests the detail screen a push opens when given only the article id in the String extra "item":
 * it loads the body and comments itself, and its replies screen returns its changes through an
 * activity result. A second test makes the article request fail and taps follow with no article
 * loaded.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_news.JpushDetailActivity;
import com.lornelor.dxxw.m_news.JpushPopCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** N9 an article opened from a push (its id as the String extra "item") and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class PushDetailTest {

    @Before
    public void setUp() throws Exception {
        News.start();
    }

    @Test
    public void pushedArticleShowsBodyCommentsAndReplies() throws Exception {
        News.logIn();
        // The id is the same article as row 0 of the recommend list, so the body, share link and
        // comments match the list-based detail tests.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), JpushDetailActivity.class)
                .putExtra("item", "1170000000000000003");
        JpushDetailActivity detail = Robolectric.buildActivity(JpushDetailActivity.class, push).setup().get();
        WebView body = detail.findViewById(R.id.web);
        News.idle(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("省气象台发布今明两天天气预报的正文"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("http://res.example/share/article/1170000000000000003", News.copyLink(detail, R.id.shareimg));

        ListView comments = detail.findViewById(R.id.web_listview);
        // The comment list must hold three entries with the "记得带伞" comment at position 1.
        News.idle(() -> comments.getAdapter().getCount() == 3 && News.shows(News.row(comments, 1), "记得带伞"));
        News.row(comments, 1).findViewById(R.id.commentlayout).performClick();
        // Peeked before News.next so the request intent can be handed back through receiveResult
        // later.
        ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
        JpushPopCommentActivity replies = News.next(detail, JpushPopCommentActivity.class);
        ListView list = replies.findViewById(R.id.listview);
        News.idle(() -> list.getAdapter().getCount() == 2);
        assertTrue(News.shows(News.row(list, 0), "谢谢提醒"));

        // Each target count is read after the tap, so it relies on the reply row arriving later;
        // two entries make the first send wait for three.
        for (String reply : new String[]{"推送看到的", "已转发", "收到", "谢谢"}) {
            ((EditText) replies.findViewById(R.id.edittext)).setText(reply);
            replies.findViewById(R.id.sendtext).performClick();
            int count = list.getAdapter().getCount() + 1;
            News.idle(() -> list.getAdapter().getCount() == count);
        }
        replies.findViewById(R.id.praisecontainer).performClick();
        News.idle(() -> replies.findViewById(R.id.praiseimg).isSelected());
        replies.finish();
        // Once the result is delivered, row 1 shows the first reply sent and "查看全部5条回复": one
        // earlier reply plus the four sent.
        shadowOf(detail).receiveResult(request.intent, shadowOf(replies).getResultCode(),
                shadowOf(replies).getResultIntent());
        assertTrue(News.shows(News.row(comments, 1), "推送看到的"));
        assertTrue(News.shows(News.row(comments, 1), "查看全部5条回复"));

        View bar = detail.findViewById(R.id.bottom_layout);
        bar.findViewById(R.id.praiseimg).performClick();
        News.idle(() -> bar.findViewById(R.id.praiseimg).isSelected());
        News.assertNoTokenInCleartext();
    }

    @Test
    public void followTappedWithoutTheArticleDoesNotCrash() throws Exception {
        // Makes the article request fail; the test waits for that single request, then checks that
        // tapping follow starts no activity.
        TestBackend.call("POST", "/_test/fail?path=/cms/articlewithrelated");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), JpushDetailActivity.class)
                .putExtra("item", "1170000000000000003");
        JpushDetailActivity detail = Robolectric.buildActivity(JpushDetailActivity.class, push).setup().get();
        News.idle(() -> News.requests("/cms/articlewithrelated") == 1);
        detail.findViewById(R.id.gzlayout_header).performClick();
        assertNull(News.started(detail));
    }
}
