/*
 * Checks the mine tab hosted in HomeActivity, plus standalone MineActivity screens where a second
 * copy or an older entry path is needed. setUp clears the login, builds the home screen, selects
 * the mine tab and waits until the tab's logout view can be found. Only after that do tests read
 * or click tab views. Logging in uses Mine.logIn followed by an EventLogin posted on the default
 * EventBus; the tests rely on that event to update screens that are already open. Navigation is
 * checked by clicking an entry and reading the started intent with Mine.started.
 */
package com.lornelor.dxxw.mine;

import static com.lornelor.dxxw.mine.Mine.click;
import static com.lornelor.dxxw.mine.Mine.started;
import static com.lornelor.dxxw.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.VideoAlbmActivity;
import com.lornelor.dxxw.m_mine.HistoryActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_mine.MineActivity;
import com.lornelor.dxxw.m_mine.MineFrament;
import com.lornelor.dxxw.m_mine.MyAttentionsActivity;
import com.lornelor.dxxw.m_mine.MyCollectsActivity;
import com.lornelor.dxxw.m_mine.PersonalinfoActivity;
import com.lornelor.dxxw.m_mine.SettingActivity;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M1: the mine tab, fifth tab of HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * The home screen with the mine tab selected; every test reads and clicks the tab's views
     * through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        AppHelper.cleanLoginState();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tablayout_mine);
        // Waits for loginout_text to exist so that no test touches the tab before its content is
        // present.
        TestBackend.idleUntil(() -> home.findViewById(R.id.loginout_text) != null);
    }

    @Test
    public void loggedOutTheHeaderAndEntriesAskForLogin() {
        assertEquals("登录/注册", text(home, R.id.logintext));
        assertEquals(View.GONE, home.findViewById(R.id.loginout_text).getVisibility());
        // started consumes each intent, so every pass of the loop asserts only what its own click
        // opened.
        for (int entry : new int[]{R.id.head, R.id.my_collects_act, R.id.personalinfolayout}) {
            click(home, entry);
            assertEquals(LoginActivity.class.getName(), started(home));
        }
    }

    @Test
    public void loggedInTheHeaderShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        Mine.logIn();
        // Mine.logIn only stores the login; the open tab shows the user once this event is posted.
        EventBus.getDefault().post(new EventLogin("yes"));
        assertEquals("测试用户", text(home, R.id.logintext));
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginout_text).getVisibility());
        // entries and screens are paired by index, so a new entry needs its screen at the same
        // position.
        int[] entries = {R.id.my_collects_act, R.id.my_Attentions_act, R.id.historylayout, R.id.personalinfolayout,
                R.id.settinglayout};
        Class<?>[] screens = {MyCollectsActivity.class, MyAttentionsActivity.class, HistoryActivity.class,
                PersonalinfoActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(screens[i].getName(), started(home));
        }
        // Also builds the attentions screen and checks that it attaches a fragment into its frag
        // container.
        assertNotNull(Robolectric.buildActivity(MyAttentionsActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.frag));
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheOtherScreens() throws Exception {
        Mine.logIn();
        EventBus.getDefault().post(new EventLogin("yes"));
        // A second mine screen, opened while logged in, shows that logout from the tab also
        // reaches other open screens.
        MineActivity other = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("测试用户", text(other, R.id.logintext));
        click(home, R.id.loginout_text);
        // The logout click shows a dialog; clicking its btn2 is what performs the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        assertFalse(AppHelper.isLogined());
        assertEquals("no", SharePreferenceU.read("islogin", ""));
        // After logout the islogin flag reads "no" and the stored user id is the empty string.
        assertEquals("", SharePreferenceU.getUserId());
        assertEquals("登录/注册", text(home, R.id.logintext));
        assertEquals("登录/注册", text(other, R.id.logintext));
    }

    @Test
    public void aVersionReplyAfterTheScreenIsLeftOffersNoUpdate() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, R.id.checkversionlayout);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is finished while the version request is still pending.
        mine.finish();
        TestBackend.idleUntil(() -> !loading.isShowing());
        // assertSame proves no further dialog, such as an update offer, was shown once the reply
        // reached the finished screen.
        assertSame(loading, ShadowDialog.getLatestDialog());

        // The mine tab's own check, with the tab taken away before the reply.
        click(home, R.id.checkversionlayout);
        Dialog tabLoading = ShadowDialog.getLatestDialog();
        FragmentManager fragments = home.getSupportFragmentManager();
        // Removes the MineFrament synchronously with commitNow, so it is gone before the reply can
        // arrive; get() fails the test if the home screen holds no such fragment.
        fragments.beginTransaction().remove(fragments.getFragments().stream()
                .filter(f -> f instanceof MineFrament).findFirst().get()).commitNow();
        TestBackend.idleUntil(() -> !tabLoading.isShowing());
        assertSame(tabLoading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theOlderScreensOpenTheMineScreenAsAnActivity() throws Exception {
        Mine.logIn();
        VideoAlbmActivity album = Robolectric.buildActivity(VideoAlbmActivity.class,
                new Intent().putExtra("context", "{\"id\":\"1\",\"name\":\"专辑\"}")).setup().get();
        click(album, R.id.main_login);
        Intent mine = shadowOf(album).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("测试用户", text(Robolectric.buildActivity(MineActivity.class, mine).setup().get(), R.id.logintext));
    }
}
