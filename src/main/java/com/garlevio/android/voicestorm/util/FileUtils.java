/*
 * Copies the bytes of one file into another through a shared stream-copy helper, opening the
 * destination with FileOutputStream so an existing file there is overwritten.
 */
package com.garlevio.android.voicestorm.util;

import android.util.Log;

import com.garlevio.dsapi.v1.DsApiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void copyFile(File srcPath, File dstPath) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(dstPath);
            DsApiUtils.copyStream(fis, fos);
        } catch (IOException e) {
            Log.e("FileUtils", "onCreate: java.io.IOException", e);
            // The failure is logged and rethrown, so callers still get the IOException after the
            // finally block closes both streams.
            throw e;
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }
    }
}
