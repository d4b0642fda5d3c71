/*
 * Captures this process's log output by running the logcat command and returns it as one styled
 * text, each line colored by its log level. The call blocks until the command's output ends. An
 * optional listener is told the index of each line as it is added.
 */
package com.garlevio.android.voicestorm.util;

import android.support.annotation.WorkerThread;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.garlevio.android.voicestorm.SpannableBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class LogcatUtils {

    @WorkerThread
    public static CharSequence readLogcat(OnLogLineListener listener) {
        try {
            int pid = android.os.Process.myPid();
            // The -d flag dumps the current buffer and exits, so the read loop ends. --pid limits
            // output to this process, and the FA:S and zygote:S filters silence those two tags.
            Process process = Runtime.getRuntime()
                    .exec(String.format(Locale.US, "logcat -d --pid=%d FA:S zygote:S", pid));

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            int lineIndex = 0;
            SpannableBuilder logBuilder = new SpannableBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // the log level letter sits at column 31 of a logcat line
                int color = 0x444444;
                if (31 < line.length()) {
                    char logLevel = line.charAt(31);
                    switch (logLevel) {
                        case 'D':
                            color = 0x444488;
                            break;
                        case 'E':
                            color = 0xbb0000;
                            break;
                        case 'I':
                            break;
                        case 'V':
                            color = 0x448844;
                            break;
                        case 'W':
                            color = 0x880000;
                            break;
                        default:
                            Log.d("LogcatUtils", "getLogcat: missing log level: " + logLevel);
                            break;
                    }
                }

                // ORing in 0xff000000 sets full alpha, because the color constants hold only RGB.
                // Every line, short ones included, gets a span and a trailing newline.
                logBuilder.pushSpan(new ForegroundColorSpan(0xff000000 | color)).append(line).popSpan().append('\n');
                if (listener != null) {
                    // Indexes start at 0 and are reported after the line has been appended.
                    listener.onLineIndex(lineIndex);
                }
                lineIndex++;
            }
            bufferedReader.close();
            process.destroy();
            return logBuilder.finish();
        } catch (IOException e) {
            Log.e("LogcatUtils", "getLogcat: java.io.IOException", e);
        }

        // Null is returned only when starting or reading the process throws IOException.
        return null;
    }

    public interface OnLogLineListener {
        void onLineIndex(int index);
    }
}
