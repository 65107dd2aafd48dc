/*
 * Persists a launcher configuration string to a file named launchconfig in the config directory
 * and reads it back. Both methods call FileUtils.ensureConfigDir first; the writer replaces the
 * file's content, and the reader returns null when the file is missing or reading fails.
 */
package com.lornelor.dxxw;

import com.lornelor.dxxw.m_share.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ThemeConfig {
    public static void applyConfig() {
    }


    public static void writeAppLauncherInfo(String appLauncherInfo) {
        FileUtils.ensureConfigDir();
        File configFile = new File(Constant.File.CONFIG_DIR, "launchconfig");
        FileOutputStream outputStream = null;
        try {
            // Opening with append set to false truncates earlier content; getBytes uses the
            // platform default charset, as does the reader's InputStreamReader.
            outputStream = new FileOutputStream(configFile, false);
            byte[] configText = appLauncherInfo.getBytes();
            outputStream.write(configText);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getAppAdvertismentInfo() {
        FileUtils.ensureConfigDir();
        File configFile = new File(Constant.File.CONFIG_DIR, "launchconfig");
        if (!configFile.exists()) return null;

        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            sb = new StringBuilder(1024);
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
            String tmp;
            // readLine drops line terminators, so a value written with several lines comes back
            // joined without newlines.
            while ((tmp = reader.readLine()) != null) {
                sb.append(tmp);
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught exception, since a successful read returns inside the try
        // block.
        return null;

    }

}
