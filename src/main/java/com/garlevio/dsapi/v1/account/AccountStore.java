package com.garlevio.dsapi.v1.account;

import android.content.Context;

import com.garlevio.dsapi.v1.cache.DsApiHelper;

/**
 * Account state kept between sessions. Saving it is the same step as DsApiHelper.saveAccountState.
 */
public class AccountStore {

    public static void saveAccountState(Context context) {
        DsApiHelper.saveAccountState(context);
    }
}
