/*
 * Drives two screens reached from the recommend list through the shared News helpers: the topic
 * screen at list position 6 and the web page at position 5. The topic test checks the title bar,
 * waits for three article rows, reads the share link copied through the title bar's right image,
 * and checks that tapping a row starts the detail screen. The link test checks the URL the WebView
 * loaded, then checks that the copy-link item of the share sheet puts that same URL on the
 * clipboard.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_news.QuestionFocusActivity;
import com.lornelor.dxxw.m_news.WebNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** N12 the topic page and the page of an outside link, both opened from the recommend list. */
@RunWith(RobolectricTestRunner.class)
public class TopicAndLinkTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so it comes before any screen the test opens.
        News.start();
    }

    @Test
    public void topicListsItsArticlesAndOpensThem() throws Exception {
        QuestionFocusActivity topic = News.openFromList(6, QuestionFocusActivity.class);
        assertTrue(News.shows(topic.findViewById(R.id.titlebar), "专题：专题：乡村振兴看河南"));
        ListView list = topic.findViewById(R.id.listview);
        // The row checks below depend on the adapter holding exactly three items first.
        News.idle(() -> list.getAdapter().getCount() == 3);
        assertTrue(News.shows(News.row(list, 0), "专题：乡村振兴看河南。"));
        assertTrue(News.shows(News.row(list, 1), "黄河沿岸生态保护取得新进展"));
        assertTrue(News.shows(News.row(list, 2), "全省经济运行稳中向好"));
        assertEquals("http://res.example/share/article/1170000000000000016", News.copyLink(topic, R.id.titlerightImg));
        News.row(list, 2).performClick();
        assertEquals(NewsDetailActivity.class.getName(), News.started(topic));
    }

    @Test
    public void outsideLinkOpensInTheWebPageAndIsShared() throws Exception {
        WebNewsActivity page = News.openFromList(5, WebNewsActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://res.example/page/nianpiao", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.topshareimg).performClick();
        // The share tap shows a PopupWindow rather than a dialog, so the sheet is taken from the
        // application shadow's latest popup.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.share_copylink).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://res.example/page/nianpiao", clip.getPrimaryClip().getItemAt(0).getText());
    }
}
