/*
 * Maps the active Android network to the live stream connection type used by the API, or to null
 * when there is no active network. Wifi maps to Wifi, mobile maps to LTE or 3G by subtype, and
 * every other network type maps to Unknown.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garlevio.dsapi.v1.type.DsApiEnums;

public class ConnectivityUtils {

    public static DsApiEnums.LiveStreamConnectionType getConnectionType(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network yields null, which is kept distinct from Unknown; Unknown covers
        // connected networks that are neither Wifi nor mobile.
        if (networkInfo == null) {
            return null;
        }

        Log.i("Connectivity", "getConnectionType: " + networkInfo);

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return DsApiEnums.LiveStreamConnectionType.Wifi;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Any mobile connection other than LTE is reported as 3G
            if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                return DsApiEnums.LiveStreamConnectionType.LTE;
            }

            return DsApiEnums.LiveStreamConnectionType._3G;
        }

        return DsApiEnums.LiveStreamConnectionType.Unknown;
    }
}
