/*
 * Exercises the user's list and page screens: collects, history, reports, comments, feedback, the
 * invitation page, fans, messages and three plain pages. Each test first puts data in place,
 * either with backend calls made as the logged-in user through act and Mine.logIn, or directly in
 * the local database. It then opens the screen and reads what it shows. listOf waits until a list
 * has an adapter with at least one row, so results that arrive later are read only once loaded.
 * Tests that need another user call Mine.logIn again before opening the next screen.
 */
package com.lornelor.dxxw.mine;

import static com.lornelor.dxxw.mine.Mine.click;
import static com.lornelor.dxxw.mine.Mine.started;
import static com.lornelor.dxxw.mine.Mine.toast;
import static com.lornelor.dxxw.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.FSActivity;
import com.lornelor.dxxw.activity.MyMsgsActivity;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.m_mine.HistoryActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_mine.MineActivity;
import com.lornelor.dxxw.m_mine.MyCollectsActivity;
import com.lornelor.dxxw.m_mine.MyCommentsActivity;
import com.lornelor.dxxw.m_mine.MyInvitationCodeActivity;
import com.lornelor.dxxw.m_mine.MyLuckDrawActivity;
import com.lornelor.dxxw.m_mine.MyReportListActivity;
import com.lornelor.dxxw.m_mine.MyWalletActivity;
import com.lornelor.dxxw.m_mine.MybuysActivity;
import com.lornelor.dxxw.m_mine.UserfeedbackActivity;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M6: the user's lists and pages. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        AppHelper.cleanLoginState();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView listOf(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        // Both the adapter and its first row may arrive after setup, so the wait covers both.
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String rowText(ListView list, int id) {
        // Builds row 0 straight from the adapter with no recycled view, so the text is read
        // without the ListView having laid out any rows.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs an interaction call on the stand-in for the logged-in user, as the detail screens do. */
    private static void act(Login login, String query) throws Exception {
        // The query is appended raw after the token, so any value in it must already be
        // URL-encoded, as the objectInfo of the collect call is.
        TestBackend.call("POST", "/TB/user/operation?access_token=" + login.getAccess_token() + "&" + query);
    }

    @Test
    public void collectsListTheCollectedArticles() throws Exception {
        Login login = Mine.logIn();
        // A collect (SC) of article a1 whose objectInfo JSON carries the title the collects list
        // shows later.
        act(login, "businessId=DXXWAPP_WZ&objectType=WZ&operationType=SC&tenantId=DXNews&objectId=a1"
                + "&objectInfo=" + java.net.URLEncoder.encode("{\"title\":\"收藏的新闻\",\"origin\":\"大象\"}", "UTF-8"));
        MineActivity mine = open(MineActivity.class);
        click(mine, R.id.my_collects_act);
        MyCollectsActivity collects = open(MyCollectsActivity.class, shadowOf(mine).getNextStartedActivity());
        ListView list = listOf(collects, R.id.shouchang_listview);
        assertEquals("收藏的新闻", rowText(list, R.id.text1));
        // With a row present, the empty-state layout is hidden.
        assertEquals(View.GONE, collects.findViewById(R.id.nocollection_layout).getVisibility());
    }

    @Test
    public void historyListsTheViewedArticles() throws Exception {
        // Clears DbManager's static databaseManager field through reflection, so an instance kept
        // from an earlier test is dropped before getInstance is called.
        Field single = DbManager.class.getDeclaredField("databaseManager");
        single.setAccessible(true);
        single.set(null, null);
        NewsItem item = GSON.toObject("{\"id\":\"a1\",\"title\":\"看过的新闻\",\"articleShowStyle\":\"0\"}", NewsItem.class);
        // The viewed item is written straight into the local history, so the history screen must
        // list it from there.
        DbManager.getInstance(MyApp.myApp).getSearchHisDao().insertOrReplaceViewHis(item);
        HistoryActivity history = open(HistoryActivity.class);
        ListView list = listOf(history, R.id.listview);
        assertEquals("a1", ((NewsItem) list.getAdapter().getItem(0)).getId());
    }

    @Test
    public void myReportsListTheUsersTipOffsAndCode610SendsToLogin() throws Exception {
        Mine.logIn("13800000002", "abcdef");
        MyReportListActivity reports = open(MyReportListActivity.class);
        // The second seeded user is expected to have exactly one tip-off.
        assertEquals(1, listOf(reports, R.id.pod_grid).getCount());

        // Swaps the stored token for an invalid one; the reports request made with it must clear
        // the login and start the login screen.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        MyReportListActivity expired = open(MyReportListActivity.class);
        TestBackend.idleUntil(() -> !AppHelper.isLogined());
        assertEquals(LoginActivity.class.getName(), started(expired));
    }

    @Test
    public void myCommentsListAndPostToTheProgramme() throws Exception {
        Mine.logIn();
        // The target id set on the app object is the programme the comments screen lists and posts
        // to; it matches target_id=1 in the query at the end.
        MyApp.myApp.setTarget_id(1);
        MyApp.myApp.setPlay_live(1);
        MyCommentsActivity comments = open(MyCommentsActivity.class);
        ListView list = listOf(comments, R.id.comment_listview);
        int before = list.getAdapter().getCount();
        type(comments, R.id.edittext, "节目很好");
        click(comments, R.id.sendtext);
        TestBackend.idleUntil(() -> "提交成功，审核中".equals(toast()));
        // After the success toast, the list must grow by exactly one row, and the backend's list
        // for target 1 must contain the posted text.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == before + 1);
        assertTrue(TestBackend.call("GET", "/api/comment/list?target_id=1").contains("节目很好"));
    }

    @Test
    public void feedbackIsSentForTheLoggedInUser() throws Exception {
        Mine.logIn();
        UserfeedbackActivity feedback = open(UserfeedbackActivity.class, new Intent().putExtra("EXTRA_TYPE", "0"));
        click(feedback, R.id.commitbtn);
        // Committing with empty text gives the fill-in toast and the screen stays open.
        assertEquals("请填写内容后再提交", toast());
        type(feedback, R.id.edittext, "希望增加夜间模式");
        click(feedback, R.id.commitbtn);
        TestBackend.idleUntil(feedback::isFinishing);
        assertEquals("留言成功", toast());
    }

    @Test
    public void invitationPageBridgeGivesTheTokenSavesTheCodeAndOpensLogin() throws Exception {
        Login login = Mine.logIn();
        MyInvitationCodeActivity page = open(MyInvitationCodeActivity.class);
        // The page's bridge methods are called directly; addToken must return the access token of
        // the current login.
        assertEquals(login.getAccess_token(), page.addToken());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // A short byte array is sent base64-encoded inside a data URL.
        page.saveQrCode("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.savetext).performClick();
        // Clicking savetext in the save dialog must write exactly the decoded bytes to this file
        // under Constant.File.IMG_DIR.
        assertTrue(java.util.Arrays.equals(png, Files.readAllBytes(new File(Constant.File.IMG_DIR, "邀请码.jpg").toPath())));
        AppHelper.cleanLoginState();
        // Logged out, gotoLoginPage starts the login screen, and back finishes the page.
        page.gotoLoginPage();
        assertEquals(LoginActivity.class.getName(), started(page));
        page.back();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fansAndMessagesOfTheUser() throws Exception {
        // The second user follows object 1001; that follow must then appear as the one fan listed
        // for the seeded user.
        act(Mine.logIn("13800000002", "abcdef"), "objectType=GZ&operationType=GZ&objectId=1001");
        Mine.logIn();
        FSActivity fans = open(FSActivity.class);
        assertEquals(1, listOf(fans, R.id.listview).getCount());

        // Switched back to the second user, whose messages list must hold exactly one entry.
        Mine.logIn("13800000002", "abcdef");
        MyMsgsActivity msgs = open(MyMsgsActivity.class);
        assertEquals(1, listOf(msgs, R.id.litview).getCount());
    }

    @Test
    public void walletPurchasesAndLuckyDrawShowTheirPages() {
        // These three screens are opened logged out, with nothing prepared; the test only checks
        // that each window's decor view is shown.
        for (Class<? extends Activity> screen : new Class[]{MyWalletActivity.class, MybuysActivity.class,
                MyLuckDrawActivity.class}) {
            assertTrue(open(screen).getWindow().getDecorView().isShown());
        }
    }
}
