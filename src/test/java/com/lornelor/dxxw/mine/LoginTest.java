/*
 * Drives each login route of the mine area through Robolectric screens against the backend started
 * by TestBackend, then checks what was stored. Each test starts logged out, with a MineActivity
 * built in setUp that stays open. assertLoggedIn later checks that this screen's header shows the
 * new nickname. Screens are either built directly with open, or built from the intent the previous
 * screen started, so the navigation is asserted as well. Replies are awaited with
 * TestBackend.idleUntil on a toast text or on the screen finishing, and SMS codes are read back
 * through Mine.sms.
 */
package com.lornelor.dxxw.mine;

import static com.lornelor.dxxw.mine.Mine.PHONE;
import static com.lornelor.dxxw.mine.Mine.click;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.BindPhoneActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_mine.MianMiLoginActivity;
import com.lornelor.dxxw.m_mine.MineActivity;
import com.lornelor.dxxw.m_mine.OnekeyLoginActivity;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M2: login by password, by SMS code, one-key and social login with bind phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The mine screen built before each test and left open. assertLoggedIn reads its header after
     * another screen logs in, so it only passes if the login reaches this already-open screen.
     */
    private MineActivity mine;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Drops any login kept from an earlier test so every test starts logged out; the mine
        // screen is built after this so its header starts in the logged-out state.
        AppHelper.cleanLoginState();
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    /**
     * Builds a screen through the full setup with no intent, for tests that do not check how the
     * screen is reached.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen closed with the user of the phone stored and shown on the waiting mine screen. */
    private void assertLoggedIn(Activity screen, String phone) throws Exception {
        // Nothing is checked until the screen has finished, so a test cannot pass on a login that
        // the screen has not completed.
        TestBackend.idleUntil(screen::isFinishing);
        assertEquals("yes", SharePreferenceU.read("islogin", ""));
        // Resolves the token that was actually saved, so the check covers the stored token rather
        // than whatever the screen received.
        String info = TestBackend.call("GET", "/userc/user/getUserInfoByToken?token=" + SharePreferenceU.getAccess_token());
        assertTrue(info.contains(phone));
        User.ResultBean user = GSON.toObject(info, User.class).getResult();
        // Both the stored user id and the waiting screen's header must match the user that the
        // stored token resolves to.
        assertEquals(user.getId(), SharePreferenceU.getUserId());
        assertEquals(user.getNickname(), text(mine, R.id.logintext));
    }

    @Test
    public void passwordLoginStoresTheUserAndUpdatesTheWaitingScreens() throws Exception {
        click(mine, R.id.logintext);
        // The login screen is built from the intent the header click started, so the test fails if
        // the logged-out header opens anything else.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        type(login, R.id.edittext_admin, PHONE);
        type(login, R.id.edittext_password, "123456");
        click(login, R.id.commitbtn);
        assertLoggedIn(login, PHONE);
        // This nickname belongs to the user seeded for PHONE with password 123456, the same pair
        // Mine.logIn uses.
        assertEquals("测试用户", text(mine, R.id.logintext));
    }

    @Test
    public void anEmptyOrWrongPasswordLogsNobodyIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edittext_admin, PHONE);
        click(login, R.id.commitbtn);
        // The empty-field toast is expected straight after the click, with no wait on the backend.
        assertEquals("用户名或密码不能为空", toast());
        type(login, R.id.edittext_password, "654321");
        click(login, R.id.commitbtn);
        // A wrong password needs the backend's reply, so the test waits for the error toast;
        // afterwards nothing is stored and the screen stays open.
        TestBackend.idleUntil(() -> "用户名或密码错误".equals(toast()));
        assertFalse(AppHelper.isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsCodeLoginAcceptsOnlyTheCodeSent() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.mianmi_rela);
        MianMiLoginActivity sms = Robolectric.buildActivity(MianMiLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(sms, R.id.edittext_admin, PHONE);
        click(sms, R.id.code_text);
        // The code can only be read back after the success toast shows that it was sent.
        TestBackend.idleUntil(() -> "发送成功".equals(toast()));
        String code = Mine.sms(PHONE);
        // Picks a code that always differs from the real one: if 000000 was sent, 111111 is typed;
        // otherwise 000000 is typed.
        type(sms, R.id.edittext_password, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.commitbtn);
        TestBackend.idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(AppHelper.isLogined());
        type(sms, R.id.edittext_password, code);
        click(sms, R.id.commitbtn);
        assertLoggedIn(sms, PHONE);
    }

    @Test
    public void aRefusedCodeRequestCanBeSentAgain() throws Exception {
        MianMiLoginActivity sms = open(MianMiLoginActivity.class);
        // This number is refused with the format toast. The second request, made on the same
        // screen, must still go out and succeed.
        type(sms, R.id.edittext_admin, "23800000001");
        click(sms, R.id.code_text);
        TestBackend.idleUntil(() -> "手机号格式错误".equals(toast()));
        type(sms, R.id.edittext_admin, PHONE);
        click(sms, R.id.code_text);
        TestBackend.idleUntil(() -> "发送成功".equals(toast()));
    }

    @Test
    public void oneKeyLoginIsUnavailableSoTheSmsLoginOpens() throws Exception {
        AppHelper.jumpLogin(mine);
        // started consumes the intent, so the following checks on other screens see only their own
        // intents.
        assertEquals(LoginActivity.class.getName(), started(mine));
        OnekeyLoginActivity oneKey = open(OnekeyLoginActivity.class);
        // peek leaves the intent in place, so started can still read it on the next line.
        TestBackend.idleUntil(() -> shadowOf(oneKey).peekNextStartedActivity() != null);
        assertEquals(MianMiLoginActivity.class.getName(), started(oneKey));
    }

    @Test
    public void socialLoginOfANewAccountBindsAPhone() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        HashMap<String, Object> account = new HashMap<>();
        account.put("openid", "wx-openid-new");
        // Calls the login screen's platform callback directly, as if WeChat authorization had
        // completed with only an openid; the same action value 8 is used again later.
        login.onComplete(ShareSDK.getPlatform(Wechat.NAME), 8, account);
        // An openid with no account makes the login screen start the bind screen for a result
        // instead of logging in.
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent bindIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        // A number other than PHONE, so the binding makes a new account.
        String phone = "13900000009";
        type(bind, R.id.edittext_02, phone);
        click(bind, R.id.icode);
        TestBackend.idleUntil(() -> "发送成功".equals(toast()));
        type(bind, R.id.edittext_03, Mine.sms(phone));
        type(bind, R.id.edittext_04, "123");
        click(bind, R.id.commitbtn);
        // A 3-character password gets the minimum-length toast at once, before any request.
        assertEquals("密码不能少于6位", toast());
        type(bind, R.id.edittext_04, "secret1");
        click(bind, R.id.commitbtn);
        assertLoggedIn(bind, phone);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(Mine.passwordWorks(phone, "secret1"));
        // The bound account now signs in with its openid alone.
        AppHelper.cleanLoginState();
        LoginActivity again = open(LoginActivity.class);
        again.onComplete(ShareSDK.getPlatform(Wechat.NAME), 8, account);
        TestBackend.idleUntil(again::isFinishing);
        assertTrue(AppHelper.isLogined());
    }
}
