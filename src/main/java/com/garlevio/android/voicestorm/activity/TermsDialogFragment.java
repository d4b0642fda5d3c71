/*
 * Dialog showing the private community's terms and conditions as HTML in a FontWebView with
 * JavaScript turned off. With no community, the body is empty, and a null or empty title is
 * replaced by a default string. If creating or loading the web view throws, a padded, centred
 * TextView with WebFragment's crash message takes its place. onStart then widens the dialog window
 * to fill the screen.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlevio.android.voicestorm.customviews.FontWebView;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils.TextViewBuilder;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

public class TermsDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = TermsDialogFragment.class.getName() + ".FRAGMENT_TAG";

    @Override
    @SuppressLint("NewApi")
    public Dialog onCreateDialog(Bundle savedInstance) {
        Context context = getContext();
        View view = null;
        // Empty text rather than null, so loadHtmlWithFonts always receives a string when no
        // community is set.
        String tAndCtext = "";
        String tAndCtitle = null;
        DsApiPrivateMobileCommunityInfo community = DsApiSession.getInstance().getPrivateCommunity();
        if (community != null) {
            tAndCtext = community.termsAndConditionsText;
            tAndCtitle = community.termsAndConditionsTitle;
        }
        if (TextUtils.isEmpty(tAndCtitle))
            tAndCtitle = getString(R.string.terms_dialog_default_title);
        // Creating or loading the WebView can throw; the catch swaps in a plain text view so the
        // dialog still opens with a dismiss button.
        try {
            FontWebView web = new FontWebView(getActivity());
            view = web;
            web.getSettings().setJavaScriptEnabled(false);
            web.getSettings().setDefaultTextEncodingName("utf-8");
            web.loadHtmlWithFonts(tAndCtext);
        } catch (Exception ex) {
            Log.e("TermsDialogFragment", "WebView constructor", ex);
            TextView textView = new TextViewBuilder(context).build();
            view = textView;
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // 16 dp of padding on each side, converted to pixels for this device.
            int padding = Utilities.dpToPx(context, 16);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(WebFragment.buildCrashMessage(context));
        }

        return new StyledAlertDialogBuilder(context)
                .setView(view)
                .setTitle(tAndCtitle)
                .setPositiveButton(R.string.terms_dialog_dismiss, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once super.onStart has shown the dialog, so the full-screen
        // layout is set here rather than in onCreateDialog.
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
