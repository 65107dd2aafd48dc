package com.lornelor.dxxw.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.AnchorMainActivity;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.activity.ChangeinformationActivity;
import com.lornelor.dxxw.activity.ChosenActivity;
import com.lornelor.dxxw.activity.DPZJActivity;
import com.lornelor.dxxw.activity.DianBoTvActivity;
import com.lornelor.dxxw.activity.HuaTiActivity;
import com.lornelor.dxxw.activity.LiveActivity;
import com.lornelor.dxxw.activity.NewVideoPlayerActivity;
import com.lornelor.dxxw.activity.PayDemoActivity;
import com.lornelor.dxxw.activity.PlayerActivity;
import com.lornelor.dxxw.activity.PodcastSonActivity;
import com.lornelor.dxxw.activity.ProgramActivity;
import com.lornelor.dxxw.activity.SelectorActivity;
import com.lornelor.dxxw.activity.VodActivity;
import com.lornelor.dxxw.fragment.GuanZhuFragment;
import com.lornelor.dxxw.fragment.NewLiveActivity;
import com.lornelor.dxxw.fragment.QYFragment;
import com.lornelor.dxxw.fragment.QtFragment;
import com.lornelor.dxxw.m_mine.MyCommentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** O4: topic page, disc player, day picker, the department and album lists and the layout-only screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void topicPageShowsItsItemAndTogglesLikeCollectAndFollow() {
        HuaTiActivity topic = Robolectric.buildActivity(HuaTiActivity.class, new Intent(app, HuaTiActivity.class).putExtra("item",
                "{\"title\":\"乡村振兴\",\"desc\":\"看河南\",\"link\":\"http://res.example/topic/1.html\"}")).setup().get();
        assertEquals("乡村振兴", text(topic, R.id.nametext));
        assertEquals("看河南", text(topic, R.id.contenttext));
        assertEquals("http://res.example/topic/1.html", shadowOf((WebView) topic.findViewById(R.id.web)).getLastLoadedUrl());
        topic.findViewById(R.id.praiseimg).performClick();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        topic.findViewById(R.id.praiseimg).performClick();
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        topic.findViewById(R.id.collectimg).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        topic.findViewById(R.id.gzlayout_header).performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        ViewGroup vote = topic.findViewById(R.id.dianji_zhong);
        View question = vote.getChildAt(0);
        question.findViewById(R.id.button_zhong).performClick();
        assertEquals(1, vote.getChildCount());
        assertNotSame(question, vote.getChildAt(0));
    }

    @Test
    public void discPlayerShowsTheProgrammeStartsItsAudioAndOpensComments() {
        app.setThe_name("新闻广播");
        app.setThe_title("早间新闻");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)
                .putExtra("stream", "http://stream.radio.example/live/news.m3u8").putExtra("image", "")).setup().get();
        assertEquals("新闻广播", text(player, R.id.the_name));
        assertEquals("早间新闻", text(player, R.id.the_title));
        assertEquals(View.GONE, player.findViewById(R.id.the_out_progressbar).getVisibility());
        Intent audio = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayService.class.getName(), audio.getComponent().getClassName());
        assertEquals("http://stream.radio.example/live/news.m3u8", audio.getStringExtra("EXTRA"));
        player.findViewById(R.id.the_comment).performClick();
        assertEquals(MyCommentsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayPickerListsThirtyDaysAndMovesTheSelection() {
        DianBoTvActivity days = Robolectric.buildActivity(DianBoTvActivity.class).setup().get();
        ViewGroup strip = days.findViewById(R.id.weeks_wrap);
        assertEquals(30, strip.getChildCount());
        TextView today = strip.getChildAt(0).findViewById(R.id.week_name);
        TextView yesterday = strip.getChildAt(1).findViewById(R.id.week_name);
        assertEquals("今天", today.getText().toString());
        assertEquals(2, yesterday.getText().length());
        yesterday.performClick();
        assertEquals(0xffffffff, ((ColorDrawable) yesterday.getBackground()).getColor());
        assertEquals(0xfff3f3f5, ((ColorDrawable) today.getBackground()).getColor());
    }

    @Test
    public void departmentAndAlbumListsShowAndOpen() throws Exception {
        FragmentActivity host = OtherTestSupport.show(new GuanZhuFragment());
        ListView departments = host.findViewById(R.id.guanzhu_listview);
        OtherTestSupport.waitFor(() -> departments.getChildCount() == 2);
        assertEquals("郑州市交通运输局", ((TextView) departments.getChildAt(1).findViewById(R.id.text_name)).getText().toString());
        assertEquals("公交线路优化调整公告", ((TextView) departments.getChildAt(1).findViewById(R.id.text_title)).getText().toString());

        // The album pages load when their pager shows them, one more page each time.
        QYFragment opera = new QYFragment();
        FragmentActivity operaHost = OtherTestSupport.show(opera);
        opera.setUserVisibleHint(true);
        ListView operas = operaHost.findViewById(R.id.podcostson_listview);
        OtherTestSupport.waitFor(() -> operas.getCount() == 11);
        opera.setUserVisibleHint(true); // shown again: the next, last page appends
        OtherTestSupport.waitFor(() -> operas.getCount() == 13);
        shadowOf(operas).performItemClick(1);
        Intent album = shadowOf(operaHost).getNextStartedActivity();
        assertEquals(DPZJActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getStringExtra("item").contains("豫剧经典唱段"));
        QtFragment other = new QtFragment();
        FragmentActivity otherHost = OtherTestSupport.show(other);
        other.setUserVisibleHint(true);
        ListView others = otherHost.findViewById(R.id.podcostson_listview);
        OtherTestSupport.waitFor(() -> others.getChildCount() == 2);
        assertEquals("城市故事", ((TextView) others.getChildAt(1).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void layoutOnlyScreensAreDeclaredAndStart() throws Exception {
        Class<?>[] screens = {ProgramActivity.class, ChosenActivity.class, AnchorMainActivity.class, ChangeinformationActivity.class,
                LiveActivity.class, SelectorActivity.class, VodActivity.class, PayDemoActivity.class, NewVideoPlayerActivity.class,
                PodcastSonActivity.class, NewLiveActivity.class};
        for (Class<?> screen : screens) {
            assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0));
            assertTrue(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get().getWindow().getDecorView().isShown());
        }
    }
}
