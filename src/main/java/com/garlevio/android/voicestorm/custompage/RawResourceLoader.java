/*
 * Reads a raw resource line by line into a String, with a newline after each line, and closes the
 * stream in finally whether or not reading succeeded. An IOException while reading is logged and
 * makes the method return null.
 */
package com.garlevio.android.voicestorm.custompage;

import android.content.Context;
import android.support.annotation.RawRes;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads a raw text resource and returns its contents, or null if it could not be read.
 */
public class RawResourceLoader {

    public static String loadRawResource(Context context, @RawRes int resourceId) {
        String output = null;
        InputStream inputStream = null;

        try {
            StringBuilder stringBuilder;
            inputStream = context.getResources().openRawResource(resourceId);
            // No charset is given, so the bytes are decoded with the platform default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            stringBuilder = new StringBuilder();

            String line;

            // readLine strips line terminators, so "a\r\nb" comes back as "a\nb\n": CRLF is
            // normalised to LF and a final newline is always added. An empty resource gives "".
            while ( (line = bufferedReader.readLine()) != null ) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }

            output = stringBuilder.toString();

        } catch (FileNotFoundException e) {
           Log.e("MainActivity", "loadFile: FileNotFoundException", e);

        } catch (IOException ie) {
            Log.e("MainActivity", "loadFile: IOException", ie);

        } finally {

            // Close the inputStream if open:
            if (inputStream!=null) {
                try { inputStream.close(); } catch (IOException ie) {
                    Log.e("MainActivity", "close: IOException", ie);
                }
            }
        }

        return output;
    }
}
