/*
 * Runs on the IntentService worker thread. It reads the AppVersion serialized under "EXTRA",
 * streams its download URL into a file named after the version code in the home folder, and then
 * starts the system installer on that file. onHandleIntent fixes the order as download, then
 * install, and reaches install only when download returned without an IOException. A failed
 * download deletes the partly written file and posts a short toast to the main thread.
 */
package com.lornelor.dxxw;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.AppVersion;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the package of the AppVersion in "EXTRA" into Constant.File.HOME_PATH, then opens the
 * installer on it.
 */
public class ApkDownloadService extends IntentService {

    /**
     * Must match the authority of the FileProvider declared for this app, or getUriForFile in
     * install throws on API 24 and above.
     */
    public static final String AUTHORITY = "com.lornelor.dxxw.fileprovider";

    public ApkDownloadService() {
        // IntentService needs a no-argument constructor; the name labels its worker thread.
        super("ApkDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppVersion appVersion = intent == null ? null : (AppVersion) intent.getSerializableExtra("EXTRA");
        // A null intent, a missing result or a missing URL ends the work with no download and no
        // message.
        if (appVersion == null || appVersion.getResult() == null || appVersion.getResult().getDownloadUrl() == null) {
            return;
        }
        String url = appVersion.getResult().getDownloadUrl();
        // The folder must exist before FileOutputStream opens a file inside it.
        FileUtils.ensureHomeDir();
        // Example: version code 25 gives HOME_PATH/dxxw_25.apk, so a second download of the same
        // version overwrites the same file.
        File apk = new File(Constant.File.HOME_PATH, "dxxw_" + appVersion.getResult().getVersionCode() + ".apk");
        try {
            download(url, apk);
        } catch (IOException e) {
            LogUtils.e("ApkDownloadService", e.toString());
            // Removes the partly written file so no truncated package stays under that name.
            apk.delete();
            // onHandleIntent runs off the main thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        install(apk);
    }

    /**
     * Blocks the worker thread on the shared OkHttp client. A non-2xx status or a missing body
     * becomes an IOException, which onHandleIntent handles the same way as a network failure.
     */
    private void download(String url, File apk) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            InputStream in = response.body().byteStream();
            // Append is false, so any earlier file of that name is truncated first.
            OutputStream out = new FileOutputStream(apk, false);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            // Closing the response releases its connection even when the copy throws.
            response.close();
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, AUTHORITY, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
