/*
 * Shows a dialog built from a custom layout with a title, an optional message, an image loaded
 * through Glide and two buttons. newInstance puts the title, message and image resource into the
 * argument bundle, and the button-text setters write both a field and the same bundle. onCreate
 * reads all values back from the bundle, so they come back when the framework recreates the
 * fragment with its arguments. onCreateDialog inflates and fills the view and wraps it in an
 * AlertDialog. Button clicks go to an optional listener, which is held only in a field, and then
 * dismiss the dialog.
 */
package com.garlevio.android.voicestorm.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.voicestorm.fiestanews.R;

/**
 * Alert Dialog fragment to display a dialog with title, message, image and two buttons
 */

public class CustomDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = CustomDialogFragment.class.getName() + ".FRAGMENT_TAG";
    public static final String BUTTON_WHICH = FRAGMENT_TAG + ".BUTTON_WHICH";
    private static final String POS_BUTTON_STR = FRAGMENT_TAG + ".POS_BUTTON_STR";
    private static final String NEG_BUTTON_STR = FRAGMENT_TAG + ".NEG_BUTTON_STR";
    private static final String CANCELABLE = FRAGMENT_TAG + ".CANCELABLE";
    private static final String CANCELABLE_ON_TOUCH = FRAGMENT_TAG + ".CANCELABLE_ON_TOUCH";

    private View dialogView;
    private String title;
    private String message;
    @DrawableRes
    private int imageRes;
    protected String positiveText;
    protected String negativeText;
    protected boolean cancelable = true;
    protected boolean cancelableOnTouch = true;
    protected ButtonClickListener listener;

    public static CustomDialogFragment newInstance(@NonNull String title, String message, @DrawableRes int imageRes) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("com.garlevio.android.voicestorm.Title", title);
        if(message != null) {
            args.putString("com.garlevio.android.voicestorm.Message", message);
        }
        // Negative resource ids are not stored, so onCreate later reads the int default of 0. For
        // example, passing -1 leaves imageRes at 0.
        if(imageRes > -1) {
            args.putInt("com.garlevio.android.voicestorm.ImageUrl", imageRes);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("com.garlevio.android.voicestorm.Title");
            message = arguments.getString("com.garlevio.android.voicestorm.Message");
            // A missing key yields 0 here, which is the value Glide is then asked to load.
            imageRes = arguments.getInt("com.garlevio.android.voicestorm.ImageUrl");
            positiveText = arguments.getString(POS_BUTTON_STR);
            negativeText = arguments.getString(NEG_BUTTON_STR);
            // An absent key keeps the current value of the field, so the true defaults hold
            // unless a flag was put in the arguments.
            cancelable = arguments.getBoolean(CANCELABLE, cancelable);
            cancelableOnTouch = arguments.getBoolean(CANCELABLE_ON_TOUCH, cancelableOnTouch);
        }
    }

    /**
     * Reuses the existing bundle so the title, message and image keys set by newInstance are kept
     * next to the button texts.
     */
    private void putArgument(String key, String value) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString(key, value);
        setArguments(arguments);
    }

    /**
     * Returns this so calls can be chained, e.g.
     * newInstance(...).setPositiveButtonText("OK").setNegativeButtonText("Cancel").
     */
    public CustomDialogFragment setPositiveButtonText(String positiveButtonText) {
        positiveText = positiveButtonText;
        putArgument(POS_BUTTON_STR, positiveText);
        return this;
    }

    public CustomDialogFragment setNegativeButtonText(String negativeButtonText) {
        negativeText = negativeButtonText;
        putArgument(NEG_BUTTON_STR, negativeText);
        return this;
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated without a parent because the AlertDialog supplies the container. It
        // is kept in a field so onCreateView can hand back the same instance.
        dialogView = View.inflate(getActivity(), R.layout.custom_dialog_view, null);
        DsTextView tvTitle = (DsTextView) dialogView.findViewById(R.id.custom_dialog_title_view);
        DsTextView tvMessage = (DsTextView) dialogView.findViewById(R.id.custom_dialog_message_view);
        ImageView ivImage = (ImageView) dialogView.findViewById(R.id.custom_dialog_image_view);
        DsButton positiveButton = (DsButton) dialogView.findViewById(R.id.custom_dialog_positive_button);
        DsButton negativeButton = (DsButton) dialogView.findViewById(R.id.custom_dialog_negative_button);
        positiveButton.setOnClickListener(v -> onPositiveClick(v));
        negativeButton.setOnClickListener(v -> onNegativeClick(v));
        tvTitle.setText(title);
        // A null or empty message uses GONE rather than INVISIBLE, so the message takes no space
        // in the layout.
        if(!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        // The resource id is boxed to an Integer, so Glide treats it as a drawable resource rather
        // than a URL string.
        Glide.with(getActivity())
                .load(Integer.valueOf(imageRes))
                .into(ivImage);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(dialogView);
        // The cancelable flag covers the back button, while canceled-on-touch-outside covers taps
        // outside the dialog.
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelableOnTouch);

        return dialog;
    }

    /**
     * The listener runs before dismiss. With no listener set, a click only dismisses the dialog.
     */
    private void onPositiveClick(View view) {
        if(listener != null) {
            listener.onPositiveButtonClick();
        }
        this.dismiss();
    }

    private void onNegativeClick(View view) {
        if(listener != null) {
            listener.onNegativeButtonClick();
        }
        this.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returns the view from onCreateDialog, so onCreateDialog must run before this method.
        return dialogView;
    }

    public interface ButtonClickListener {
        @CallbackKeep
        void onPositiveButtonClick();

        @CallbackKeep
        void onNegativeButtonClick();
    }
}
