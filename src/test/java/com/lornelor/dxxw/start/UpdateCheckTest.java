/*
 * Checks the update offer: opening home shows a dialog with the new version's description, and
 * confirming shows a toast and starts ApkDownloadService with an AppVersion in the "EXTRA" extra.
 * Robolectric only records that start, so each test builds and runs the service itself. A good
 * download leads to an ACTION_VIEW intent for the APK under ApkDownloadService.AUTHORITY, and a
 * failed one to an error toast with no installer and no file. setUp makes external storage the
 * parent of Constant.File.HOME_PATH and grants the storage and install permissions.
 */
package com.lornelor.dxxw.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lornelor.dxxw.ApkDownloadService;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.model.AppVersion;
import com.lornelor.dxxw.pysh.GSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A4: a newer version on the stand-in is offered; ApkDownloadService fetches it for the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Constant.File was fixed by the first test of this JVM; the storage root follows it, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constant.File.HOME_PATH).getParent());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }

    /** Home opens, the update dialog shows the stand-in's description; confirming starts the download. */
    private Intent confirmUpdate() throws Exception {
        Launch.home();
        // The dialog appears only after the version check returns, so the test idles until one
        // exists.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本：体验优化，问题修复。", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        // btn2 is the confirming button; the toast asserted next shows the download has begun.
        dialog.findViewById(R.id.btn2).performClick();
        assertEquals("正在下载中....", ShadowToast.getTextOfLatestToast());
        // Every activity start recorded so far is drained here, so that later reads of the next
        // started activity see only the installer, or nothing when the download fails.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission request of HomeActivity.onCreate
        }
        // The service intent is returned rather than run, so each test can alter it before
        // starting the service.
        return Launch.startedService(ApkDownloadService.class);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsFileGoesToTheInstaller() throws Exception {
        Intent service = confirmUpdate();
        // The version code 999 is what names the saved file dxxw_999.apk below.
        assertEquals(999, ((AppVersion) service.getSerializableExtra("EXTRA")).getResult().getVersionCode());
        // startCommand takes flags 0 and start id 1.
        Robolectric.buildService(ApkDownloadService.class, service).create().startCommand(0, 1);
        // peek leaves the installer intent queued for the read that follows.
        TestBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI with the service's authority, not a file path.
        assertEquals(ApkDownloadService.AUTHORITY, installer.getData().getAuthority());
        File apk = new File(Constant.File.HOME_PATH, "dxxw_999.apk");
        // The saved file must match, as a UTF-8 string, exactly what the backend serves for the
        // APK path.
        assertEquals(TestBackend.call("GET", "/app/dxxw-9.9.9.apk"), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedDownloadSaysSoAndOpensNoInstaller() throws Exception {
        Intent service = confirmUpdate();
        // A JSON round trip yields a copy of the AppVersion whose URL names a file the download
        // cannot fetch; the test name expects that fetch to fail.
        String json = GSON.toJson(service.getSerializableExtra("EXTRA")).replace("dxxw-9.9.9.apk", "dxxw-missing.apk");
        service.putExtra("EXTRA", GSON.toObject(json, AppVersion.class));
        Robolectric.buildService(ApkDownloadService.class, service).create().startCommand(0, 1);
        // The failure shows up only as this toast, so the test waits for it.
        TestBackend.idleUntil(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(Constant.File.HOME_PATH, "dxxw_999.apk").exists());
    }
}
