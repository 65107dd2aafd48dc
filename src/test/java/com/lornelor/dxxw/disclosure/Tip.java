package com.lornelor.dxxw.disclosure;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the tip-off tests share: the stand-in, a login, the tab, picked files, dialogs and toasts.
 * The pull to refresh serves the other tests too.
 */
public final class Tip {
    private Tip() {
    }

    /** Resets the stand-in and grants what the user grants on a phone (storage, camera, location). */
    static void start() throws Exception {
        TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs the seeded user 1001 in on the stand-in and stores it as the login screens do. */
    static Login logIn() throws Exception {
        Login login = GSON.toObject(TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=13800000001&password=123456"), Login.class);
        AppHelper.setLoginIn(login, GSON.toObject(TestBackend.call("GET",
                "/userc/user/getUserInfoByToken?token=" + login.getAccess_token()), User.class));
        return login;
    }

    /** Home → the tip-offs tab (third tab); returns the child page of that type once its view is up. */
    static <T extends Fragment> T openTab(Class<T> page) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tablayout_wz).performClick();
        idle();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) return page.cast(f);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        TestBackend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the media grid's add tile, chooses photos or video in the bottom pop, and picks the file. */
    static void addMedia(Activity a, RecyclerView grid, boolean video, File file) {
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.ivPicture).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(video ? R.id.videotext : R.id.imagetext).performClick();
        }
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        if (!Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction())) throw new AssertionError(picker.intent);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** A JPEG photo of the given size in the app's cache, as the camera would leave it. */
    static File photo(String name, int width, int height) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    static File file(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The text of the dialog on top, or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() || d.findViewById(R.id.textView) == null ? null
                : ((TextView) d.findViewById(R.id.textView)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The public posts of a type (0 报料, 1 拍客), newest first, as the stand-in lists them. */
    static JSONArray feed(int type) throws Exception {
        return new JSONObject(TestBackend.call("POST", "/dxnewsapp/breakingNews/queryBreakingNews?type=" + type))
                .getJSONObject("result").getJSONArray("content");
    }

    /** A file the stand-in serves back, by its full URL. */
    static byte[] download(String url) throws Exception {
        return new URL("http://127.0.0.1" + new URL(url).getPath()).openStream().readAllBytes();
    }

    /** Saves a post on the stand-in as the user of the token would from another phone. */
    static void post(String token, int type, String text, String fileUrl) throws Exception {
        TestBackend.call("POST", "/dxnewsapp/breakingNews/saveBreakingNews?tenantId=DXNews&breakingType=" + type
                + "&breakingDescribe=" + URLEncoder.encode(text, "UTF-8") + "&access_token=" + token
                + (fileUrl == null ? "" : "&fileUrl=" + fileUrl));
    }

    /**
     * Drags the list down from its top and lets go, as a finger pulls to refresh. The spinner then
     * settles in a view animation whose end (a drawn frame, which the test host does not draw) calls
     * the refresh listener; that end is given to the spinner here.
     */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 410, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) animationEnd.invoke(swipe.getChildAt(i));
        }
    }

    /** The title shown on a row of a tip-off list. */
    static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.titletext)).getText().toString();
    }

    /** How many requests the stand-in has had on this path since the reset. */
    static int requests(String path) {
        try {
            return Integer.parseInt(TestBackend.call("GET", "/_test/requests?path=" + path).replaceAll(".*\"count\":(\\d+).*", "$1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the activity started last, or null. */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
