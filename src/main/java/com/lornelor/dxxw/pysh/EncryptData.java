package com.lornelor.dxxw.pysh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.m_share.utils.NativeImageLoader;
import com.lornelor.dxxw.personview.ScreenUtils;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Request signing and small helpers of the older screens: picture to Base64, times, network
 * type, status bar height.
 */
public class EncryptData {

    /** Longest side of a picture read for upload. */
    private static final int UPLOAD_SIDE = 1080;

    /**
     * Signs a path with timestamp and SHA1: appends timestamp, appID and token, where token is
     * the SHA1 of the path with timestamp, appID and appSecret.
     */
    public static String auth(String url) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String q = url + (url.indexOf('?') > 0 ? "&" : "?");
        String signature = String.format("%stimestamp=%s&appID=%s&appSecret=%s", q, timestamp, Constant.appID, Constant.appSecret);
        String token = DigestUtils.shaHex(signature);
        return String.format("%stimestamp=%s&appID=%s&token=%s", q, timestamp, Constant.appID, token);
    }

    /**
     * -1 no connection, 1 Wi-Fi (or another unmetered link), 2 mobile data, 3 another metered link.
     */
    public static int GetNetype(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return cm.isActiveNetworkMetered() ? 3 : 1;
    }

    /** Status bar height in pixels. */
    public static int getStateBar(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /** The picture at uri, scaled down so its longer side is about UPLOAD_SIDE pixels at most. */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = NativeImageLoader.computeScale(options, UPLOAD_SIDE, UPLOAD_SIDE);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /** The bitmap as JPEG, Base64 encoded. */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** A play time in milliseconds as mm:ss, or HH:mm:ss from one hour. */
    public static String shichang(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A time in milliseconds as yyyy-MM-dd HH:mm:ss. */
    public static String stampToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
