/*
 * Converts between image files and Base64 strings: one method reads a whole file and encodes its
 * bytes, the other decodes a string and writes the bytes to a file under Constant.File.IMG_DIR,
 * returning its path. Both return null when reading, decoding or writing fails.
 */
package com.lornelor.dxxw.m_mine;

import android.text.TextUtils;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.m_share.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class TypeConverter {

    public static String GetImageStr(String imgFilePath) {// 将图片转换成Base64编码的字符串

        byte[] data = null;
        InputStream in = null;
        try {
            in = new FileInputStream(imgFilePath);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Base64编码
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(data);
    }

    public static String GenerateImage(String imgStr) { // 对字节数组字符串进行Base64解码并生成图片
        // Empty or null input returns null before the image directory is created.
        if (TextUtils.isEmpty(imgStr))
            return null;
        FileUtils.ensureImgDir();
        // The file name is fixed, so each call overwrites the image written by the previous one.
        File imgfile = new File(Constant.File.IMG_DIR, "邀请码.jpg" );
        BASE64Decoder decoder = new BASE64Decoder();
        try
        {
            // base64解码
            byte[] bytes = decoder.decodeBuffer(imgStr);

            // 生成jpeg图片
            OutputStream out = new FileOutputStream(imgfile );
            out.write(bytes);
            out.flush();
            out.close();
            return imgfile.getAbsolutePath();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
