/*
 * Builds an analytics custom event from a name and alternating key/value strings and writes it to
 * logcat under the event name. Only when isTestBuild holds does it also stamp the event with time
 * and device details and send it through Answers.
 */
package com.garlevio.android.voicestorm;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.garlevio.android.voicestorm.util.DateHelper;

public class EventLogger {
  private static boolean isTestBuild() {
    return "Sample App".contains("Custom Test App");
  }

  public static void logEvent(String name, String... keyValuePairs) {
    // An empty name or a null array logs nothing; an empty array still logs an event with no
    // attributes.
    if (TextUtils.isEmpty(name) || keyValuePairs == null) {
      return;
    }
    CustomEvent event = new CustomEvent(name);
    // Strings are read as (i-1, i) pairs, so with an odd count the last key is dropped; five
    // strings give two pairs. A pair with an empty key or value is skipped.
    for (int i = 1; i < keyValuePairs.length; i += 2) {
      String key = keyValuePairs[i - 1];
      String value = keyValuePairs[i];
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
        event.putCustomAttribute(key, value);
      }
    }
    Log.d(name, event.toString());
    if (isTestBuild()) {
      event.putCustomAttribute("Info", DateHelper.formatTime(System.currentTimeMillis()) + " " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT);
      Answers.getInstance().logCustom(event);
    }
  }
}
