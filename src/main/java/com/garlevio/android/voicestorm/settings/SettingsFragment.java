/*
 * Builds the settings menu. Each row is shown or hidden from the current user and the API session,
 * and a click on a visible row opens a ScreenNavigator screen, after tracking an analytics event
 * for every row except email. The email row needs a non-null handle and the password row needs a
 * non-SSO user. The language row needs either more than one interface language or a ready session,
 * which matches the two sections LanguageSettingFragment can show.
 */
package com.garlevio.android.voicestorm.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.databinding.SettingsBinding;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiUser;

public class SettingsFragment extends Fragment {
	public static final String FRAGMENT_TAG = SettingsFragment.class.getName() + ".FRAGMENT_TAG";

	private SettingsBinding binding;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = SettingsBinding.inflate(inflater, container, false);

		final DsApiUser user = DsApiCurrentUser.getInstance().getUser();
		if (user.handle == null) {
			binding.emailSettingContainer.setVisibility(View.GONE);
			// The listener is cleared as well, so a hidden row cannot open the email screen.
			binding.emailSettingContainer.setOnClickListener(null);
		} else {
			binding.emailSettingContainer.setVisibility(View.VISIBLE);
			binding.emailSettingContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenNavigator.startActivityWithBundle(getContext(), ScreenNavigator.Screen.EmailSetting, null);
				}
			});
		}

		// Password change is hidden for SSO users.
		if (user.isSso) {
			binding.passwordSettingContainer.setVisibility(View.GONE);
		} else {
			binding.passwordSettingContainer.setVisibility(View.VISIBLE);
			binding.passwordSettingContainer.setOnClickListener(this::onChangePasswordClick);
		}

		// Show language setting if there is more than one interface language or content languages can be edited.
		if (countInterfaceLanguages() > 1 || DsApiSession.getInstance().isReady()) {
			binding.languageSettingContainer.setVisibility(View.VISIBLE);
			binding.languageSettingContainer.setOnClickListener(this::onLanguageClick);
		} else {
			binding.languageSettingContainer.setVisibility(View.GONE);
		}

		// The notifications row has no condition and is always clickable.
		binding.notificationsSettingContainer.setOnClickListener(this::onNotificationsClick);

		return binding.getRoot();
	}

	private void onChangePasswordClick(final View view) {
		Analytics.AnalyticsEvent.ChangePassword.track();
		// No bundle is passed; the password screen reads everything it needs from the session.
		ScreenNavigator.startActivityWithBundle(getContext(), ScreenNavigator.Screen.PasswordSetting, null);
	}

	private void onLanguageClick(final View view) {
		Analytics.AnalyticsEvent.Language.track();
		ScreenNavigator.startActivityWithBundle(getContext(), ScreenNavigator.Screen.LanguageSetting, null);
	}

	private void onNotificationsClick(final View view) {
		Analytics.AnalyticsEvent.Notifications.track();
		ScreenNavigator.startActivityWithBundle(getContext(), ScreenNavigator.Screen.NotificationSettings, null);
	}

	private int countInterfaceLanguages() {
		int count = 0;
		// Uses the same filter as LanguageSettingFragment.getInterfaceLanguages(), so both
		// screens agree on the count.
		for (DsApiLanguage lang : DsApiSession.getInstance().getLanguages()) {
			if (lang.interfaceSupport)
				count++;
		}
		// Zero or one means the language screen would hide its display section.
		return count;
	}
}
