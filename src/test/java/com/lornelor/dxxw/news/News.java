package com.lornelor.dxxw.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_news.NewsFragment;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.NewsChannelTablayout;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Shared steps of the news tests: a fresh start, the login as the app stores it, screens and rows. */
final class News {

    private News() {
    }

    /** Resets the stand-in and the database singleton, which would keep a former test's context. */
    static void start() throws Exception {
        TestBackend.start();
        DbManager former = ReflectionHelpers.getStaticField(DbManager.class, "databaseManager");
        if (former != null) {
            former.closeDB();
        }
        ReflectionHelpers.setStaticField(DbManager.class, "databaseManager", null);
    }

    /** Logs in as user 1001 on the stand-in and stores login and user the way the login screen does. */
    static Login logIn() throws Exception {
        Login login = GSON.toObject(TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=13800000001&password=123456"), Login.class);
        User user = GSON.toObject(TestBackend.call("GET",
                "/userc/user/getUserInfoByToken?token=" + login.getAccess_token()), User.class);
        AppHelper.setLoginIn(login, user);
        return login;
    }

    /** The program's start: the home screen with the permissions a user grants, news tab first. */
    static HomeActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new HomeActivity().mPermissions);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The news tab's page of a channel code (its tab is selected first). */
    static Fragment page(HomeActivity home, String code) throws Exception {
        NewsChannelTablayout tabs = home.findViewById(R.id.horscrollview);
        idle(() -> tabs.getTabCount() > 0);
        List<String> codes = List.of("attention", "recommend", "yaowen", "daxiang", "zhengzhou");
        tabs.getTabAt(codes.indexOf(code)).select();
        NewsFragment news = (NewsFragment) home.getSupportFragmentManager().getFragments().get(0);
        Fragment[] found = new Fragment[1];
        idle(() -> {
            for (Fragment f : news.getChildFragmentManager().getFragments()) {
                NewsTitleBean.ResultBean channel = f.getArguments().getParcelable("EXTRA");
                if (code.equals(channel.getChannelCode()) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** From the program's start: taps row i of the recommend channel and opens the screen it starts. */
    static <T extends Activity> T openFromList(int i, Class<T> screen) throws Exception {
        HomeActivity home = home();
        ListView list = ((RefreshListView) page(home, "recommend").getView().findViewById(R.id.pullrefreshList))
                .getRefreshableView();
        idle(() -> list.getAdapter().getCount() > 10);
        row(list, i + list.getHeaderViewsCount()).performClick();
        return next(home, screen);
    }

    /** The activity's fragment of this class, once its view exists. */
    static Fragment fragment(FragmentActivity activity, Class<?> kind) throws Exception {
        Fragment[] found = new Fragment[1];
        idle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == kind && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen the activity just started, as the system would, and checks its class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The class of the screen the activity started last (the start is consumed). */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Lays the list out on a tall screen so its rows exist, and returns the row at list position i. */
    static View row(ListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Whether any TextView under the view shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** How many requests the stand-in has had for this path since the reset. */
    static int requests(String path) {
        try {
            String json = TestBackend.call("GET", "/_test/requests?path=" + path);
            return Integer.parseInt(json.replaceAll(".*\"count\":(\\d+).*", "$1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fails if the stand-in had a request that carried a login token without TLS. */
    static void assertNoTokenInCleartext() throws Exception {
        String counts = TestBackend.call("GET", "/_test/requests");
        if (counts.contains("cleartext-token")) {
            throw new AssertionError(counts);
        }
    }

    /** Taps the screen's share button, then 复制链接 in the share sheet; returns the copied link. */
    static String copyLink(Activity screen, int shareButton) {
        screen.findViewById(shareButton).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.share_copylink).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        return String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits on the main looper while the stand-in answers. */
    static void idle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        TestBackend.idleUntil(condition);
    }
}
