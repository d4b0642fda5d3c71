/*
 * Builds a compact array of integer codes from a broadcast's details: 1 always comes first, then 2
 * if a read confirmation was requested, then 4 or 3 depending on whether the first post is
 * sharable; e.g. [1, 2, 4].
 */
package com.garlevio.android.voicestorm.broadcast;

import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;

import java.util.Arrays;

public class BroadcastFlags {
    static public int[] computeFlags(DsApiBroadcastDetails item) {
        int flags[]= new int[3]; // the maximum possible elements, the actually used elements will be copied before return.

        int i = 0;
        flags[i++] = 1;

        if (item.readConfirmationRequested) {
            flags[i++] = 2;
        }

        if (item.posts != null && !item.posts.isEmpty()) {
            if (item.posts.get(0).sharable) {
                flags[i++] = 4;
            } else {
                flags[i++] = 3;
            }
        }

        return Arrays.copyOf(flags, i);
    }
}
