package com.lornelor.dxxw.walkman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Shared steps of the walkman tests: the tab, a login, playable media, the next started screen. */
final class Walk {

    private Walk() {
    }

    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Opens the app's home and taps the fourth tab (the walkman tab). */
    static HomeActivity walkmanTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tablayout_service).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** Logs in as user 1001 on the stand-in and stores it the way the login screens do. */
    static void logIn() throws Exception {
        Login login = GSON.toObject(TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=13800000001&password=123456"), Login.class);
        User user = GSON.toObject(TestBackend.call("GET",
                "/userc/user/getUserInfoByToken?token=" + login.getAccess_token()), User.class);
        AppHelper.setLoginIn(login, user);
    }

    /** Makes a stream playable under Robolectric (duration in ms). */
    static void media(String url, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** Waits until the adapter view shows at least n rows. */
    static ListAdapter rows(AdapterView<?> list, int n) throws InterruptedException {
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        return (ListAdapter) list.getAdapter();
    }

    /** Taps row i of the adapter view as a user would. */
    static void tap(AdapterView<?> list, int i) {
        View row = ((ListAdapter) list.getAdapter()).getView(i, null, list);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The audio the app last asked the background service to play (the service's EXTRA). */
    static String nextAudio() {
        String extra = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (AudioPlayService.class.getName().equals(i.getComponent().getClassName())) {
                extra = i.getStringExtra("EXTRA");
            }
        }
        if (extra == null) {
            throw new AssertionError("no audio service started");
        }
        return extra;
    }

    /** Runs the audio service the app asked for last, as the system would, and lets it prepare. */
    static void serve() {
        Intent start = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (AudioPlayService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        if (start != null) {
            Robolectric.buildService(AudioPlayService.class, start).create().startCommand(0, 1);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the screen's picture key and answers its picker with a small JPEG, as a user picks one. */
    static void pickPicture(Activity screen, View pictureKey) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pictureKey.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The view of the first fragment of the given class the activity holds. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen the given activity started, built and set up from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
