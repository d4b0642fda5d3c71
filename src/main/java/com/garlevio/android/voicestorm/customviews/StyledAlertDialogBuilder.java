/*
 * An AlertDialog builder that uses the app's AlertDialogTheme and replaces the standard title and
 * message with text views from ViewUtils. Titles go in through setCustomTitle and messages through
 * setView, and resource ids are first resolved with getText.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class StyledAlertDialogBuilder extends AlertDialog.Builder {
    public StyledAlertDialogBuilder(Context context) {
        super(context, R.style.AlertDialogTheme);
    }

    @Override
    public AlertDialog.Builder setTitle(int titleResId) {
        return super.setCustomTitle(ViewUtils.createTitleText(getContext(), getContext().getText(titleResId)));
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return super.setCustomTitle(ViewUtils.createTitleText(getContext(), title));
    }

    @Override
    public AlertDialog.Builder setMessage(int messageResId) {
        // The message is installed as the dialog's custom view, so a later setView call on this
        // builder replaces the message.
        return super.setView(ViewUtils.createNormalText(getContext(), getContext().getText(messageResId)));
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return super.setView(ViewUtils.createNormalText(getContext(), message));
    }
}
