/*
 * Robolectric tests for the detail screen of a 拍客 post. They cover its photos and big-photo
 * viewer, comments with replies and comment likes, refresh by pulling down, collect and follow,
 * and video playback. Every test logs in during setUp and opens the detail from the feed's first
 * row, built from the Intent that row's click records. Results are checked on screen by finding
 * comment rows through their text; collect and follow are also checked on the backend.
 */
package com.lornelor.dxxw.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_disclosure.BigPhotoActivity;
import com.lornelor.dxxw.m_disclosure.BigVideoActivity;
import com.lornelor.dxxw.m_disclosure.DisclosurePaikeFragment;
import com.lornelor.dxxw.m_disclosure.ProCameraDetailsActivity;
import com.lornelor.dxxw.myvideoview.NiceVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;

/** D5 a 拍客 post's detail: media, comments, comment and reply, comment like, collect, follow. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class ProCameraDetailsTest {

    /**
     * Access token of the login made in setUp, used for calls made straight to the backend.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        Tip.start();
        token = Tip.logIn().getAccess_token();
    }

    /** The detail of the feed's first post, opened with the Intent a tap on its row sends. */
    private ProCameraDetailsActivity openFirstPost() throws Exception {
        DisclosurePaikeFragment page = Tip.openTab(DisclosurePaikeFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rcy_disclosure_pate);
        // The feed loads after the page is shown, so the wait ensures a row exists to tap.
        Tip.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(ProCameraDetailsActivity.class, intent).setup().get();
    }

    /** The comment row showing this text, or null. */
    private static View row(ProCameraDetailsActivity a, String text) {
        ListView list = a.findViewById(R.id.pod_grid);
        // Searches only laid-out children of the list, so a comment scrolled out of view gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.contenttext);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Types into the comment box and taps send, used both for a comment and, after 回复 is chosen,
     * for a reply.
     */
    private static void send(ProCameraDetailsActivity a, String text) {
        ((TextView) a.findViewById(R.id.edittext)).setText(text);
        a.findViewById(R.id.sendtext).performClick();
    }

    @Test
    public void photosCommentsRepliesAndCommentLikes() throws Exception {
        ProCameraDetailsActivity detail = openFirstPost();
        // Nothing is posted in this test, so the first row is the backend's seeded post.
        assertEquals("清晨的如意湖", ((TextView) detail.findViewById(R.id.report_title)).getText().toString());

        GridView photos = detail.findViewById(R.id.my_gridview);
        // The seeded post has two photos; tapping the second at position 1 opens the viewer at 2
        // of 2.
        Tip.waitFor(() -> photos.getChildCount() == 2);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        BigPhotoActivity big = Robolectric.buildActivity(BigPhotoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) big.findViewById(R.id.bigphoto_number)).getText().toString());

        send(detail, "真美");
        Tip.waitFor(() -> row(detail, "真美") != null);
        // 回复 on the comment's time line, then the reply goes under it
        TextView time = row(detail, "真美").findViewById(R.id.statustext);
        ((Spanned) time.getText()).getSpans(0, time.length(), ClickableSpan.class)[0].onClick(time);
        send(detail, "谢谢");
        // The row is looked up again on each check because the list rebinds its rows after each
        // load.
        Tip.waitFor(() -> row(detail, "真美") != null
                && "谢谢".contentEquals(((TextView) row(detail, "真美").findViewById(R.id.contenttext1)).getText()));

        // The like goes through the row's praise container; the row's heart then turns selected
        // and its count shows 1.
        row(detail, "真美").findViewById(R.id.praisecontainer).performClick();
        Tip.waitFor(() -> row(detail, "真美").findViewById(R.id.praiseimg).isSelected());
        assertEquals("1", ((TextView) row(detail, "真美").findViewById(R.id.praisetext)).getText().toString());
    }

    @Test
    public void pullingDownShowsACommentPostedMeanwhile() throws Exception {
        ProCameraDetailsActivity detail = openFirstPost();
        // Waits until report_text is gone, the sign this test uses that the detail has loaded.
        Tip.waitFor(() -> detail.findViewById(R.id.report_text).getVisibility() == View.GONE);
        // Saves a comment on the post straight on the backend, as another phone would, with the
        // text URL-encoded.
        TestBackend.call("POST", "/news-comment/save-comment?access_token=" + token
                + "&articleId=1190000000000000002&comment=" + URLEncoder.encode("好看", "UTF-8"));
        // Tip.pull drags the swipe layout and ends the spinner's animation so the refresh listener
        // runs.
        Tip.pull(detail.findViewById(R.id.pod_swipe));
        Tip.waitFor(() -> row(detail, "好看") != null);
    }

    @Test
    public void collectAndFollow() throws Exception {
        ProCameraDetailsActivity detail = openFirstPost();
        // The seeded post's id, used to ask the backend for user 1001's state on it.
        String id = "1190000000000000002";
        detail.findViewById(R.id.collectimg).performClick();
        Tip.waitFor(() -> detail.findViewById(R.id.collectimg).isSelected());
        assertEquals("收藏成功", Tip.toast());

        detail.findViewById(R.id.lin_gz).performClick();
        Tip.waitFor(() -> "已关注".contentEquals(((TextView) detail.findViewById(R.id.gztext)).getText()));

        String state = TestBackend.call("GET", "/TB/user/checkLikeOrCollectEtc?userId=1001&objectId=" + id);
        // Both flags must be true in the backend's reply; the reply itself is the failure message.
        assertTrue(state, state.contains("\"gz\":true") && state.contains("\"sc\":true"));
    }

    @Test
    public void aVideoPostPlaysInTheVideoViewer() throws Exception {
        String url = "http://cmsres.newsapp.example/upload/seed/clip.mp4";
        // Registers this URL with the shadow media player as 60000 ms long with no preparation
        // delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Posting now puts the video post on top of the feed, ahead of the seeded post.
        Tip.post(token, 1, "夜市", "/upload/seed/clip.mp4");
        ProCameraDetailsActivity detail = openFirstPost();
        // The video cover must be visible on a video post; tapping it opens BigVideoActivity.
        View cover = detail.findViewById(R.id.lin_image);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        BigVideoActivity big = Robolectric.buildActivity(BigVideoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        NiceVideoPlayer player = big.findViewById(R.id.bigvideo_player);
        Tip.waitFor(player::isPlaying);
    }
}
