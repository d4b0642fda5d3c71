/*
 * Selects which kind of share the list adapters show.
 */
package com.garlevio.android.voicestorm.shares;

public enum ShareMode {
    SCHEDULED, SHARED, APPROVED
}
