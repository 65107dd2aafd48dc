/*
 * Runs the application under Robolectric against the test backend, whose store is reset before
 * each test. The tests check the state after start-up and that a login stored through AppHelper is
 * read back. They also check that a second onCreate refreshes or clears a stored token, and that
 * the policy screen renders its article into a WebView. Waits go through idleUntil, so responses
 * posted to the main looper get handled.
 */
package com.lornelor.dxxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A1 app start and the login refresh; A7 the policy page. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The application Robolectric created for this test, whose onCreate has already run.
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Logs in on the stand-in by password and stores the login as the app does. */
    private Login logIn() throws Exception {
        String json = TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=13800000001&password=123456");
        Login login = GSON.toObject(json, Login.class);
        // Stores the login the way the app does after signing in, so isLogined and the
        // SharePreferenceU reads see it.
        AppHelper.refreshToken(login);
        return login;
    }

    @Test
    public void startsInTheMainProcessAndReadsBackTheLogin() throws Exception {
        assertSame(app, MyApp.myApp);
        assertNotNull(app.textSizeStyle);
        assertTrue(app.SCREEN_WIDTH > 0 && app.SCREEN_HEIGHT > 0 && app.density > 0);
        assertEquals(1, Constant.Version.localVersion);
        assertNotNull(app.imageFrameHandler);
        // No login is stored when a test starts.
        assertFalse(AppHelper.isLogined());

        Login login = logIn();
        assertEquals(login.getAccess_token(), SharePreferenceU.getLoginInfo().getAccess_token());
        assertTrue(AppHelper.isLogined());
    }

    @Test
    public void aStoredRefreshTokenIsRefreshedAtStart() throws Exception {
        Login old = logIn();
        // Calling onCreate again reruns start-up with the stored refresh token in place.
        app.onCreate();
        TestBackend.idleUntil(() -> !old.getAccess_token().equals(SharePreferenceU.getAccess_token()));
        Login now = SharePreferenceU.getLoginInfo();
        // The refresh must hand back a new refresh token as well as a new access token.
        assertNotEquals(old.getRefresh_token(), now.getRefresh_token());
        assertTrue(TestBackend.call("GET", "/userc/user/getUserInfoByToken?token=" + now.getAccess_token())
                .contains("13800000001"));
    }

    @Test
    public void aRefusedRefreshTokenClearsTheLogin() throws Exception {
        // A login stored by hand with made-up tokens is enough for isLogined to hold.
        AppHelper.refreshToken(GSON.toObject(
                "{\"access_token\":\"expired\",\"refresh_token\":\"refused\"}", Login.class));
        assertTrue(AppHelper.isLogined());
        app.onCreate();
        // Passes only once start-up has cleared the login; otherwise idleUntil fails after 15
        // seconds.
        TestBackend.idleUntil(() -> !AppHelper.isLogined());
    }

    @Test
    public void policyPageShowsTheArticleBody() throws Exception {
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The page loads its body asynchronously, so the test waits until HTML has been handed to
        // the WebView.
        TestBackend.idleUntil(() -> Shadows.shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("欢迎使用本应用"));
    }
}
