/*
 * Robolectric tests of the profile screen (PersonalinfoActivity) against TestBackend. Setup starts
 * the backend and logs in. Each test clicks a row, fills the dialog it opens, and waits with
 * TestBackend.idleUntil until the screen shows the change. It then checks what the backend's user
 * record and SharePreferenceU hold. The avatar test walks the pick-then-crop chain of activity
 * results and writes the cropped file itself. Two tests swap the app's token for an expired one
 * and check that the save is refused, the login cleared and LoginActivity started.
 */
package com.lornelor.dxxw.mine;

import static com.lornelor.dxxw.mine.Mine.click;
import static com.lornelor.dxxw.mine.Mine.started;
import static com.lornelor.dxxw.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_mine.PersonalinfoActivity;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M4: the profile, opened from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Kept from setup so user() can still read the backend record after a test swaps the app's
     * token for an expired one.
     */
    private Login login;

    @Before
    public void setUp() throws Exception {
        // Started before the login so every test runs against a freshly started backend.
        TestBackend.start();
        login = Mine.logIn();
    }

    private String user() throws Exception {
        // Reads the user record straight from the backend, so assertions check what was saved
        // rather than what the screen shows; the raw response is tested with contains().
        return TestBackend.call("GET", "/userc/user/getUserInfoByToken?token=" + login.getAccess_token());
    }

    /** Types into the shared input dialog and confirms. */
    private static void input(String value) {
        // Takes the most recently shown dialog, so it must be called right after the click that
        // opens the input dialog; btn2 is the button that confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(value);
        dialog.findViewById(R.id.btn2).performClick();
    }

    @Test
    public void nicknameSignAndCityAreSavedAndTheNameShowsInTheMineHeader() throws Exception {
        // Starts from home so the test covers the way in (mine tab, then the personal info row)
        // and can later check the mine header on this same activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tablayout_mine);
        // The mine tab's views appear only after it loads, so the row is waited for before it is
        // clicked.
        TestBackend.idleUntil(() -> home.findViewById(R.id.personalinfolayout) != null);
        click(home, R.id.personalinfolayout);
        // Robolectric does not launch started activities, so the profile is built from the intent
        // home recorded.
        PersonalinfoActivity profile = Robolectric.buildActivity(PersonalinfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The signature comes from the backend's user record, so seeing it shows loading finished
        // before any edit begins.
        TestBackend.idleUntil(() -> "热爱生活".equals(text(profile, R.id.signaturetext)));

        click(profile, R.id.nicklayout);
        input("新昵称");
        TestBackend.idleUntil(() -> "新昵称".equals(text(profile, R.id.nicktext)));
        // No wait here: by the time the profile shows the new nickname, the home header must
        // already show it too.
        assertEquals("新昵称", text(home, R.id.logintext));
        click(profile, R.id.signaturelayout);
        input("新签名");
        TestBackend.idleUntil(() -> "新签名".equals(text(profile, R.id.signaturetext)));
        click(profile, R.id.regionlayout);
        input("开封");
        TestBackend.idleUntil(() -> "开封".equals(text(profile, R.id.regiontext)));
        // The three fields are saved one by one; a single backend read confirms all of them landed
        // in the same user record.
        String saved = user();
        assertTrue(saved.contains("新昵称") && saved.contains("新签名") && saved.contains("开封"));
        // The city is also kept locally under USER_CITY.
        assertEquals("开封", SharePreferenceU.read("USER_CITY", ""));
    }

    @Test
    public void genderAndBirthday() throws Exception {
        PersonalinfoActivity profile = Robolectric.buildActivity(PersonalinfoActivity.class).setup().get();
        // 1990-1-1 and 男 are the starting values from the backend, so the gender check runs only
        // after the birthday has loaded.
        TestBackend.idleUntil(() -> "1990-1-1".equals(text(profile, R.id.birthtext)));
        assertEquals("男", text(profile, R.id.gendertext));
        click(profile, R.id.genderlayout);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.root)).check(R.id.woman_radiobtn);
        // Checking the woman radio button saves at once, with no confirm click; the backend stores
        // 女 as gender "0".
        TestBackend.idleUntil(() -> "女".equals(text(profile, R.id.gendertext)));
        assertTrue(user().contains("\"gender\":\"0\""));

        click(profile, R.id.birthlayout);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1995, 4, 6);
        // updateDate takes a zero-based month, so (1995, 4, 6) is 6 May. button1 is the positive
        // button. The label then reads 1995-5-6, without zero padding.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestBackend.idleUntil(() -> "1995-5-6".equals(text(profile, R.id.birthtext)));
        // The locally stored birthday gets its own wait instead of being read as soon as the label
        // changes.
        TestBackend.idleUntil(() -> "1995-5-6".equals(SharePreferenceU.read("USER_BIRTHDAY", "")));
        assertTrue(user().contains("1995-5-6"));
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        // Storage and camera permissions are granted up front so no permission request interrupts
        // the chooser.
        shadowOf(MyApp.myApp).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        PersonalinfoActivity profile = Robolectric.buildActivity(PersonalinfoActivity.class).setup().get();
        click(profile, R.id.headimg);
        // The gallery option must start an ACTION_PICK activity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gallery).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is delivered by hand with a content URI, which makes the screen start
        // the crop activity next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop activity really runs, so the test writes the file the screen reads, a blank
        // 30×30 JPEG at IMG_DIR/crop_head.jpg.
        File cropped = new File(Constant.File.IMG_DIR, "crop_head.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty result intent is enough because the screen takes the image from that file.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // USER_ICON is empty until the upload returns its URL.
        TestBackend.idleUntil(() -> !SharePreferenceU.read("USER_ICON", "").isEmpty());
        String icon = SharePreferenceU.read("USER_ICON", "");
        // The new icon URL must also be in the user record, and the backend must serve non-empty
        // content at its path once the host is stripped.
        assertTrue(icon, icon.startsWith("http://cmsres.newsapp.example/upload/"));
        assertTrue(user().contains(icon));
        assertTrue(TestBackend.call("GET", icon.replace("http://cmsres.newsapp.example", "")).length() > 0);
    }

    @Test
    public void anExpiredLoginIsClearedAndLoginOpens() throws Exception {
        // Replaces the app's token with one the backend rejects; the login field keeps the valid
        // one.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        PersonalinfoActivity profile = Robolectric.buildActivity(PersonalinfoActivity.class).setup().get();
        click(profile, R.id.nicklayout);
        input("过期");
        // A refused save clears the login, so waiting on that shows the response was handled.
        TestBackend.idleUntil(() -> !AppHelper.isLogined());
        assertEquals(LoginActivity.class.getName(), started(profile));
        assertFalse(user().contains("过期"));
    }

    @Test
    public void aBirthdayRefusedForAnExpiredLoginIsNotShownAndLoginOpens() throws Exception {
        // Same expired token, this time saved through the date dialog.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        PersonalinfoActivity profile = Robolectric.buildActivity(PersonalinfoActivity.class).setup().get();
        click(profile, R.id.birthlayout);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1995, 4, 6);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestBackend.idleUntil(() -> !AppHelper.isLogined());
        assertEquals(LoginActivity.class.getName(), started(profile));
        // The label must not show the refused date, unlike in the successful birthday test.
        assertNotEquals("1995-5-6", text(profile, R.id.birthtext));
    }
}
