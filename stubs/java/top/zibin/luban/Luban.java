// Stand-in for Luban: shrinks each image with BitmapFactory sampling and re-encodes it as JPEG into the target dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each get() writes one JPEG per loaded source, in list order, into the target dir or else the app
 * cache dir, named by current time and index. The sample size doubles while the longest side,
 * halved once more, stays at least 1280 px, so a 4000 px side gets size 2 and decodes to 2000.
 * Every output is quality 60.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String targetDir;
        private final List<Object> sources = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Each entry is a file path (String), a File or a Uri. */
        public <T> Builder load(List<T> list) {
            sources.addAll(list);
            return this;
        }

        public List<File> get() throws IOException {
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            List<File> result = new ArrayList<>();
            for (int i = 0; i < sources.size(); i++) {
                File out = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
                compress(sources.get(i), out);
                result.add(out);
            }
            return result;
        }

        private void compress(Object source, File out) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(source, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not an image: " + source);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
        }

        private Bitmap decode(Object source, BitmapFactory.Options options) throws IOException {
            if (source instanceof Uri) {
                InputStream in = context.getContentResolver().openInputStream((Uri) source);
                if (in == null) throw new IOException("cannot open " + source);
                try {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            }
            String path = source instanceof File ? ((File) source).getAbsolutePath() : String.valueOf(source);
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
