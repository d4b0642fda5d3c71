/*
 * Shows a simple alert dialog whose title, message and two buttons come from fragment arguments
 * filled in by the nested Builder. Button presses and dismissal are reported to a parcelable
 * Callback stored in the same arguments. Builder.show first dismisses any dialog already under
 * TAG, so this path keeps one such dialog at a time. Because the callback lives in the arguments,
 * it is restored along with the fragment and is invoked with whatever activity hosts the fragment
 * at that moment.
 */
package com.garlevio.android.voicestorm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;

public class MessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Fixed tag that show and dismissExisting share to find the current dialog.
     */
    public static final String TAG = MessageDialogFragment.class.getName()+".FRAGMENT_TAG";

    /**
     * Uses the state-loss variant so it can be called after the activity has saved its state.
     */
    public static void dismissExisting(FragmentManager fragmentManager) {
        MessageDialogFragment fragment = (MessageDialogFragment)fragmentManager.findFragmentByTag(TAG);
        if (fragment!=null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public MessageDialogFragment() {
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new StyledAlertDialogBuilder(getContext());
        Bundle args = getArguments();
        if (args != null) {
            Object thing = args.get("title");
            // Each argument may be a string resource id or literal text; any other type, or a
            // missing key, leaves that part out, so a dialog without button arguments has no
            // buttons.
            if (thing instanceof Integer) {
                builder.setTitle((int)thing);
            } else if (thing instanceof CharSequence) {
                builder.setTitle((CharSequence) thing);
            }
            thing = args.get("message");
            if (thing instanceof Integer) {
                builder.setMessage((int)thing);
            } else if (thing instanceof CharSequence) {
                builder.setMessage((CharSequence) thing);
            }
            thing = args.get("positiveButton");
            if (thing instanceof Integer) {
                builder.setPositiveButton((int)thing, this);
            } else if (thing instanceof CharSequence) {
                builder.setPositiveButton((CharSequence) thing, this);
            }
            thing = args.get("negativeButton");
            if (thing instanceof Integer) {
                builder.setNegativeButton((int)thing, this);
            } else if (thing instanceof CharSequence) {
                builder.setNegativeButton((CharSequence)thing, this);
            }
        }
        // Routes dismissal into onDismiss, so the callback also hears when the dialog closes
        // without a button press.
        builder.setOnDismissListener(this);
        AlertDialog dialog = builder.create();
        // A back press or an outside tap cancels the dialog, which also ends in onDismiss with
        // result 0.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        notifyCallback(which);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A button press reaches the callback twice: first through onClick with the button
        // constant, e.g. DialogInterface.BUTTON_POSITIVE (-1), then through this call with 0 when
        // the dialog closes.
        notifyCallback(0);
    }

    /**
     * Does nothing when the fragment is detached or no callback was set.
     */
    private void notifyCallback(int result) {
        FragmentActivity activity = getActivity();
        if (activity!=null) {
            Bundle args = getArguments();
            if (args!=null) {
                Callback callback = args.getParcelable("callback");
                if (callback != null) {
                    callback.invoke(activity, result);
                }
            }
        }
    }

    /**
     * Fills the argument keys that onCreateDialog reads; the title and buttons can only be set as
     * resource ids, while the message takes either an id or a string. A later call to the same
     * setter replaces the earlier value.
     */
    public static class Builder {
        private Bundle args = new Bundle();

        public Builder setTitleRes(int title) {
            args.putInt("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            args.putString("message", message);
            return this;
        }

        public Builder setMessageRes(int message) {
            args.putInt("message", message);
            return this;
        }

        public Builder setPositiveButtonRes(int positiveButton) {
            args.putInt("positiveButton", positiveButton);
            return this;
        }

        public Builder setNegativeButtonRes(int negativeButton) {
            args.putInt("negativeButton", negativeButton);
            return this;
        }

        public Builder setCallback(Callback callback) {
            args.putParcelable("callback", callback);
            return this;
        }

        public void show(FragmentManager fragmentManager) {
            dismissExisting(fragmentManager);

            final MessageDialogFragment fragment = new MessageDialogFragment();
            fragment.setArguments(args);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragment, TAG);
            // Allowing state loss means the commit does not throw after the activity has saved its
            // state, though the dialog can then be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }

        @Override
        public String toString() {
            return args.toString();
        }
    }
}
