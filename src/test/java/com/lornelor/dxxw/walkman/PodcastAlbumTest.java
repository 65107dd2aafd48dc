/*
 * Drives the podcast album screen and the episode player under Robolectric against the local
 * TestBackend. setUp starts the backend and registers thirteen fake episode streams. album() reads
 * the first album of a category from the backend and opens DPZJActivity on it; tapFirstEpisode and
 * player() build on it to reach DPplayerActivity. Results that depend on backend replies, such as
 * toasts, list counts and view tags, are awaited with TestBackend.idleUntil, which polls a
 * condition, instead of a single looper idle.
 */
package com.lornelor.dxxw.walkman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.DPZJActivity;
import com.lornelor.dxxw.activity.DPplayerActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.model.XWBean;
import com.lornelor.dxxw.pysh.GSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** W6: the podcast album (episodes paged, recommendations, collect) and the episode player. */
@RunWith(RobolectricTestRunner.class)
public class PodcastAlbumTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Ids 601 to 613 inclusive give 13 URLs, each registered with a length of 300000. The
        // first episode of the tested album plays 601.mp3 and its second recommendation plays
        // 602.mp3, so these must exist before any player starts.
        for (int id = 601; id <= 613; id++) {
            Walk.media("http://stream.radio.example/vod/album/" + id + ".mp3", 300000);
        }
    }

    /** Opens the first album of a category the way the album lists do: its id in MyApp, its JSON in "item". */
    private DPZJActivity album(String category) throws Exception {
        // Page 1 and index 0 pick the category's first album; the same bean is later serialised
        // back with GSON so the screen receives exactly what the backend returned.
        XWBean.ListBean item = GSON.toObject(TestBackend.call("GET", "/api/audio/albums?category=" + category + "&page=1"),
                XWBean.class).getList().get(0);
        // The id is stored before buildActivity, because setup() runs onCreate at once and the
        // screen must already find it there.
        Walk.app().setChannelId(item.getId());
        return Robolectric.buildActivity(DPZJActivity.class, new Intent().putExtra("item", GSON.toJson(item))).setup().get();
    }

    private static void waitToast(String text) throws InterruptedException {
        // Only the most recent toast is compared, so a toast that is replaced before the poll sees
        // it is never matched.
        TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void albumPagesItsEpisodesAndOpensARecommendedAlbum() throws Exception {
        DPZJActivity album = album("qt");
        // The header counts 11 episodes in all, while the first page shows only 10 rows; the rest
        // of the test relies on that split.
        assertEquals("选集（共11集）", ((TextView) album.findViewById(R.id.textview_09)).getText().toString());
        ListView episodes = album.findViewById(R.id.listview);
        Walk.rows(episodes, 10);
        // The looper is drained so the scroll view is laid out and its child has a real height to
        // scroll to.
        shadowOf(Looper.getMainLooper()).idle();
        ScrollView scroll = album.findViewById(R.id.scrollview);
        // Scrolling to the bottom of the child loads the next page, which brings the list from 10
        // to 11 rows.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Walk.rows(episodes, 11);

        // text_02 switches the same ListView to recommended albums, so the count of 1 below
        // belongs to the recommendations, not to the episodes.
        album.findViewById(R.id.text_02).performClick();
        TestBackend.idleUntil(() -> episodes.getAdapter().getCount() == 1);
        Walk.tap(episodes, 0);
        // Tapping a recommended album opens a new album screen and finishes the current one, so
        // the two never stack.
        DPZJActivity recommended = Walk.next(album, DPZJActivity.class);
        assertTrue(album.isFinishing());
        assertEquals("豫剧经典唱段", ((TextView) recommended.findViewById(R.id.textview_01)).getText().toString());
    }

    @Test
    public void collectTogglesAndNeedsALogin() throws Exception {
        // As a guest, the collect button does not call the backend and starts LoginActivity
        // instead.
        DPZJActivity guest = album("qy");
        guest.findViewById(R.id.imageview_soucang).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Walk.logIn();
        DPZJActivity album = album("qy");
        View collect = album.findViewById(R.id.imageview_soucang);
        // The click is held back until the button's tag is the Integer 0; from there the first
        // click collects and the second click cancels, each with its own toast.
        TestBackend.idleUntil(() -> Integer.valueOf(0).equals(collect.getTag()));
        collect.performClick();
        waitToast("收藏成功");
        collect.performClick();
        waitToast("取消成功");
    }

    /** Taps the first episode of album 501; the album asks for its host, then starts the player. */
    private DPZJActivity tapFirstEpisode() throws Exception {
        DPZJActivity album = album("qy");
        ListView episodes = album.findViewById(R.id.listview);
        // Two rows must be present before tapping so that position 0 is a real episode row.
        Walk.rows(episodes, 2);
        Walk.tap(episodes, 0);
        // The host lookup is a backend round trip, so the test polls until a start is queued; peek
        // leaves the intent in place for Walk.next to take.
        TestBackend.idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null);
        return album;
    }

    /** Opens the player of album 501's first episode. */
    private DPplayerActivity player() throws Exception {
        // Walk.next consumes the queued start and builds the player from it; Walk.serve is then
        // called before any playback check.
        DPplayerActivity player = Walk.next(tapFirstEpisode(), DPplayerActivity.class);
        Walk.serve();
        return player;
    }

    @Test
    public void episodeWithoutCoverOpensAndAFailedEpisodeListClosesItsDialog() throws Exception {
        DPZJActivity album = tapFirstEpisode();
        // Clearing the cover URL before the player is built makes it fall back to the zjdef
        // drawable, which the next assertion reads back by resource id.
        Walk.app().setImageurl(null); // as an episode without "src" leaves it
        DPplayerActivity player = Walk.next(album, DPplayerActivity.class);
        assertEquals(R.drawable.zjdef, shadowOf(((ImageView) player.findViewById(R.id.image_05)).getDrawable()).getCreatedFromResId());

        // The backend is told to fail the episode list path, so the reload that text_01 starts
        // gets an error reply.
        TestBackend.call("POST", "/_test/fail?path=/api/audio/list");
        album.findViewById(R.id.text_01).performClick();
        // The dialog is captured right after the click; the test passes only once that same dialog
        // stops showing after the failure.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.idleUntil(() -> !loading.isShowing());
    }

    @Test
    public void episodePlaysAndItsRecommendationsPlayNext() throws Exception {
        DPplayerActivity player = player();
        // Episode 601 is attached and the state is 0; other tests read 1 after a pause, so 0 is
        // the playing state.
        assertEquals("http://stream.radio.example/vod/album/601.mp3", Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());
        assertEquals(0, Walk.app().getPlayerState());
        assertEquals("主播：戏曲主播", ((TextView) player.findViewById(R.id.contenttext)).getText().toString());
        ListView list = player.findViewById(R.id.listview);
        Walk.rows(list, 2);
        // Row 1 of the recommendations is the second episode: the player switches to 602.mp3 and
        // retitles the anchor view.
        Walk.tap(list, 1);
        assertEquals("http://stream.radio.example/vod/album/602.mp3", Walk.app().ijkMediaPlayer.getAttachInfo().getOriginSource());
        assertEquals("朝阳沟·亲家母你坐下", ((TextView) player.findViewById(R.id.anchor)).getText().toString());
    }

    @Test
    public void episodeTakesTextAndPictureCommentsLikeCollectAndShare() throws Exception {
        Walk.logIn();
        DPplayerActivity player = player();
        // text_02 opens the comment input; the text is then sent with sendtext and answered by the
        // pending-review toast.
        player.findViewById(R.id.text_02).performClick();
        ((EditText) player.findViewById(R.id.edittext)).setText("唱得真好");
        player.findViewById(R.id.sendtext).performClick();
        waitToast("提交成功，审核中");

        Walk.pickPicture(player, player.findViewById(R.id.jia_image_01));
        // A count of 3 means the text comment, the picture comment and one more row are listed;
        // the backend query below confirms both comments by their text and PIC type.
        TestBackend.idleUntil(() -> ((ListView) player.findViewById(R.id.listview)).getAdapter().getCount() == 3);
        String comments = TestBackend.call("GET", "/hngbApp/api/comment/showComment.do?id=601&toId=0&page=1");
        assertTrue(comments, comments.contains("唱得真好") && comments.contains("\"fileType\":\"PIC\""));

        View like = player.findViewById(R.id.imageview_03);
        // As with collect on the album, the like button is clicked only after its tag reads 0.
        TestBackend.idleUntil(() -> Integer.valueOf(0).equals(like.getTag()));
        like.performClick();
        waitToast("点赞成功");
        player.findViewById(R.id.image_06).performClick();
        waitToast("收藏成功");

        player.findViewById(R.id.fenxiang).performClick();
        // Sharing logs under the OnekeyShare tag; the first entry must carry this episode's title.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("花木兰·谁说女子不如男"));
    }
}
