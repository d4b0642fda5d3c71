/*
 * Posts per-interval streaming statistics as a POST to the "intervals" endpoint, through a
 * DsApiNetwork kept in a static field. initialize must be called before postIntervals. Until then
 * network is null, and the call throws a NullPointerException.
 */
package com.garlevio.dsapi.v1;

import android.text.TextUtils;

import com.garlevio.dsapi.v1.type.DsApiSuccess;

import java.util.Date;
import java.util.HashMap;

public class DsApiStats
{
    public enum UserRole { Unknown, Subscriber, Broadcaster };

    /**
     * Shared by all callers. Each initialize call replaces it with a new DsApiNetworkDefault for
     * the given base URL.
     */
    private static DsApiNetwork network;

    public static void initialize(String baseUrl)
    {
        network = new DsApiNetworkDefault(baseUrl);
    }

    public static DsApiResponse<DsApiSuccess> postIntervals(long userId, long sphereId,
                                                            String userRole, String streamId,
                                                            Long totalPackets, Long droppedPackets,
                                                            Long uploadSpeed, Long downloadSpeed,
                                                            Date intervalStartDate,
                                                            Date intervalEndDate)
    {
        // userId and sphereId are always sent. Strings are added only when non-empty, and numbers
        // and dates only when non-null, so a missing value is left out instead of being sent as
        // null.
        HashMap<String, Object> params = new HashMap<>();

        params.put("userId", userId);
        params.put("sphereId", sphereId);

        if (TextUtils.isEmpty(userRole) == false)
            params.put("userRole", userRole);

        if (TextUtils.isEmpty(streamId) == false)
            params.put("streamId", streamId);

        if (totalPackets != null)
            params.put("totalPackets", totalPackets);

        if (droppedPackets != null)
            params.put("droppedPackets", droppedPackets);

        if (uploadSpeed != null)
            params.put("uploadSpeed", uploadSpeed);

        if (downloadSpeed != null)
            params.put("downloadSpeed", downloadSpeed);

        // The dates are sent under "intervalStartTime" and "intervalEndTime", not under the
        // parameter names.
        if (intervalStartDate != null)
            params.put("intervalStartTime", intervalStartDate);

        if (intervalEndDate != null)
            params.put("intervalEndTime", intervalEndDate);

        DsApiNetwork.Request req =
                new DsApiNetwork.Request<>(DsApiSuccess.class, "intervals", "POST").setParams(params);

        return network.execute(req);
    }
}
