/*
 * Covers making and changing passwords through the register, SMS reset and change-by-old-password
 * screens, plus two older forget-password screens. Each test starts logged out. fromLogin and
 * changeFromSettings open a screen from the entry that leads to it and assert which screen that
 * is. sendCode requests an SMS code and reads it back once the success toast shows. Outcomes are
 * confirmed at the backend with passwordWorks, which tries a password login for the phone. Local
 * checks, such as a short or mismatched password, are asserted straight after the click; backend
 * replies are awaited with TestBackend.idleUntil.
 */
package com.lornelor.dxxw.mine;

import static com.lornelor.dxxw.mine.Mine.PHONE;
import static com.lornelor.dxxw.mine.Mine.click;
import static com.lornelor.dxxw.mine.Mine.passwordWorks;
import static com.lornelor.dxxw.mine.Mine.started;
import static com.lornelor.dxxw.mine.Mine.text;
import static com.lornelor.dxxw.mine.Mine.toast;
import static com.lornelor.dxxw.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.ForgetPassWord2Activity;
import com.lornelor.dxxw.activity.ForgetPassWord3Activity;
import com.lornelor.dxxw.m_mine.ChangePwdByPhoneActivity;
import com.lornelor.dxxw.m_mine.ChangePwdbyPwdActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_mine.RegisterActivity;
import com.lornelor.dxxw.m_mine.SettingActivity;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.pysh.GSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M3: register, reset by SMS, change with the old password, and the older reset and change screens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        AppHelper.cleanLoginState();
    }

    /** The screen the login screen opens from the entry clicked. */
    private <T extends Activity> T fromLogin(int entry, Class<T> screen) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, entry);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Fails before building anything if the entry opens a screen other than the expected one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String sendCode(Activity screen, int phoneField, int codeButton, String phone) throws Exception {
        type(screen, phoneField, phone);
        click(screen, codeButton);
        // The code is read only after the success toast, so it has been sent by then.
        TestBackend.idleUntil(() -> "发送成功".equals(toast()));
        return Mine.sms(phone);
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        RegisterActivity register = fromLogin(R.id.zhuche, RegisterActivity.class);
        String phone = "13900000001";
        String code = sendCode(register, R.id.edittext_02, R.id.icode, phone);
        type(register, R.id.edittext_03, code);
        type(register, R.id.edittext_04, "12345");
        click(register, R.id.commitbtn);
        // Five characters is one short of the six required, so the toast comes at once and the
        // code is not yet spent.
        assertEquals("密码不能少于6位", toast());
        // "x" plus the code never equals the sent code, so the backend answers with the wrong-code
        // toast and the screen stays open.
        type(register, R.id.edittext_03, "x" + code);
        type(register, R.id.edittext_04, "newpass");
        click(register, R.id.commitbtn);
        TestBackend.idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
        type(register, R.id.edittext_03, code);
        click(register, R.id.commitbtn);
        TestBackend.idleUntil(register::isFinishing);
        assertTrue(passwordWorks(phone, "newpass"));
    }

    @Test
    public void resetThePasswordBySms() throws Exception {
        ChangePwdByPhoneActivity reset = fromLogin(R.id.textView28, ChangePwdByPhoneActivity.class);
        type(reset, R.id.codeedit, sendCode(reset, R.id.phoneedit, R.id.codetext, PHONE));
        type(reset, R.id.pwdedit1, "resetpw");
        type(reset, R.id.pwdedit2, "resetpx");
        click(reset, R.id.commitbtn);
        assertEquals("两次输入的密码不相同，请重新输入", toast());
        // A mismatch also clears the first password field, so both fields are typed again before
        // retrying.
        assertEquals("", text(reset, R.id.pwdedit1));
        type(reset, R.id.pwdedit1, "resetpw");
        type(reset, R.id.pwdedit2, "resetpw");
        click(reset, R.id.commitbtn);
        TestBackend.idleUntil(reset::isFinishing);
        assertTrue(passwordWorks(PHONE, "resetpw"));
        // The old password stops working once the reset succeeds.
        assertFalse(passwordWorks(PHONE, "123456"));
    }

    private ChangePwdbyPwdActivity changeFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings entry opens the change screen, which is built from that intent.
        click(settings, R.id.changepwdlayout);
        return Robolectric.buildActivity(ChangePwdbyPwdActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills the old, new and repeated password fields in that order, then commits.
     */
    private void change(Activity screen, String old, String pwd, String again) {
        type(screen, R.id.pwdedit, old);
        type(screen, R.id.pwdedit1, pwd);
        type(screen, R.id.pwdedit2, again);
        click(screen, R.id.commitText);
    }

    @Test
    public void changeThePasswordWithTheOldOne() throws Exception {
        Mine.logIn();
        ChangePwdbyPwdActivity screen = changeFromSettings();
        change(screen, "123456", "abcdefg", "abcdefh");
        // Mismatched new passwords are caught locally with a toast and no wait.
        assertEquals("输入的两次密码不相同，请再次输入", toast());
        change(screen, "wrong-old", "abcdefg", "abcdefg");
        // With a wrong old password, the test waits for the latest dialog to close; the new
        // password must then not work.
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(passwordWorks(PHONE, "abcdefg"));
        change(screen, "123456", "abcdefg", "abcdefg");
        // With the right old password, an AlerDialog appears; clicking its btn2 finishes the
        // screen.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlerDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(passwordWorks(PHONE, "abcdefg"));
    }

    @Test
    public void anExpiredLoginOnChangeIsClearedAndLoginOpens() throws Exception {
        Mine.logIn();
        // The stored token is made invalid, so the change request must clear the login and open
        // the login screen, and the password stays 123456.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        ChangePwdbyPwdActivity screen = changeFromSettings();
        change(screen, "123456", "abcdefg", "abcdefg");
        TestBackend.idleUntil(() -> !AppHelper.isLogined());
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertTrue(passwordWorks(PHONE, "123456"));
    }

    @Test
    public void theOlderResetAndChangeScreens() throws Exception {
        Mine.logIn();
        // This change screen takes only the two new-password fields from the logged-in user;
        // committing them empty gives the empty-field toast.
        ForgetPassWord3Activity change = Robolectric.buildActivity(ForgetPassWord3Activity.class).setup().get();
        click(change, R.id.commitbtn);
        assertEquals("新密码或旧密码不能为空", toast());
        type(change, R.id.new_password_01, "oldchange");
        type(change, R.id.new_password_02, "oldchange");
        click(change, R.id.commitbtn);
        TestBackend.idleUntil(change::isFinishing);
        assertTrue(passwordWorks(PHONE, "oldchange"));

        // Requests a code for PHONE directly; the reset screen gets the phone from its phone extra
        // and a new password from its field.
        TestBackend.call("GET", "/userc/sms/" + PHONE + "/2");
        ForgetPassWord2Activity reset = Robolectric.buildActivity(ForgetPassWord2Activity.class,
                new Intent().putExtra("phone", PHONE)).setup().get();
        type(reset, R.id.new_password_01, "oldreset");
        click(reset, R.id.commitbtn);
        TestBackend.idleUntil(reset::isFinishing);
        assertTrue(passwordWorks(PHONE, "oldreset"));
    }
}
