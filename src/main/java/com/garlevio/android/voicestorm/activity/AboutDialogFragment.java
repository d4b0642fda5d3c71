/*
 * Builds the About dialog from the installed package's version name, the session's private
 * community config and the current community. onCreateDialog inflates and fills the layout, then
 * hides any part that has nothing to show. When about text is set, it registers this fragment as a
 * global layout listener. onGlobalLayout then caps the text at ten lines once its line count is
 * known. The aboutTextView field is the state the two methods share.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.databinding.AboutBinding;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

public class AboutDialogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
	public static final String fragmentTag = AboutDialogFragment.class.getName() + ".FRAGMENT_TAG";

	@NonNull @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The layout is inflated with no parent because the AlertDialog becomes its parent when
		// setView attaches it.
		@SuppressWarnings("deprecation")
		ViewGroup aboutLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.about, null);

        AboutBinding binding = AboutBinding.bind(aboutLayout);
        // The theme color goes into the binding only when the host is a BaseActivity, so other
        // hosts keep the layout's default colors.
        if (getActivity() instanceof BaseActivity) {
            binding.setBoundInteger(VoiceStormApp.getThemeColor());
        }

		TextView aboutApp = aboutLayout.findViewById(R.id.about_app);
		ImageView aboutLogoImageView = aboutLayout.findViewById(R.id.about_community_logo_image);
		TextView aboutCommunityName = aboutLayout.findViewById(R.id.about_community_name);
		// Kept in a field because onGlobalLayout reads it after this method has returned.
		aboutTextView = aboutLayout.findViewById(R.id.about_page);
		aboutApp.setText(R.string.app_name);

		try {
			// If the package lookup fails, the exception is ignored and the label shows only the
			// app name.
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			// For example, an app named "News" with version name "2.1" gets "News 2.1" plus the
			// fixed label in parentheses.
			if (pInfo != null && !TextUtils.isEmpty(pInfo.versionName)) {
				aboutApp.append(" ");
				aboutApp.append(pInfo.versionName);
				if (!TextUtils.isEmpty("Fiesta-2019-3-26-1")) {
					aboutApp.append("  (");
					aboutApp.append("Fiesta-2019-3-26-1");
					aboutApp.append(")");
				}
			}
		} catch (PackageManager.NameNotFoundException ignore) {}

		DsApiPrivateMobileCommunityInfo config = DsApiSession.getInstance().getPrivateCommunity();

		if (config != null) {
			if (!TextUtils.isEmpty(config.aboutPageText)) {
				String about = Utilities.fromHtmlToText(config.aboutPageText);

				if (!TextUtils.isEmpty(about)) {
					String trimmedAbout = TextUtils.substring(about, 0, TextUtils.getTrimmedLength(about));
					aboutTextView.setText(trimmedAbout);
					// The listener is registered only when text was actually set, so the ten-line
					// check never runs for a hidden or empty view.
					aboutTextView.getViewTreeObserver().addOnGlobalLayoutListener(this);
					// LinkMovementMethod makes link spans in the converted HTML tappable and lets
					// the text scroll once it is capped.
					aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}

			// The logo is loaded only when the session has a square logo URL; otherwise the image
			// view keeps whatever the layout gives it.
			if (!TextUtils.isEmpty(DsApiHelper.getSquareLogoUrl(DsApiSession.getInstance()))) {
				ImageLoader.loadAppLogo(aboutLogoImageView);
			}
		}
		// The text stays empty when there is no config, no about text, or the HTML converts to an
		// empty string.
		if (TextUtils.isEmpty(aboutTextView.getText())) {
			aboutTextView.setVisibility(View.GONE);
		}

		DsApiCommunityInfo community = DsApiSession.getInstance().getCommunity();

		// The name shows only when no endpoint URL template is configured and a community is
		// loaded; either condition failing hides it.
		if (null == EndpointConfig.getUrlTemplate() && community != null) {
			aboutCommunityName.setText(community.communityName);
		} else {
			aboutCommunityName.setVisibility(View.GONE);
		}

		AlertDialog aboutDialog =
			new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
			.setView(aboutLayout)
			.setCancelable(true)
			.create();
		// Tapping outside the dialog dismisses it, as does the back key via setCancelable.
		aboutDialog.setCanceledOnTouchOutside(true);
		return aboutDialog;
	}

	/**
	 * Set in onCreateDialog and read in onGlobalLayout.
	 */
	private TextView aboutTextView;

	@Override
	public void onGlobalLayout() {
		// The listener is removed first, so the check runs once and later layout passes, such as
		// the one setMaxLines triggers, do not re-enter it.
		Utilities.removeGlobalLayoutListener(aboutTextView,this);

		// Limit the size of the About text to 10 lines.
		if (aboutTextView.getLayout().getLineCount() > 10) {
			// For example, text laid out in 14 lines is cut to 10 visible lines, with a scroll bar
			// and a bordered background; 10 lines or fewer are left unchanged.
			aboutTextView.setMaxLines(10);
			aboutTextView.setVerticalScrollBarEnabled(true);
			aboutTextView.setBackgroundResource(R.drawable.bg_view_container);
		}
	}
}
