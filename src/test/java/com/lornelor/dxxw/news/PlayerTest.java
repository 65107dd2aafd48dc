/*
 * Tests the video article and live room screens, which both play through the shared
 * MyApp.myApp.ijkMediaPlayer, and the floating player service started when a playing video is
 * left. setUp registers both stream URLs with ShadowMediaPlayer, and playing, comments, send and
 * state are the shared waits and actions over the interaction page. Row 3 of the list opens the
 * video and row 4 the live room.
 */
package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_news.FloatingVideoService;
import com.lornelor.dxxw.m_news.LivePlayActivity;
import com.lornelor.dxxw.m_news.LivePlayHostShowFrag;
import com.lornelor.dxxw.m_news.VideoPlayActivity;
import com.lornelor.dxxw.m_news.VideoPlayInteractionFrag;
import com.lornelor.dxxw.widgets.MyVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** N10 the video article and the live room, N11 the floating player when a playing screen is left. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Both URLs get media info in setUp: a duration of 60000 ms (one minute) for the video, 600000
     * ms (ten minutes) for the live stream, and no preparation delay.
     */
    private static final String VIDEO = "http://cmsres.newsapp.example/video/guchengyeyou.mp4";
    private static final String LIVE = "http://livepull.radio.example/live/xinwen954zhiboshi/playlist.m3u8";

    @Before
    public void setUp() throws Exception {
        News.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private static void playing() throws Exception {
        // Playback is read from the player held on the application object, not from any view.
        News.idle(() -> MyApp.myApp.ijkMediaPlayer != null && MyApp.myApp.ijkMediaPlayer.isPlaying());
    }

    /** The interaction page's comments, once the first page has loaded. */
    private static ListView comments(View page) throws Exception {
        ListView list = page.findViewById(R.id.listview);
        // Requires an adapter and at least one comment request sent, so rows checked later come
        // from a loaded page.
        News.idle(() -> list.getAdapter() != null && News.requests("/news-comment/get-comment-with-article-super") > 0);
        return list;
    }

    private static void send(View page, String text) {
        ((EditText) page.findViewById(R.id.edittext)).setText(text);
        page.findViewById(R.id.sendtext).performClick();
    }

    /**
     * The same backend like/collect record as in the detail tests, here for any object id, read as
     * user 1001.
     */
    private static String state(String id) {
        try {
            return TestBackend.call("GET", "/TB/user/checkLikeOrCollectEtc?objectId=" + id + "&userId=1001");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void videoArticlePlaysAndTakesCommentsLikesAndCollects() throws Exception {
        News.logIn();
        VideoPlayActivity video = News.openFromList(3, VideoPlayActivity.class);
        playing();
        View page = video.findViewById(R.id.frag);
        ListView list = comments(page);
        send(page, "画面真美");
        // After sending, the list must hold two entries with the new comment at position 1.
        News.idle(() -> list.getAdapter().getCount() == 2 && News.shows(News.row(list, 1), "画面真美"));

        View actions = page.findViewById(R.id.bottom_actionlayout);
        actions.findViewById(R.id.praiseimg).performClick();
        actions.findViewById(R.id.collectimg).performClick();
        // The like is confirmed on the backend and the collect on the icon; the sc flag and the
        // praise count of "1" are then checked.
        News.idle(() -> state("1170000000000000501").contains("\"dz\":true") && actions.findViewById(R.id.collectimg).isSelected());
        assertTrue(state("1170000000000000501").contains("\"sc\":true"));
        assertEquals("1", ((TextView) video.findViewById(R.id.praisetext)).getText().toString());
        News.assertNoTokenInCleartext();
    }

    @Test
    public void likingAVideoNeedsALogin() throws Exception {
        VideoPlayActivity video = News.openFromList(3, VideoPlayActivity.class);
        // Logged out, liking leads straight to LoginActivity.
        video.findViewById(R.id.frag).findViewById(R.id.bottom_actionlayout).findViewById(R.id.praiseimg).performClick();
        assertEquals(LoginActivity.class.getName(), News.started(video));
    }

    @Test
    public void liveRoomPlaysTheStreamWithHostPostsAndChat() throws Exception {
        News.logIn();
        LivePlayActivity live = News.openFromList(4, LivePlayActivity.class);
        playing();
        // The host-post fragment and the chat fragment are looked up separately in the same live
        // activity.
        ListView posts = News.fragment(live, LivePlayHostShowFrag.class).getView().findViewById(R.id.listview);
        News.idle(() -> posts.getAdapter().getCount() == 2);
        assertTrue(News.shows(News.row(posts, 0), "龙门石窟夜游开始啦"));
        // The share link is built from the live item's id.
        assertEquals("http://res.example/share/article/1170000000000000502", News.copyLink(live, R.id.shareimg));

        View chat = News.fragment(live, VideoPlayInteractionFrag.class).getView();
        ListView list = comments(chat);
        send(chat, "打卡");
        News.idle(() -> list.getAdapter().getCount() == 2 && News.shows(News.row(list, 1), "打卡"));
    }

    @Test
    public void leavingAPlayingVideoHandsItToTheFloatingPlayer() throws Exception {
        // Overlay drawing is allowed up front; the back image on the video view must then finish
        // the activity and start FloatingVideoService.
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayActivity video = News.openFromList(3, VideoPlayActivity.class);
        playing();
        ((MyVideoView) video.findViewById(R.id.customvideoview)).backImg.performClick();
        assertTrue(video.isFinishing());

        Intent start;
        // Other services may have been started first, so started services are drained until the
        // floating one appears.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FloatingVideoService.class.getName().equals(start.getComponent().getClassName()));
        // The service is built with that same intent and given one start command by hand, with
        // flags 0 and start id 1.
        FloatingVideoService floating = Robolectric.buildService(FloatingVideoService.class, start).create()
                .startCommand(0, 1).get();
        // displayView is the overlay view; it must be attached to a window, show the video title
        // and leave the shared player still playing.
        View window = ReflectionHelpers.getField(floating, "displayView");
        assertTrue(window.isAttachedToWindow());
        assertTrue(News.shows(window, "视频：黄河晨曦"));
        assertTrue(MyApp.myApp.ijkMediaPlayer.isPlaying());

        // Tapping the overlay starts VideoPlayActivity with EXTRA_1 and stops the service itself.
        window.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.hasExtra("EXTRA_1"));
        assertTrue(((ShadowService) Shadow.extract(floating)).isStoppedBySelf());
    }
}
