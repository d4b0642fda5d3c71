package com.garlevio.android.voicestorm.accounts;

import android.content.Intent;
import android.os.Bundle;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.messaging.RelayConnectionManager;
import com.garlevio.dsapi.v1.cache.DsApiHelper;

/**
 * Signs the current user out: the stored credentials of this account are dropped, the session and
 * caches are cleared, every open screen is closed and the app starts again at the main screen.
 * The account itself stays in the account list.
 */
public class LogoutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelayConnectionManager.getInstance().closeConnection();
		DsApiHelper.saveAccountState(this);
		DsApiHelper.signOut(this);
		getLifecycleHelper().sendFinishBroadcast();
		ScreenNavigator.startActivityWithFlags(this, ScreenNavigator.Screen.Main, null,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
	}
}
