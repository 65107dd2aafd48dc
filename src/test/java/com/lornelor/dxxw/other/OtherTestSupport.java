package com.lornelor.dxxw.other;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests of this area share: a login stored as the login screen stores it, a fragment host. */
final class OtherTestSupport {

    private OtherTestSupport() {
    }

    /** Logs 13800000001 in on the stand-in and stores the login and the user as LoginActivity does. */
    static Login logIn() throws Exception {
        Login login = GSON.toObject(TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=13800000001&password=123456"), Login.class);
        User user = GSON.toObject(TestBackend.call("GET",
                "/userc/user/getUserInfoByToken?token=" + login.getAccess_token()), User.class);
        AppHelper.setLoginIn(login, user);
        return login;
    }

    /**
     * Waits as TestBackend.idleUntil does, letting the main looper's clock run on as well, so
     * delayed work such as layout passes (lists filling their rows, pagers making their pages) runs.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestBackend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Shows the fragment in a started activity, as a tab shows it. */
    static FragmentActivity show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
