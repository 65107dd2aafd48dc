/*
 * Robolectric tests for publishing a 拍客 post from the screen the tab's publish button opens. One
 * test uploads a video and checks what the server stored. The other lets the login expire before
 * submitting. Both read the result back with Tip.feed(1), the public 拍客 posts newest first.
 */
package com.lornelor.dxxw.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.m_disclosure.DisclosurePaikeFragment;
import com.lornelor.dxxw.m_disclosure.PaikePublishActivity;
import com.lornelor.dxxw.widgets.ProcessImageView;
import com.lornelor.dxxw.widgets.TitleLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** D3 publishing a 拍客 post from the tab's publish button. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class PaikePublishTest {

    @Before
    public void setUp() throws Exception {
        Tip.start();
    }

    /** The publish screen, started with the Intent the tab's publish button sends. */
    private PaikePublishActivity open() throws Exception {
        DisclosurePaikeFragment feed = Tip.openTab(DisclosurePaikeFragment.class);
        // The publish button sits in the parent tab fragment's view, not in the feed page's own
        // view.
        feed.getParentFragment().getView().findViewById(R.id.img_disclosure_pate).performClick();
        Intent intent = shadowOf(feed.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(PaikePublishActivity.class, intent).setup().get();
    }

    @Test
    public void publishesAVideoUploadedAsPicked() throws Exception {
        Tip.logIn();
        PaikePublishActivity screen = open();
        // A 4096-byte file filled with 7s; it is later compared byte for byte with what the server
        // serves back.
        byte[] video = new byte[4096];
        Arrays.fill(video, (byte) 7);
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // Picks the file through the add-media pop's video choice, answering the GET_CONTENT
        // picker with the file's Uri.
        Tip.addMedia(screen, grid, true, Tip.file("clip.mp4", video));
        // The tile turns clear once its upload completes, so the submit below carries the uploaded
        // file's URL.
        Tip.waitFor(((ProcessImageView) grid.getChildAt(0).findViewById(R.id.ivPicture))::isClear);

        Tip.type(screen.findViewById(android.R.id.content), R.id.questionedit, "黄河边的日落");
        ((TitleLayout) screen.findViewById(R.id.titlebar)).getTitleRightText().performClick();
        // The success dialog's text shows the submit request came back.
        Tip.waitFor(() -> "已提交您的报料".equals(Tip.dialogText()));

        JSONObject post = Tip.feed(1).getJSONObject(0);
        assertEquals("黄河边的日落", post.getString("breakingDescribe"));
        JSONObject media = post.getJSONArray("videoUrl").getJSONObject(0);
        // The stored post uses the video's own URL as its cover picture as well.
        assertEquals(media.getString("dataUrl"), media.getString("videoPicture"));
        // The bytes served at dataUrl equal the file that was picked.
        assertTrue(Arrays.equals(video, Tip.download(media.getString("dataUrl"))));
    }

    @Test
    public void anExpiredLoginOnPublishGoesBackToLogin() throws Exception {
        // Opened without Tip.logIn; the refreshToken call below stores a login whose token is
        // "expired".
        PaikePublishActivity screen = open();
        // the login runs out while the screen is open
        AppHelper.refreshToken(GSON.toObject("{\"access_token\":\"expired\"}", Login.class));
        Tip.type(screen.findViewById(android.R.id.content), R.id.questionedit, "黄河边的日落");
        ((TitleLayout) screen.findViewById(R.id.titlebar)).getTitleRightText().performClick();
        Tip.waitFor(() -> !AppHelper.isLogined());
        assertEquals(LoginActivity.class.getName(), Tip.started(screen));
        // Only the backend's seeded post is listed, so nothing was published.
        assertEquals(1, Tip.feed(1).length());
    }
}
