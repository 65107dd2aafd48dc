/*
 * Checks three background components under Robolectric. The hot-patch service is started by
 * calling onStartCommand directly. The test waits for its InitThread to end, then checks that no
 * DownloadThread is alive and that nothing landed in the files directory. The push service and the
 * file provider are looked up in the package manager. The provider is created from its declared
 * info, and a file written under external storage is mapped to a content URI and queried for its
 * name and size.
 */
package com.lornelor.dxxw.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.lornelor.dxxw.HotPatchDownloadService;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.MyFileProvider;
import com.lornelor.dxxw.activity.JpushSer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** O5: the hot-patch download service, the push service and the file provider. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {

    /**
     * Matches live threads by runtime class name, so it finds only instances of the named nested
     * Thread subclass, not threads that merely carry that name.
     */
    private static boolean running(String threadClass) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().equals(threadClass));
    }

    @Test
    public void hotPatchDownloadEndsAtItsEmptyAddressWithoutAPatch() throws Exception {
        HotPatchDownloadService service = Robolectric.buildService(HotPatchDownloadService.class).create().get();
        // A null intent with start id 1; the sticky return value is checked before any background
        // work is awaited.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        OtherTestSupport.waitFor(() -> !running(HotPatchDownloadService.class.getName() + "$InitThread"));
        assertFalse(running(HotPatchDownloadService.class.getName() + "$DownloadThread"));
        String[] copied = service.getFilesDir().list();
        // File.list returns null for a missing directory and an empty array for an empty one, so
        // both count as nothing copied.
        assertTrue(copied == null || copied.length == 0);
    }

    @Test
    public void pushServiceAndFileProviderAreDeclaredAndWork() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertNotNull(pm.getServiceInfo(new ComponentName(app, JpushSer.class), 0));
        assertEquals(null, Robolectric.buildService(JpushSer.class).create().get().onBind(null));

        ProviderInfo provider = pm.getProviderInfo(new ComponentName(app, MyFileProvider.class), PackageManager.GET_META_DATA);
        String authority = provider.authority;
        // Registers the provider under its declared authority so the content resolver query below
        // reaches it.
        Robolectric.buildContentProvider(MyFileProvider.class).create(provider);
        File dir = new File(Environment.getExternalStorageDirectory(), "dxxw");
        dir.mkdirs();
        File apk = new File(dir, "dxxw.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = FileProvider.getUriForFile(app, authority, apk);
        // The path segment after the authority is the name of the matching path entry in the
        // provider's metadata, followed by the file's path below that root.
        assertEquals("content://com.lornelor.dxxw.fileprovider/dxxw/dxxw.apk", uri.toString());
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("dxxw.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // 3 is the UTF-8 byte count of "apk" written above.
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
