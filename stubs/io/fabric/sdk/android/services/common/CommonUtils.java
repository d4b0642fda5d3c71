/*
 * Stand-in for the device check of the Fabric crash-reporting kit (io.fabric.sdk.android, not
 * served). Only the member the app calls: isRooted, used by MainActivity.isSecurityBlocked.
 * It really checks the device: a build signed with test keys, or an su binary or superuser
 * package on the system partition, counts as rooted.
 */
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class CommonUtils {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    public static boolean isRooted(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
