/*
 * An alert dialog fragment that shows a message, an optional title and sub-message, an optional
 * progress bar and up to three buttons. Each setting is kept twice: the chained setters write both
 * a field and the fragment's argument bundle, and onCreate reads the bundle back, so the dialog
 * rebuilds the same way after recreation. onCreateDialog builds the view and the AlertDialog from
 * those fields. Button presses and link clicks hand the arguments, with the pressed button added,
 * to the stored Callback. Static helpers show, add and dismiss instances under the single
 * FRAGMENT_TAG.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.customviews.TextLinkHelper;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.voicestorm.fiestanews.R;

public class MessageDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        TextLinkHelper.LinkClickListener {
    /**
     * The static helpers add every instance under this one tag, so dismissByTag can find the
     * dialog without a reference to it.
     */
    public static final String FRAGMENT_TAG = MessageDialogFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Result key for the pressed button: one of the DialogInterface button constants, or -4 for a
     * link.
     */
    public static final String BUTTON_WHICH = FRAGMENT_TAG + ".BUTTON_WHICH";
    /**
     * Argument key for a Callback that receives the content view on each global layout pass.
     */
    public static final String GLOBAL_LAYOUT = FRAGMENT_TAG + ".GLOBAL_LAYOUT";
    private static final String POS_BUTTON_STR = FRAGMENT_TAG + ".POS_BUTTON_STR";
    private static final String NEG_BUTTON_STR = FRAGMENT_TAG + ".NEG_BUTTON_STR";
    private static final String NEU_BUTTON_STR = FRAGMENT_TAG + ".NEU_BUTTON_STR";
    private static final String SHOW_PROGRESS_BAR = FRAGMENT_TAG + ".SHOW_PROGRESS_BAR";
    private static final String PROGRESS_INDETERMINATE = FRAGMENT_TAG + ".PROGRESS_INDETERMINATE";
    private static final String CANCELABLE = FRAGMENT_TAG + ".CANCELABLE";
    private static final String CANCELABLE_ON_TOUCH = FRAGMENT_TAG + ".CANCELABLE_ON_TOUCH";
    private String title;
    private String message;
    protected String positiveButtonText;
    protected String negativeButtonText;
    protected String neutralButtonText;
    private String subMessage;
    private View contentView;
    private boolean showProgressBar;
    private boolean progressIndeterminate;
    /**
     * Both default to true until a setter or the arguments change them.
     */
    protected boolean cancelable = true;
    protected boolean cancelableOnTouch = true;
    protected Callback callback;
    private Callback globalLayoutCallback;

    @NonNull
    public static MessageDialogFragment newInstance(
            final String title, final String message, final String subMessage) {
        final MessageDialogFragment fragment = new MessageDialogFragment();
        final Bundle args = new Bundle();
        // Null values are left out of the bundle, so onCreate reads them back as null.
        if (null != title) args.putString("com.garlevio.android.voicestorm.Title", title);
        if (null != message) args.putString("com.garlevio.android.voicestorm.Message", message);
        if (null != subMessage) args.putString("com.garlevio.android.voicestorm.SubMessage", subMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores every setting from the arguments, which the setters keep in step with the
        // fields; without arguments, the field defaults stay.
        final Bundle extras = getArguments();
        if (null != extras) {
            this.message = extras.getString("com.garlevio.android.voicestorm.Message");
            this.subMessage = extras.getString("com.garlevio.android.voicestorm.SubMessage");
            this.title = extras.getString("com.garlevio.android.voicestorm.Title");
            this.callback = extras.getParcelable("com.garlevio.android.voicestorm.Callback");
            this.positiveButtonText = extras.getString(POS_BUTTON_STR);
            this.negativeButtonText = extras.getString(NEG_BUTTON_STR);
            this.neutralButtonText = extras.getString(NEU_BUTTON_STR);
            this.showProgressBar = extras.getBoolean(SHOW_PROGRESS_BAR);
            this.progressIndeterminate = extras.getBoolean(PROGRESS_INDETERMINATE);
            this.cancelable = extras.getBoolean(CANCELABLE);
            this.cancelableOnTouch = extras.getBoolean(CANCELABLE_ON_TOUCH);
            this.globalLayoutCallback = extras.getParcelable(GLOBAL_LAYOUT);
        }
    }

    /**
     * Adds one value to the existing arguments, or to a new bundle when there are none, and sets
     * the bundle again so onCreate sees it.
     */
    private void putStringArgument(final String key, final String value) {
        Bundle args = getArguments();
        if (null == args) args = new Bundle();
        args.putString(key, value);
        setArguments(args);
    }

    private void putBooleanArgument(final String key, final boolean value) {
        Bundle args = getArguments();
        if (null == args) args = new Bundle();
        args.putBoolean(key, value);
        setArguments(args);
    }

    private void putParcelableArgument(final String key, final Parcelable value) {
        Bundle args = getArguments();
        if (null == args) args = new Bundle();
        args.putParcelable(key, value);
        setArguments(args);
    }

    /**
     * Copies every entry of the given bundle in, overwriting keys that are already present.
     */
    private void addArguments(final Bundle arguments) {
        Bundle args = getArguments();
        if (null == args) args = new Bundle();
        args.putAll(arguments);
        setArguments(args);
    }

    public MessageDialogFragment setMessage(final String message) {
        this.message = message;
        putStringArgument("com.garlevio.android.voicestorm.Message", this.message);
        return this;
    }

    public MessageDialogFragment setPositiveButton(final String buttonText) {
        this.positiveButtonText = buttonText;
        putStringArgument(POS_BUTTON_STR, this.positiveButtonText);
        return this;
    }

    public MessageDialogFragment setNegativeButton(final String buttonText) {
        this.negativeButtonText = buttonText;
        putStringArgument(NEG_BUTTON_STR, this.negativeButtonText);
        return this;
    }

    public MessageDialogFragment setNeutralButton(final String buttonText) {
        this.neutralButtonText = buttonText;
        putStringArgument(NEU_BUTTON_STR, this.neutralButtonText);
        return this;
    }

    public MessageDialogFragment setShowProgressBar(final boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        putBooleanArgument(SHOW_PROGRESS_BAR, this.showProgressBar);
        return this;
    }

    public MessageDialogFragment setProgressIndeterminate(final boolean progressIndeterminate) {
        this.progressIndeterminate = progressIndeterminate;
        putBooleanArgument(PROGRESS_INDETERMINATE, this.progressIndeterminate);
        return this;
    }

    public MessageDialogFragment setCancelableOnTouch(final boolean cancelable) {
        this.cancelableOnTouch = cancelable;
        putBooleanArgument(CANCELABLE_ON_TOUCH, this.cancelableOnTouch);
        return this;
    }

    public MessageDialogFragment setCancelableFlag(final boolean cancelable) {
        this.cancelable = cancelable;
        putBooleanArgument(CANCELABLE, this.cancelable);
        return this;
    }

    public MessageDialogFragment setDialogCallback(final DialogCallback callback) {
        if (null == callback) return this;
        // Only the listener's nullness is checked here. What is stored is an ActivityCallback
        // named after DialogCallback's single method, onDialogButtonPressed, because getMethods on
        // this one-method interface returns just that method.
        this.callback = new ActivityCallback(DialogCallback.class.getMethods()[0].getName());
        putParcelableArgument("com.garlevio.android.voicestorm.Callback", this.callback);
        return this;
    }

    public MessageDialogFragment setDialogCallback(final DialogCallback callback,
                                                   @NonNull final Fragment targetFragment) {
        if (null == callback) return this;
        // Same as above, but builds a FragmentCallback bound to the given target fragment.
        this.callback = new FragmentCallback(DialogCallback.class.getMethods()[0].getName(),
                targetFragment);
        putParcelableArgument("com.garlevio.android.voicestorm.Callback", this.callback);
        return this;
    }

    public MessageDialogFragment mergeArguments(final Bundle arguments) {
        // A null bundle changes nothing; merged entries update the arguments but not the fields
        // until onCreate reads them.
        if (null != arguments) addArguments(arguments);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Kept in a field because onCreateView returns it and onGlobalLayout passes it to the
        // layout callback.
        this.contentView = View.inflate(getActivity(), R.layout.fragment_dialog, null);
        final TextView messageView = contentView.findViewById(R.id.fragment_dialog_msg);
        final TextView subMessageView = contentView.findViewById(R.id.fragment_dialog_sub_msg);
        final ProgressBar progressBar = contentView.findViewById(R.id.fragment_dialog_progress_bar);
        final ProgressBar progressDeterminate =
                contentView.findViewById(R.id.fragment_dialog_progress_determinate);
        // The listener stays registered, so the layout callback fires on every layout pass of the
        // content view.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        messageView.setText(this.message);
        // A null or empty sub-message hides its view.
        if (!TextUtils.isEmpty(this.subMessage)) {
            subMessageView.setText(this.subMessage);
        } else {
            subMessageView.setVisibility(View.GONE);
        }
        // At most one progress bar shows: showProgressBar with progressIndeterminate shows the
        // spinner, showProgressBar alone shows the determinate bar, and neither shows without
        // showProgressBar.
        progressBar.setVisibility((this.showProgressBar && this.progressIndeterminate) ? View.VISIBLE : View.GONE);
        progressDeterminate.setVisibility((this.showProgressBar && !this.progressIndeterminate)
                ? View.VISIBLE : View.GONE);
        TextLinkHelper.setupLinks(messageView, this);
        // Linkify.ALL also links web addresses, email addresses, phone numbers and map addresses
        // in the message.
        Linkify.addLinks(messageView, Linkify.ALL);
        final AlertDialog.Builder builder = new StyledAlertDialogBuilder(getContext()).setView(contentView);
        if (!TextUtils.isEmpty(this.title)) builder.setTitle(this.title);
        // Only buttons with non-empty text are added, each routed to onClick; if no text is set,
        // the dialog has no buttons.
        if (!TextUtils.isEmpty(this.negativeButtonText)) builder.setNegativeButton(this.negativeButtonText, this);
        if (!TextUtils.isEmpty(this.neutralButtonText)) builder.setNeutralButton(this.neutralButtonText, this);
        if (!TextUtils.isEmpty(this.positiveButtonText)) builder.setPositiveButton(this.positiveButtonText, this);
        builder.setCancelable(this.cancelable);
        final Dialog dialog = builder.create();
        // The cancelable flag governs back-key dismissal through the builder, while
        // cancelableOnTouch separately governs touches outside the dialog.
        dialog.setCanceledOnTouchOutside(this.cancelableOnTouch);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return this.contentView;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (null != this.callback) {
            // The result is the arguments with BUTTON_WHICH added, for example -1 for positive, -2
            // for negative and -3 for neutral; without a callback, a click only closes the dialog.
            final Bundle result = ResultBundle.wrap(getArguments()).putInt(BUTTON_WHICH, which).getBundle();
            this.callback.invoke(getActivity(), result);
        }
    }

    @Override
    public void onLinkClicked(final TextView textView, final String url) {
        if (null != this.callback) {
            // -4 marks a link click rather than a dialog button
            final Bundle result = ResultBundle.wrap(getArguments()).putInt(BUTTON_WHICH, -4)
                    .getBundle();
            this.callback.invoke(getActivity(), result);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (null != this.globalLayoutCallback) this.globalLayoutCallback.invoke(getActivity(), this.contentView);
    }

    public interface DialogCallback {
        @CallbackKeep
        void onDialogButtonPressed(Bundle arguments);
    }

    public static void dismissByTag(final FragmentManager fragmentManager) {
        if (null != fragmentManager) {
            final Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment instanceof DialogFragment) {
                final DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismiss();
                // Running pending transactions makes the dismissal take effect before this
                // returns, so a dialog added next under the same tag is not mistaken for this one.
                fragmentManager.executePendingTransactions();
            }
        }
    }

    public static MessageDialogFragment showFragment(final Activity activity,
                                                     final String message, final boolean commitAllowingStateLoss) {
        return addFragment(activity, true, message, commitAllowingStateLoss);
    }

    public static MessageDialogFragment addFragment(
            final Activity activity, final boolean progressIndeterminate,
            final String message, final boolean commitAllowingStateLoss) {
        // Progress dialogs cannot be cancelled by the back key or by outside touches, so only code
        // can close them.
        final MessageDialogFragment fragment = MessageDialogFragment.newInstance(null, message, null)
                .setShowProgressBar(true)
                .setProgressIndeterminate(progressIndeterminate)
                .setCancelableOnTouch(false).setCancelableFlag(false);
        // Determinate dialogs (progressIndeterminate false) are retained across configuration
        // changes; indeterminate ones, such as those from showFragment, are recreated from their
        // arguments.
        fragment.setRetainInstance(!progressIndeterminate);
        final FragmentTransaction ft = ((AppCompatActivity) activity)
                .getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG);
        // commitAllowingStateLoss still adds the dialog after onSaveInstanceState, but the dialog
        // may be missing if the activity is then recreated.
        if (commitAllowingStateLoss) ft.commitAllowingStateLoss();
        else ft.commit();
        return fragment;
    }

    public static void showMessage(final Activity activity, final String message,
                                   final boolean useTitle) {
        showMessageDialog(activity, message, null, useTitle);
    }

    public static void showMessageDialog(final Activity activity, final String message, final String subMessage,
                                         final boolean useTitle) {
        // A dialog is shown only for a BaseActivity whose state is not saved, because show()
        // commits normally and that throws after state is saved; every other case falls back to a
        // long toast.
        if (BaseActivity.class.isAssignableFrom(activity.getClass())
                && !((BaseActivity) activity).isStateSaved()) {
            newInstance(useTitle ? activity.getString(R.string.error) : null, message, subMessage)
                    .setPositiveButton(activity.getString(R.string.ok))
                    .show(((AppCompatActivity) activity).getSupportFragmentManager(), FRAGMENT_TAG);
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showAlert(final Activity activity, final String message,
                                 final boolean useTitle) {
        showDialogWithCallback(activity, message, null, useTitle, null);
    }

    public static void showDialogWithCallback(
            final Activity activity, final String message, final String subTitle,
            final boolean useTitle, final Callback callback) {
        // Unlike showMessageDialog, this always commits allowing state loss and never falls back
        // to a toast; a null callback leaves the dialog without one, because setCallback ignores
        // null.
        final MessageDialogFragment dialog = newInstance(useTitle ? activity.getString(R.string.error) : null,
                message, subTitle).setCallback(callback)
                .setPositiveButton(activity.getString(R.string.ok));
        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(dialog, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public MessageDialogFragment setCallback(final Callback callback) {
        // Null leaves any earlier callback in place.
        if (null == callback) return this;
        this.callback = callback;
        putParcelableArgument("com.garlevio.android.voicestorm.Callback", this.callback);
        return this;
    }
}
