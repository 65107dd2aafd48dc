package com.lornelor.dxxw.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app the way a phone does: the manifest's launcher, the welcome video, then home. */
final class Launch {

    static final int VIDEO_MS = 1500;
    static final int[] WELCOME_VIDEOS = {R.raw.welcome_1334, R.raw.welcome_2160, R.raw.welcome_2240, R.raw.welcome_2436};

    private Launch() {
    }

    /** The media shadow decodes nothing: each welcome video is registered as playing VIDEO_MS. */
    static void registerWelcomeVideos() {
        for (int raw : WELCOME_VIDEOS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lornelor.dxxw/" + raw),
                    new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        }
    }

    /** The launcher's intent for the app, as the package manager resolves it from the manifest. */
    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> launcher() throws Exception {
        Intent intent = launcherIntent();
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    /** Launcher, the video to its end, then the HomeActivity it starts, with the news tab filled. */
    static ActivityController<HomeActivity> home() throws Exception {
        registerWelcomeVideos();
        Activity welcome = launcher().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VIDEO_MS + 100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        waitForText(home.get(), "推荐");
        return home;
    }

    /** The next service the app started of that class (the location SDK starts its own too). */
    static Intent startedService(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    /** The texts drawn on screen: shown TextViews inside the window. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the activity on by one frame of 50 ms, drawn as the screen would draw it: layout passes
     * are timed, and a pager's smooth scroll advances only as frames are drawn.
     */
    static void frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A second of frames. */
    static void settle(Activity activity) {
        for (int i = 0; i < 20; i++) {
            frame(activity);
        }
    }

    /** Runs frames until the text is on screen (a response from the stand-in may be on its way). */
    static void waitForText(Activity activity, String text) throws InterruptedException {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!texts(activity).contains(text)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("\"" + text + "\" not on screen: " + texts(activity));
            }
            frame(activity);
            Thread.sleep(20);
        }
    }
}
