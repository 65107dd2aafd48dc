/*
 * Launches HomeActivity against TestBackend and checks that each bottom tab's first screen shows
 * text loaded from it. setUp starts the backend and opens a fresh home for every test. open clicks
 * a bottom tab and openSubTab selects a tab inside a TabLayout, and both settle the activity
 * afterwards. The mine-tab test logs in through backend calls, stores the result with AppHelper
 * and posts EventLogin over EventBus so the header switches to the logged-in user.
 */
package com.lornelor.dxxw.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.support.design.widget.TabLayout;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each tab opens with its first screen filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The backend is started before home is launched, since every test expects the first
        // screens to be filled from it.
        TestBackend.start();
        home = Launch.home().get();
    }

    private void open(int tab) {
        // Settling after each click lets the assertions see the page the click produced, not the
        // page before it.
        home.findViewById(tab).performClick();
        Launch.settle(home);
    }

    /**
     * Positions are zero-based, so the tests pass 1 to reach the second sub-tab.
     */
    private void openSubTab(int tabLayout, int position) {
        ((TabLayout) home.findViewById(tabLayout)).getTabAt(position).select();
        Launch.settle(home);
    }

    @Test
    public void newsShowsTheChannelsAndTheRecommendedList() throws Exception {
        // Waiting for one headline first ensures the recommended list has loaded; containsAll then
        // checks the channel names and a headline without regard to order.
        Launch.waitForText(home, "省气象台发布今明两天天气预报");
        List<String> texts = Launch.texts(home);
        assertTrue(texts.containsAll(List.of("关注", "推荐", "要闻", "中原号", "郑州地铁新线路今日开通运营")));
    }

    @Test
    public void theVideoTabShowsTheLiveList() throws Exception {
        open(R.id.tablayout_listen);
        openSubTab(R.id.vradio_tablayout, 1);
        Launch.waitForText(home, "直播：城市夜景航拍");
    }

    @Test
    public void theTipOffTabShowsTheFeed() throws Exception {
        open(R.id.tablayout_wz);
        openSubTab(R.id.tab_disclosure, 1);
        Launch.waitForText(home, "清晨的如意湖");
    }

    @Test
    public void theMineTabShowsTheLoginHeaderLoggedOutAndIn() throws Exception {
        open(R.id.tablayout_mine);
        // The full text list is the failure message, so a failing run shows what was on screen.
        assertTrue(Launch.texts(home).toString(), Launch.texts(home).contains("登录/注册"));
        // The logout entry stays hidden while no one is logged in.
        assertFalse(home.findViewById(R.id.loginout_text).isShown());

        // Logged in on the stand-in and stored as the login screen does.
        Login login = GSON.toObject(TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=13800000001&password=123456"), Login.class);
        // The user lookup needs the access token from the login response.
        User user = GSON.toObject(TestBackend.call("GET", "/userc/user/getUserInfoByToken?token="
                + login.getAccess_token()), User.class);
        AppHelper.setLoginIn(login, user);
        // Storing the login alone does not redraw the header; the posted EventLogin plus the
        // settle that follows bring up the user's name and the logout entry.
        EventBus.getDefault().post(new EventLogin("yes"));
        Launch.settle(home);
        assertTrue(Launch.texts(home).toString(), Launch.texts(home).contains("测试用户"));
        assertTrue(home.findViewById(R.id.loginout_text).isShown());
    }
}
