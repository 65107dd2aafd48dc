/*
 * Downloads a hot patch over HTTP and hands it to Tinker. onStartCommand starts InitThread, which
 * probes the server with a ranged GET, takes the file name from Content-Disposition when the reply
 * is 206, deletes any old copy and posts START_DOWNLOAD. The handler starts DownloadThread, which
 * writes the full body into the home directory and posts DOWNLOAD_SUCCESS. The handler then starts
 * a thread that copies the file into private storage and passes its path to TinkerInstaller.
 * apkname is the state shared by all three steps, so it must be set before the later threads build
 * the file path.
 */
package com.lornelor.dxxw;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HotPatchDownloadService extends Service {
    public static final String TAG = "HotPatchDownloadServiceTag";

    private static final int START_DOWNLOAD = 0;
    private static final int DOWNLOAD_SUCCESS = 1;
    private int totalLength;
    /**
     * Written by InitThread and read by DownloadThread and the copy thread; it keeps its previous
     * value, null at first, when the probe does not return 206.
     */
    private String apkname;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is offered.
        return null;
    }

    /**
     * Keeps the last path segment, splitting on both slash kinds, so the header name never carries
     * directories. Example: "a/b\\c.apk" gives max(1, 3) + 1 = 4, so "c.apk"; with no separator,
     * max(-1, -1) + 1 = 0 keeps the whole name. Empty, "." and ".." throw, and InitThread's catch
     * then sends no message.
     */
    private static String fileNameOf(String name) throws IOException {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return base;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InitThread init = new InitThread();
        init.start();
        // The system may restart the service after killing it; each start command launches a new
        // InitThread, which runs the whole chain again.
        return START_STICKY;
    }

    /**
     * Built on the main thread without a looper argument, so it handles messages there; each case
     * moves the slow work onto a new thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DOWNLOAD:
                    new DownloadThread().start();
                    break;
                case DOWNLOAD_SUCCESS:
                    Thread docopy = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.ensureHomeDir();
                            // Same path DownloadThread wrote to; when copyIntoPrivate returns
                            // null, nothing is installed.
                            File apkFile = new File(Constant.File.HOME_PATH, apkname);
                            apkFile = FileUtils.copyIntoPrivate(HotPatchDownloadService.this, apkFile);
                            if (apkFile != null) {
                                TinkerInstaller.onReceiveUpgradePatch(getApplication(), apkFile.getPath());
                            }
                        }
                    });
                    docopy.start();
                    break;
            }
        }
    };

    class InitThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL("");
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(MyApp.myApp.timeout);
                conn.setRequestMethod("GET");
                // A range from byte 0 asks for a partial response; only a 206 reply has its name
                // read.
                conn.setRequestProperty("Range", "bytes=" + 0 + "-");
                conn.setDoInput(true);
                if (conn.getResponseCode() == 206) {
                    //更新apkname
                    String disposition = conn.getHeaderField("Content-Disposition");
                    // Example: for attachment; filename="p.apk", indexStart lands just past the
                    // opening quote and indexEnd drops the last character, the closing quote,
                    // giving p.apk.
                    int indexStart = disposition.indexOf("filename=\"") + "filename=\"".length();
                    int indexEnd = disposition.length() - 1;
                    apkname = fileNameOf(disposition.substring(indexStart, indexEnd));
                }

                FileUtils.ensureHomeDir();
                File apkFile = new File(Constant.File.HOME_PATH, apkname);
                //先删除存在的文件
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                // Posted only after the name is set and the old file is gone; any exception above
                // skips it and ends the chain.
                mHandler.obtainMessage(START_DOWNLOAD).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    class DownloadThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            BufferedOutputStream bos = null;
            try {
                URL url = new URL("");
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(MyApp.myApp.timeout);
                conn.setReadTimeout(MyApp.myApp.timeout);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                //////// 保存文件
                FileUtils.ensureHomeDir();
                File apkFile = new File(Constant.File.HOME_PATH, apkname);
                // Opening the stream creates or empties the file before the status check, so a
                // non-200 reply leaves it empty and posts no success message.
                bos = new BufferedOutputStream(new FileOutputStream(apkFile));

                if (conn.getResponseCode() == 200) {
                    LogUtils.i(TAG, conn.getResponseMessage() + conn.getResponseCode());
                    inputStream = conn.getInputStream();
                } else {
                    //下载失败
                    LogUtils.i(TAG, conn.getResponseMessage() + conn.getResponseCode());
                    return;
                }

                // Reads until -1 marks the end of the stream, writing only the len bytes each read
                // filled.
                byte[] buffer = new byte[20 * 1024]; //20kb
                int len;
                while (true) {
                    len = inputStream.read(buffer);
                    if (len == -1) break;
                    bos.write(buffer, 0, len);
                }
                LogUtils.i(TAG, "-----" + conn.getResponseMessage() + conn.getResponseCode());
                // The copy thread reads the file, so the buffered tail is written out first.
                bos.flush();
                mHandler.obtainMessage(DOWNLOAD_SUCCESS).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }


}
