/*
 * Robolectric tests for the tip-offs tab and the 报料 form on its first page. They check the two
 * tabs and the publish button, and a full report whose photo is picked, compressed and uploaded.
 * They also check the rules that stop a report from being sent: no description, no login, and a
 * photo whose upload failed. Upload failures are set up with the backend's /_test/fail call before
 * the page opens, and Tip.requests counts what actually reached the backend.
 */
package com.lornelor.dxxw.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_disclosure.DisclosureFragment;
import com.lornelor.dxxw.m_disclosure.DisclosurePublishFragment;
import com.lornelor.dxxw.m_disclosure.PaikePublishActivity;
import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.widgets.ProcessImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/** D1 the tip-offs tab; D2 the 报料 form (photo upload, submit, its checks) with the reports list under it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class TipoffsTabTest {

    @Before
    public void setUp() throws Exception {
        Tip.start();
    }

    @Test
    public void tabShowsBaoliaoAndPaikeAndThePublishButton() throws Exception {
        DisclosurePublishFragment page = Tip.openTab(DisclosurePublishFragment.class);
        // The 报料 page is a child fragment; its parent is the tab that holds the TabLayout, the
        // pager and the publish button.
        DisclosureFragment tab = (DisclosureFragment) page.getParentFragment();
        TabLayout tabs = tab.getView().findViewById(R.id.tab_disclosure);
        // Each tab shows a custom TextView, so the titles are read from it.
        assertEquals("报料", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("拍客", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // Selecting the second tab must move the pager to page 1.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) tab.getView().findViewById(R.id.vp_disclosure)).getCurrentItem());

        tab.getView().findViewById(R.id.img_disclosure_pate).performClick();
        // Tip.started reads the Intent the tab's activity recorded last.
        assertEquals(PaikePublishActivity.class.getName(), Tip.started(tab.getActivity()));
    }

    @Test
    public void submitsABaoliaoWithACompressedUploadedPhoto() throws Exception {
        Tip.logIn();
        DisclosurePublishFragment page = Tip.openTab(DisclosurePublishFragment.class);
        View form = page.getView();
        RecyclerView list = form.findViewById(R.id.rcy_disclosure_dis);
        // the public reports under the form (header + the seeded report)
        Tip.waitFor(() -> list.getAdapter().getItemCount() == 2);

        RecyclerView grid = form.findViewById(R.id.rcy_disclosure_photo);
        // A 2600×1600 photo, large enough to be sampled down before upload.
        Tip.addMedia(page.getActivity(), grid, false, Tip.photo("street.jpg", 2600, 1600));
        ProcessImageView tile = grid.getChildAt(0).findViewById(R.id.ivPicture);
        // isClear marks the upload as finished, so the submit below includes the photo's URL.
        Tip.waitFor(tile::isClear);

        Tip.type(form, R.id.edit_disclosure_context, "路灯坏了一整排");
        Tip.type(form, R.id.edit_disclosure_name, "李女士");
        Tip.type(form, R.id.edit_disclosure_tel, "13900000000");
        ((CheckBox) form.findViewById(R.id.ckx_disclosure_is_open)).setChecked(true);
        form.findViewById(R.id.tv_disclosure_submission).performClick();
        Tip.waitFor(() -> "已提交您的报料".equals(Tip.dialogText()));

        // feed(0) lists 报料 posts newest first, so index 0 is this report.
        JSONObject post = Tip.feed(0).getJSONObject(0);
        assertEquals("路灯坏了一整排", post.getString("breakingDescribe"));
        assertEquals("13900000000", post.getString("breakingPhone"));
        // the photo went up compressed: sampled down to half (2600 → 1300) and re-encoded
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(Tip.download(post.getString("fileUrl"))));
        assertEquals(1300, uploaded.getWidth());
    }

    @Test
    public void aReportWithoutDescriptionIsNotSent() throws Exception {
        Tip.logIn();
        View form = Tip.openTab(DisclosurePublishFragment.class).getView();
        Tip.type(form, R.id.edit_disclosure_name, "李女士");
        Tip.type(form, R.id.edit_disclosure_tel, "13900000000");
        form.findViewById(R.id.tv_disclosure_submission).performClick();
        // Runs pending main-looper work before the toast is read.
        Tip.idle();
        assertEquals("请填写报料内容后再提交", Tip.toast());
        // No save request reached the backend.
        assertEquals(0, Tip.requests("/dxnewsapp/breakingNews/saveBreakingNews"));
    }

    @Test
    public void submittingLoggedOutOpensLogin() throws Exception {
        // Not logged in here, so the submit must open LoginActivity and send nothing.
        DisclosurePublishFragment page = Tip.openTab(DisclosurePublishFragment.class);
        Tip.type(page.getView(), R.id.edit_disclosure_context, "路灯坏了一整排");
        page.getView().findViewById(R.id.tv_disclosure_submission).performClick();
        assertEquals(LoginActivity.class.getName(), Tip.started(page.getActivity()));
        assertEquals(0, Tip.requests("/dxnewsapp/breakingNews/saveBreakingNews"));
    }

    @Test
    public void aPhotoWhoseUploadFailsStaysPending() throws Exception {
        Tip.logIn();
        // Upload requests fail from the start, before the photo is picked.
        TestBackend.call("POST", "/_test/fail?path=/basefile/upload");
        DisclosurePublishFragment page = Tip.openTab(DisclosurePublishFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.rcy_disclosure_photo);
        Tip.addMedia(page.getActivity(), grid, false, Tip.photo("street.jpg", 400, 300));
        ProcessImageView tile = grid.getChildAt(0).findViewById(R.id.ivPicture);
        // Waits for the single upload request and for progress above 0, so the tile is mid-upload
        // when the failure arrives.
        Tip.waitFor(() -> Tip.requests("/basefile/upload") == 1 && tile.getProgress() > 0);
        // Real time for the failed response to arrive on its network thread; the idle then handles
        // it on the main looper.
        Thread.sleep(500);
        Tip.idle();
        // After the failure, the tile stays not clear.
        assertFalse(tile.isClear());
    }

    @Test
    public void aReportWhosePhotoFailedToUploadIsNotSent() throws Exception {
        Tip.logIn();
        TestBackend.call("POST", "/_test/fail?path=/basefile/upload");
        DisclosurePublishFragment page = Tip.openTab(DisclosurePublishFragment.class);
        View form = page.getView();
        Tip.addMedia(page.getActivity(), form.findViewById(R.id.rcy_disclosure_photo), false, Tip.photo("street.jpg", 400, 300));
        // Waits only for the one failing upload request; the pause and idle below let its failure
        // be handled before the form is filled.
        Tip.waitFor(() -> Tip.requests("/basefile/upload") == 1);
        Thread.sleep(500);
        Tip.idle();
        Tip.type(form, R.id.edit_disclosure_context, "路灯坏了一整排");
        Tip.type(form, R.id.edit_disclosure_name, "李女士");
        Tip.type(form, R.id.edit_disclosure_tel, "13900000000");
        form.findViewById(R.id.tv_disclosure_submission).performClick();
        // With the photo still not uploaded, the form refuses to submit and shows this toast
        // instead.
        assertEquals("文件尚未上传完成，请稍后再提交", Tip.toast());
        assertEquals(0, Tip.requests("/dxnewsapp/breakingNews/saveBreakingNews"));
    }
}
