/*
 * Robolectric tests of the settings screen against a freshly started TestBackend, with the login
 * cleared before each test. They cover the text size choice and how it reaches the home screen's
 * tabs through an activity result. They also cover the floating window switch, cache clearing, the
 * about page with the update check, and logout. Dialogs are found as the latest one shown, so each
 * dialog step must follow the click that opens it.
 */
package com.lornelor.dxxw.mine;

import static com.lornelor.dxxw.mine.Mine.click;
import static com.lornelor.dxxw.mine.Mine.started;
import static com.lornelor.dxxw.mine.Mine.text;
import static com.lornelor.dxxw.mine.Mine.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lornelor.dxxw.ApkDownloadService;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.AboutActivity;
import com.lornelor.dxxw.m_mine.MineActivity;
import com.lornelor.dxxw.m_mine.SettingActivity;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M5: settings, opened from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Every test starts logged out; only the logout test logs in.
        AppHelper.cleanLoginState();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void confirmDialog() throws Exception {
        // The loop waits for an AlerDialog in particular, since the confirm dialog may appear
        // after the click returns; btn2 then confirms it.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlerDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
    }

    @Test
    public void textSizeChosenInSettingsResizesEveryOpenTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tablayout_mine);
        TestBackend.idleUntil(() -> home.findViewById(R.id.settinglayout) != null);
        click(home, R.id.settinglayout);
        // Peeked rather than taken, so started(home) can still check the start and the intent
        // stays available for returning the result.
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), started(home));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The first home tab's custom view is a TextView whose text size is compared before and
        // after.
        TextView walkmanTab = (TextView) ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(0).getCustomView();
        float before = walkmanTab.getTextSize();

        click(settings, R.id.textsizelayout);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup)).check(R.id.radio3);
        // Checking radio3 applies at once: the label reads 特大 and index 3 is stored.
        assertEquals("特大", text(settings, R.id.fontsizetext));
        assertEquals(3, SharePreferenceU.getTextSizeIndex());
        settings.finish();
        // Robolectric does not route results between activities, so the settings result code is
        // handed to home by hand, which then resizes its tabs.
        shadowOf(home).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        float after = walkmanTab.getTextSize();
        assertTrue(after > before);
        // The expected size is the current style's selected channel title size times
        // scaledDensity, within half a pixel for rounding.
        assertEquals(MyApp.myApp.textSizeStyle.getChanneltitleselected() * MyApp.myApp.scaledDensity, after, 0.5f);
    }

    @Test
    public void floatingWindowSwitchAndCacheSize() throws Exception {
        SettingActivity settings = open();
        Switch floating = settings.findViewById(R.id.switchbtn);
        // The floating window starts enabled; one click turns the stored setting off.
        assertTrue(floating.isChecked());
        floating.performClick();
        assertFalse(SharePreferenceU.isAllowFloatingWindow());
        // The cache size fills in later, so the test waits until a size is shown before clearing.
        TestBackend.idleUntil(() -> !text(settings, R.id.cachetext).isEmpty());
        click(settings, R.id.clearcachelayout);
        assertEquals("正在清除缓存...", toast());
        // Accepts any zero size, such as 0, 0.0KB or 0.00 B.
        TestBackend.idleUntil(() -> text(settings, R.id.cachetext).matches("0(\\.0+)?\\s*[KB]*.*"));
    }

    @Test
    public void aboutAndTheUpdateCheck() throws Exception {
        // Storage permissions are granted for the update download that follows.
        shadowOf(MyApp.myApp).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        SettingActivity settings = open();
        click(settings, R.id.aboutlayout);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The about screen is built from the intent settings recorded, and its WebView must have
        // been given a URL.
        assertNotEquals(null, shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

        click(settings, R.id.checkversionlayout);
        // The update check shows a confirm dialog; confirming it must start ApkDownloadService.
        confirmDialog();
        Intent download = shadowOf(settings).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheMineScreen() throws Exception {
        Mine.logIn();
        // The mine screen is created before logout so the test can check that it is updated
        // without being rebuilt.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        SettingActivity settings = open();
        click(settings, R.id.loginout_text);
        confirmDialog();
        assertFalse(AppHelper.isLogined());
        assertTrue(settings.isFinishing());
        // After logout the mine header falls back to 登录/注册.
        assertEquals("登录/注册", text(mine, R.id.logintext));
    }
}
