package com.garlevio.android.voicestorm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Follows the device's physical orientation through the orientation sensor, and tells the
 * listener whenever the device turns into another quarter. The listener gets the orientation as a
 * Configuration.ORIENTATION_* value, so portrait and upside down portrait count as the same.
 * Between enable() and disable() the sensor is listened to.
 */
public class OrientationHelper extends OrientationEventListener {

    public interface OrientationListener {
        /**
         * @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
         */
        void onOrientationChanged(int orientation);
    }

    private final OrientationListener listener;
    private int degrees = ORIENTATION_UNKNOWN;
    /** 0 upright, 1 turned right, 2 upside down, 3 turned left; -1 before the first reading */
    private int quarter = -1;

    public OrientationHelper(Context context, OrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Lying flat gives no reading; the last quarter stays.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        this.degrees = degrees;
        // 315..44 is quarter 0, 45..134 quarter 1, and so on.
        int newQuarter = ((degrees + 45) / 90) % 4;
        if (newQuarter != quarter) {
            quarter = newQuarter;
            listener.onOrientationChanged(getOrientation());
        }
    }

    public int getDegrees() {
        return degrees;
    }

    public int getQuarter() {
        return quarter;
    }

    /**
     * @return Configuration.ORIENTATION_UNDEFINED until the sensor has given a reading
     */
    public int getOrientation() {
        if (quarter < 0) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return quarter % 2 == 0 ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the device is turned so that the screen shows the reverse portrait or reverse
     * landscape way up.
     */
    public boolean isUpsideDown() {
        return quarter == 1 || quarter == 2;
    }

    public static String orientationToString(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            default:
                return "undefined";
        }
    }

    /**
     * Converts a requested ActivityInfo.SCREEN_ORIENTATION_* value into the orientation this helper
     * reports. Requests that allow any orientation give Configuration.ORIENTATION_UNDEFINED, which
     * no reading matches.
     */
    public static int toScreenOrientation(int requestedOrientation) {
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return Configuration.ORIENTATION_PORTRAIT;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return Configuration.ORIENTATION_LANDSCAPE;
            default:
                return Configuration.ORIENTATION_UNDEFINED;
        }
    }
}
