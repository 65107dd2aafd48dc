/*
 * Computes MD5 digests as lowercase hexadecimal text. Three variants hash strings, encoding the
 * text as UTF-8 and padding each byte to two digits. getFileMD5 hashes a whole file read in
 * 1024-byte chunks, and getDirMD5 walks a directory and maps each file path to that file's digest
 * through getFileMD5. The first string variant wraps a missing algorithm or charset in
 * RuntimeException, while the second returns an empty string.
 */
package com.lornelor.dxxw.m_share.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Md5Utils {

    public static String getMd5First(String text) {
        byte[] buffer = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] inputData = text.getBytes("UTF-8");
            md.update(inputData);
            buffer = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder stringBuilder = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // Masking turns the signed byte into 0 to 255. Values below 16 get a leading 0 so each
            // byte takes two digits (0x0a becomes 0a), and the result is always 32 characters.
            int value = buffer[i] & 0xff;
            if (value < 0x10) stringBuilder.append("0");
            stringBuilder.append(Integer.toHexString(value));
        }
        return stringBuilder.toString();
    }

    public static String getMd5Second(String text) {

        try {
            MessageDigest meaasgeDigest = MessageDigest.getInstance("MD5");
            byte[] inputData = text.getBytes("UTF-8");
            meaasgeDigest.update(inputData);
            byte byteData[] = meaasgeDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                if (Integer.toHexString(0xFF & byteData[i]).length() == 1) {
                    stringBuffer.append("0").append(Integer.toHexString(0xFF & byteData[i]));
                } else {
                    stringBuffer.append(Integer.toHexString(0xFF & byteData[i]));
                }
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        // Reached only when MD5 or UTF-8 is unavailable.
        return "";
    }

    public static String Md5(String key) {
        MessageDigest md5 = null;
        StringBuilder stringBuffer = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(key.getBytes("UTF-8"));
            byte[] bytes = md5.digest();
            stringBuffer = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                int temp = bytes[i];
                // Adding 256 maps a negative byte to its unsigned value, so -1 becomes 255 and
                // prints as ff.
                if (temp < 0) {
                    temp += 256;
                }
                if (temp < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(temp));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public static String getFileMD5(File file) {
        // Directories and paths that are not regular files return null, and getDirMD5 relies on
        // that null to leave them out.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Only the bytes actually read are fed to the digest, so a short final chunk does not
            // hash leftover buffer content.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the value positive, but BigInteger drops leading zero digits. A digest
        // whose first byte is 0x0a therefore prints starting with a rather than 0a, and the text
        // can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }


    /**
     * listChild decides whether subdirectories are descended. When it is true, their files are
     * merged in under their own paths. When it is false, each subdirectory reaches getFileMD5,
     * gets null and is left out.
     */
    public static Map<String, String> getDirMD5(File dir, boolean listChild) {
        if (!dir.isDirectory()) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String md5;
        File files[] = dir.listFiles();
        // listFiles can return null on an I/O error, and that case yields an empty map rather than
        // null.
        if (files == null) {
            return map;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory() && listChild) {
                // A recursive call is only made on a directory, so it returns a map and never null
                // here.
                map.putAll(getDirMD5(f, listChild));
            } else {
                md5 = getFileMD5(f);
                if (md5 != null) {
                    map.put(f.getPath(), md5);
                }
            }
        }
        return map;
    }


}
