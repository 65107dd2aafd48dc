// Stand-in for the Phoenix picker: starts pick options and turns the system picker's result into MediaEntity items with local file paths.
package com.guoxiaoxing.phoenix.picker;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Phoenix {
    private static final PhoenixOption CONFIG = new PhoenixOption();

    private Phoenix() {
    }

    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    public static PhoenixOption config() {
        return CONFIG;
    }

    /** The picked files, at most maxPickNumber; content:// items are copied into the cache dir. */
    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> result = new ArrayList<>();
        PhoenixOption option = PhoenixOption.started();
        if (data == null || option == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = option.getAppContext();
        for (Uri uri : uris) {
            if (result.size() >= option.getMaxPickNumber()) {
                break;
            }
            try {
                MediaEntity entity = toEntity(context, uri);
                if (option.getMediaFilterSize() > 0 && entity.getSize() > option.getMediaFilterSize() * 1024) {
                    continue;
                }
                if (option.getVideoFilterTime() > 0 && entity.getDuration() > option.getVideoFilterTime() * 1000) {
                    continue;
                }
                result.add(entity);
            } catch (IOException e) {
                Log.w("Phoenix", "cannot read " + uri, e);
            }
        }
        return result;
    }

    private static MediaEntity toEntity(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        File file;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        name = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            File dir = new File(context.getCacheDir(), "phoenix");
            dir.mkdirs();
            // Content from other apps is copied into the app cache, so localPath names that copy
            // rather than the media store file that Phoenix's picker returns, and each result()
            // call makes fresh copies.
            file = new File(dir, System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new IOException("no content");
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        }
        String mimeType = resolver.getType(uri);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
        }
        long duration = 0;
        if (MimeType.getFileType(mimeType) == MimeType.ofVideo()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (d != null) {
                    duration = Long.parseLong(d);
                }
            } catch (RuntimeException e) {
                Log.w("Phoenix", "no duration for " + file, e);
            } finally {
                retriever.release();
            }
        }
        return new MediaEntity(file.getAbsolutePath(), mimeType, duration, file.length());
    }
}
