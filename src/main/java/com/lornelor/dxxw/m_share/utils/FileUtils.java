package com.lornelor.dxxw.m_share.utils;

import android.content.Context;

import com.lornelor.dxxw.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * The app's folders (Constant.File) and file copy, size and delete helpers.
 */
public class FileUtils {

    public static void ensureHomeDir() {
        new File(Constant.File.HOME_PATH).mkdirs();
    }

    public static void ensureImgDir() {
        new File(Constant.File.IMG_DIR).mkdirs();
    }

    public static void ensureConfigDir() {
        new File(Constant.File.CONFIG_DIR).mkdirs();
    }

    /** The video cache folder of the playing proxy. */
    public static File getIndividualCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }

    /** Copies src over dest; false when it fails. */
    public static boolean copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest, false);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** A copy of file in the app's private files folder, or null when it cannot be made. */
    public static File copyIntoPrivate(Context context, File file) {
        File dest = new File(context.getFilesDir(), file.getName());
        return copyFile(file, dest) ? dest : null;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Deletes what the folder holds; the folder itself stays. */
    public static void DeleteFolder(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                DeleteFolder(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /** Total bytes of the files under dir. */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /** A byte count for display: 0K, 12.5KB, 3.2MB, 1.1GB. */
    public static String getFormatSize(long size) {
        if (size <= 0) {
            return "0K";
        }
        DecimalFormat format = new DecimalFormat("0.0");
        double kb = size / 1024d;
        if (kb < 1024) {
            return format.format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return format.format(mb) + "MB";
        }
        return format.format(mb / 1024) + "GB";
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
