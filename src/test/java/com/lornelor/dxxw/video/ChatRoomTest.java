/*
 * Exercises the chat room on the TV page of the video tab: it lists the channel's comments, sends
 * new ones, likes them and opens their replies. openChat builds a VideoTab, opens the TV page
 * through TvTest.openTv, switches to the chat room and waits for a given number of comments. logIn
 * fetches a token and the matching user from TestBackend and stores both with AppHelper. Replies
 * run in PopCommentActivity, started from the home activity; the test builds that activity itself
 * and feeds its result back to home. With no login, or with a token the backend refuses, sending
 * or liking opens LoginActivity instead.
 */
package com.lornelor.dxxw.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_news.PopCommentActivity;
import com.lornelor.dxxw.m_walkmusic.ChatRoomFrag;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** V4: the chat room on the current TV channel: comments, send, reply, like; login when needed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChatRoomTest {

    /**
     * These three fields are set by openChat at the start of each test.
     */
    private VideoTab v;
    private ChatRoomFrag chat;
    private ListView list;

    /** Opens the TV page's chat room and waits for the channel's comments. */
    private void openChat(int comments) throws Exception {
        v = new VideoTab();
        // openTv returns only after the two channels have loaded; the click then switches the page
        // to the chat room.
        TvTest.openTv(v).getView().findViewById(R.id.radio_liaotian).performClick();
        chat = v.page(ChatRoomFrag.class);
        // The count must be known in advance, since rows waits for exactly that many comments.
        list = VideoTab.rows(chat, comments);
    }

    /** Logs in as the login screen does: the token, then the user it belongs to. */
    private static void logIn() throws Exception {
        Login login = GSON.toObject(TestBackend.call("POST", "/uua/oauth/token?grant_type=password"
                + "&authenticationType=password&username=13800000001&password=123456"), Login.class);
        // The token from the login response is what the user lookup needs.
        AppHelper.setLoginIn(login, GSON.toObject(TestBackend.call("GET",
                "/userc/user/getUserInfoByToken?token=" + login.getAccess_token()), User.class));
    }

    /**
     * Rows are indexed by adapter position, so index 0 is the top of the list.
     */
    private CommentsNew.ResultBean.RecordsBean comment(int row) {
        return (CommentsNew.ResultBean.RecordsBean) list.getAdapter().getItem(row);
    }

    private void send(String text) {
        ((EditText) chat.getView().findViewById(R.id.edittext)).setText(text);
        chat.getView().findViewById(R.id.sendtext).performClick();
    }

    @Test
    public void commentsSendReplyAndLike() throws Exception {
        // The channel starts with one comment, and logging in after the room is open still lets
        // the send succeed.
        openChat(1);
        logIn();
        assertEquals("今晚的节目很精彩", comment(0).getComment());
        send("河南卫视直播画面清晰");
        // The count goes from 1 to 2, with the new comment at index 0 and the old one moved to
        // index 1.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("河南卫视直播画面清晰", comment(0).getComment());
        // Idling lays the rows out, so getChildAt returns views; with the list at its top, child 1
        // is the older comment.
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(1);
        row.findViewById(R.id.praisecontainer).performClick();
        // The like counts once the heart is selected, so the older comment then has one like.
        TestBackend.idleUntil(() -> row.findViewById(R.id.praiseimg).isSelected());
        assertEquals(1, comment(1).getLikesNum());

        // The replies open in PopCommentActivity; a reply there comes back to the row.
        row.findViewById(R.id.commentlayout).performClick();
        // The reply screen is started from the home activity, so the intent is read from its
        // shadow.
        Intent pop = shadowOf(v.home).getNextStartedActivity();
        assertEquals(PopCommentActivity.class.getName(), pop.getComponent().getClassName());
        assertEquals("1170000000000000111", ((NewsItem) pop.getParcelableExtra("EXTRA_1")).getId());
        // setup runs the activity through create, start and resume, so its views can be used.
        ActivityController<PopCommentActivity> replies = Robolectric.buildActivity(PopCommentActivity.class, pop).setup();
        ((EditText) replies.get().findViewById(R.id.edittext)).setText("我也在看");
        replies.get().findViewById(R.id.sendtext).performClick();
        // The wait ends only when the result intent carries the comment with two replies, the
        // older reply plus the new one.
        TestBackend.idleUntil(() -> shadowOf(replies.get()).getResultIntent() != null
                && ((CommentsNew.ResultBean.RecordsBean) shadowOf(replies.get()).getResultIntent()
                .getParcelableExtra("EXTRA")).getReplyNum() == 2);
        // receiveResult hands home the result for the request made with this intent; the row then
        // shows the new reply count and its second reply line.
        shadowOf(v.home).receiveResult(pop, Activity.RESULT_OK, shadowOf(replies.get()).getResultIntent());
        assertEquals(2, comment(1).getReplyNum());
        assertEquals(View.VISIBLE, row.findViewById(R.id.usercommentlayout2).getVisibility());
    }

    @Test
    public void sendingLoggedOutOrWithARefusedTokenOpensLogin() throws Exception {
        openChat(1);
        send("未登录的评论");
        // Sending while logged out opens the login screen at once.
        assertEquals(LoginActivity.class.getName(), shadowOf(v.home).getNextStartedActivity().getComponent().getClassName());

        // A token stored as "expired" is sent with the next comment, and the backend's refusal of
        // it logs the user out.
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        send("过期登录的评论");
        TestBackend.idleUntil(() -> !AppHelper.isLogined());
        assertEquals(LoginActivity.class.getName(), shadowOf(v.home).getNextStartedActivity().getComponent().getClassName());
        // Neither send added a row, so the list still holds only the first comment.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void likingLoggedOutOpensLogin() throws Exception {
        openChat(1);
        // Idling lays the rows out before the like button of row 0 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.praisecontainer).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(v.home).getNextStartedActivity().getComponent().getClassName());
    }
}
