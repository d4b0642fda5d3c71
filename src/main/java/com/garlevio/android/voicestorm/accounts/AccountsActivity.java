package com.garlevio.android.voicestorm.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored accounts, one per community. Picking one makes it the current account and
 * starts the app again at the main screen, which signs in with that account's stored credentials.
 * The last row starts the sign-in to another community.
 */
public class AccountsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<DsApiPersister.Account> accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		accounts = DsApiPersister.getAccounts(this);
		List<String> labels = new ArrayList<>();
		for (DsApiPersister.Account account : accounts) {
			labels.add(account.handle != null ? account.sphereName + " (" + account.handle + ")" : account.sphereName);
		}
		labels.add(getString(R.string.accounts_add_community));

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(this);
		binding.contentContainer.addView(listView);
		tintToolbar();
	}

	@Override
	protected int getTitleResId() {
		return R.string.profile_community_drawer_item_switch_community;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < accounts.size()) {
			DsApiPersister.setCurrentAccountIndex(this, position);
		} else {
			// No current account: the main screen then starts the sign-in to a new community.
			DsApiPersister.clearCurrentAccountIndex(this);
		}
		// The session and cached data of the previous account are dropped before starting again.
		DsApiHelper.reset(this);
		AppDataCache.clearAll();
		getLifecycleHelper().sendFinishBroadcast();
		ScreenNavigator.startActivityWithFlags(this, ScreenNavigator.Screen.Main, null,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
	}
}
