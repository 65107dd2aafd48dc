package com.lornelor.dxxw.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;

import org.robolectric.shadows.ShadowToast;

/** What the mine-area tests share: a stored login, the form inputs, the SMS code sent, the last toast. */
final class Mine {
    static final String PHONE = "13800000001";

    private Mine() {
    }

    /** Logs the seeded user in on the stand-in and stores it as the login screens do. */
    static Login logIn() throws Exception {
        return logIn(PHONE, "123456");
    }

    static Login logIn(String phone, String password) throws Exception {
        Login login = GSON.toObject(TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=" + phone + "&password=" + password), Login.class);
        User user = GSON.toObject(TestBackend.call("GET",
                "/userc/user/getUserInfoByToken?token=" + login.getAccess_token()), User.class);
        AppHelper.setLoginIn(login, user);
        return login;
    }

    /** The code the stand-in last sent to the phone. */
    static String sms(String phone) throws Exception {
        String json = TestBackend.call("GET", "/_test/sms?phone=" + phone);
        return json.replaceAll(".*\"smsCode\":\"(\\d+)\".*", "$1");
    }

    /** True when the stand-in takes this password for the phone. */
    static boolean passwordWorks(String phone, String password) throws Exception {
        return TestBackend.call("POST", "/uua/oauth/token?grant_type=password&authenticationType=password&username="
                + phone + "&password=" + password).contains("access_token");
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started last, or null. */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
