package com.lornelor.dxxw.mine;

import static com.lornelor.dxxw.mine.Mine.click;
import static com.lornelor.dxxw.mine.Mine.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.HistoryActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_mine.MyAttentionsActivity;
import com.lornelor.dxxw.m_mine.MyCollectsActivity;
import com.lornelor.dxxw.m_mine.PersonalinfoActivity;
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

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        AppHelper.cleanLoginState();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tablayout_mine);
        TestBackend.idleUntil(() -> home.findViewById(R.id.loginout_text) != null);
    }

    private String header() {
        return ((TextView) home.findViewById(R.id.logintext)).getText().toString();
    }

    @Test
    public void loggedOutTheEntriesAskForLogin() {
        assertEquals("登录/注册", header());
        assertEquals(View.GONE, home.findViewById(R.id.loginout_text).getVisibility());
        click(home, R.id.my_collects_act);
        assertEquals(LoginActivity.class.getName(), started(home));
        click(home, R.id.head);
        assertEquals(LoginActivity.class.getName(), started(home));
    }

    @Test
    public void loggedInTheHeaderShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        Mine.logIn();
        EventBus.getDefault().post(new EventLogin("yes"));
        assertEquals("测试用户", header());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginout_text).getVisibility());
        int[] entries = {R.id.my_collects_act, R.id.my_Attentions_act, R.id.historylayout, R.id.personalinfolayout};
        Class<?>[] screens = {MyCollectsActivity.class, MyAttentionsActivity.class, HistoryActivity.class,
                PersonalinfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(screens[i].getName(), started(home));
        }
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheOtherScreens() throws Exception {
        Mine.logIn();
        EventBus.getDefault().post(new EventLogin("yes"));
        click(home, R.id.loginout_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        assertFalse(AppHelper.isLogined());
        assertEquals("no", SharePreferenceU.read("islogin", ""));
        assertEquals("", SharePreferenceU.getUserId());
        assertEquals("登录/注册", header());
        assertEquals("no", EventBus.getDefault().getStickyEvent(EventLogin.class) == null ? "no"
                : "sticky");
    }
}
