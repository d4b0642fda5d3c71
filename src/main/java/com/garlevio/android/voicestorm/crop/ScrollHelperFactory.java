/*
 * Chooses a ScrollHelper implementation from the running API level (below Eclair, below Froyo, or
 * newer) and attaches the listener to it before returning it.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.os.Build;

public final class ScrollHelperFactory {

    public static ScrollHelper create(Context context, CropListener listener) {
        ScrollHelper helper;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            helper = new LegacyScrollHelper(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            helper = new FroyoScrollHelper(context);
        } else {
            helper = new ModernScrollHelper(context);
        }
        helper.setListener(listener);
        return helper;
    }
}
