/*
 * Shows a dialog with an optional title and message and a vertical list of choice buttons, and
 * reports the chosen id through a Parcelable Callback. The nested Builder collects the texts,
 * branches and callback and turns them into fragment arguments; onCreateView later reads those
 * arguments and builds one button per branch that has text. Clicking a button dismisses the dialog
 * and passes that branch's id to the callback. Any dismissal seen while the fragment is attached
 * to an activity also calls the callback with id 0.
 */
package com.garlevio.android.voicestorm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.databinding.BranchDialogBindingBase;
import com.garlevio.android.voicestorm.util.Utilities;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class BranchDialog extends AppCompatDialogFragment implements DialogInterface {
    /**
     * Builder.show registers every dialog under this one tag.
     */
    public static final String FRAGMENT_TAG = BranchDialog.class.getName() + ".FRAGMENT_TAG";

    /**
     * Cancelling through DialogInterface is treated as a plain dismiss, so it ends in the same
     * onDismiss path as every other close.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * Argument keys shared by the writers (Builder.toBundle, BranchOption.toBundle) and the reader
     * (onCreateView); a key changed on one side only would leave the dialog silently empty.
     */
    private static String keyTitle = "KEY_TITLE";
    private static String keyMessage = "KEY_MESSAGE";
    private static String keyMessageAppearance = "KEY_MESSAGE_APPEARANCE";
    private static String keyIcon = "KEY_ICON";
    private static String keyText = "KEY_TEXT";
    private static String keyId = "KEY_ID";
    private static String keyCallback = "KEY_CALLBACK";
    private static String keyBranches = "KEY_BRANCHES";

    /**
     * A positive string resource id wins over the literal text. With neither a positive id nor
     * non-empty text, nothing is stored and the key stays absent, which the reader treats as "hide
     * this view".
     */
    private static void putTextOrResource(Bundle bundle, String key, int resId, CharSequence text) {
        if (resId > 0) {
            bundle.putInt(key, resId);
        } else if (!TextUtils.isEmpty(text)) {
            bundle.putCharSequence(key, text);
        }
    }

    /**
     * An Integer value is read as a string resource id and a CharSequence as literal text. Any
     * other value, including a missing key, hides the view. For example, setTitle("Hi") stores a
     * CharSequence and shows it, while an empty title leaves branchTitle GONE.
     */
    private static void bindTextFromBundle(Bundle source, String key, TextView target) {
        Object textValue = source.get(key);
        if (textValue instanceof Integer) {
            target.setText((Integer) textValue);
        } else if (textValue instanceof CharSequence) {
            target.setText((CharSequence) textValue);
        } else {
            target.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // With no arguments, an empty bundle makes every lookup miss: title and message are hidden
        // and no buttons are added.
        if (arguments == null) {
            arguments = new Bundle();
        }
        int defaultPaddingPx = Utilities.dpToPx(getContext(), 8f);

        BranchDialogBindingBase binding = BranchDialogBindingBase.inflate(inflater, container, false);
        bindTextFromBundle(arguments, keyTitle, binding.branchTitle);
        bindTextFromBundle(arguments, keyMessage, binding.branchMessage);
        // Builder writes this key only for a positive style id, so the default message appearance
        // is kept otherwise.
        if (arguments.containsKey(keyMessageAppearance)) {
            binding.branchMessage.setTextAppearance(arguments.getInt(keyMessageAppearance));
        }

        // If no callback was given this is null and the buttons get no click listener.
        Callback callback = arguments.getParcelable(keyCallback);

        Parcelable[] branches = arguments.getParcelableArray(keyBranches);
        if (branches != null) {
            for (Parcelable parcelable : branches) {
                // Builder stores branches as an array of Bundles; any other entry is logged and
                // skipped.
                if (parcelable instanceof Bundle) {
                    Bundle bundle = (Bundle) parcelable;

                    // getInt returns 0 for a missing key, which here means "no icon" and id 0.
                    int icon = bundle.getInt(keyIcon);
                    int id = bundle.getInt(keyId);

                    // A branch whose text was neither a positive resource id nor non-empty text
                    // has no text key and produces no button.
                    if (bundle.containsKey(keyText)) {
                        AppCompatButton button = new AppCompatButton(getContext(), null, 0);
                        button.setTextAppearance(getContext(), R.style.BorderlessButtonStyle);
                        button.setGravity(Gravity.CENTER_VERTICAL);
                        button.setTextSize(18);
                        button.setAllCaps(false);
                        button.setPadding(0, defaultPaddingPx, 0, defaultPaddingPx);
                        button.setFocusable(true);
                        button.setFocusableInTouchMode(false);
                        button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_view_in_focus));
                        bindTextFromBundle(bundle, keyText, button);
                        if (icon != 0) {
                            button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
                            button.setCompoundDrawablePadding(defaultPaddingPx);
                        }
                        // The tag carries the branch id to the click listener.
                        button.setTag(id);
                        if (callback != null) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id = (int) v.getTag();
                                    // The dialog is dismissed first and the callback then receives
                                    // the branch id together with the hosting activity.
                                    dismiss();
                                    callback.invoke(getActivity(), id);
                                }
                            });
                        }
                        binding.branchContainer.addView(button);
                    }
                } else {
                    Log.w("BranchDialog", "onCreateView: Parcelable not a Bundle: " + parcelable);
                }
            }
        }

        View view = binding.getRoot();
        // The minimum width keeps the frameless dialog from shrinking to the width of its content.
        view.setMinimumWidth(Utilities.getDialogWidth(getActivity()));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("BranchDialog", "onDismiss: dialog: " + dialog + ", " + this);
        super.onDismiss(dialog);
        // Once the fragment is detached there is no activity to hand to the callback, so nothing
        // is reported.
        if (getActivity() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                Callback callback = arguments.getParcelable(keyCallback);
                if (callback != null) {
                    callback.invoke(getActivity(), 0);
                }
            }
        }
    }

    /**
     * Collects dialog content with chained setters. build() or show() turns it into a new
     * BranchDialog whose arguments are a snapshot taken at that moment.
     */
    public static class Builder {
        private CharSequence title;
        @StringRes
        private int titleRes;
        private CharSequence message;
        @StringRes
        private int messageRes;
        @StyleRes
        private int messageAppearance;
        private List<BranchOption> branches;
        private Callback callback;

        public Builder setTitleRes(@StringRes int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            // Clearing messageRes makes the text the value toBundle stores, because
            // putTextOrResource prefers a positive resource id over text.
            this.messageRes = 0;
            return this;
        }

        public Builder setMessageAppearance(@StyleRes int messageAppearance) {
            this.messageAppearance = messageAppearance;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Branches keep the order in which they are added, and that becomes the button order.
         */
        public Builder addBranchRes(@StringRes int textRes, int id) {
            appendBranch(new BranchOption(0, textRes, id));
            return this;
        }

        public Builder addBranchText(CharSequence text, int id) {
            appendBranch(new BranchOption(0, text, id));
            return this;
        }

        /**
         * The list is created lazily; with no branches it stays null and toBundle writes no branch
         * key.
         */
        private void appendBranch(BranchOption branchOption) {
            if (branches == null) {
                branches = new ArrayList<>();
            }
            branches.add(branchOption);
        }

        /**
         * Title and message each end up as an int resource id, a CharSequence, or absent, matching
         * what bindTextFromBundle expects.
         */
        protected Bundle toBundle() {
            Bundle bundle = new Bundle();
            BranchDialog.putTextOrResource(bundle, keyTitle, titleRes, title);
            BranchDialog.putTextOrResource(bundle, keyMessage, messageRes, message);
            if (messageAppearance > 0) {
                bundle.putInt(keyMessageAppearance, messageAppearance);
            }
            if (branches != null) {
                Bundle[] branchBundles = new Bundle[branches.size()];
                for (int i = 0; i < branches.size(); i++) {
                    branchBundles[i] = branches.get(i).toBundle();
                }
                bundle.putParcelableArray(keyBranches, branchBundles);
            }
            // The callback is written even when null; the reader then finds null and skips all
            // callback wiring.
            bundle.putParcelable(keyCallback, callback);
            return bundle;
        }

        public BranchDialog build() {
            BranchDialog branchDialog = new BranchDialog();
            // STYLE_NO_FRAME leaves all framing to the inflated layout and the AppDialog theme.
            branchDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog);
            branchDialog.setArguments(toBundle());
            return branchDialog;
        }

        public BranchDialog show(FragmentManager manager) {
            BranchDialog branchDialog = build();
            // Only one tag is used, so every instance is registered under the same name.
            branchDialog.show(manager, FRAGMENT_TAG);
            return branchDialog;
        }

        /**
         * A single choice: icon, text given as a resource id or as literal text, and the id
         * reported when it is clicked.
         */
        private static class BranchOption {
            @DrawableRes
            int iconRes;
            @StringRes
            int textRes;
            CharSequence text;
            int id;

            public BranchOption(@DrawableRes int iconRes, @StringRes int textRes, int id) {
                this.iconRes = iconRes;
                this.textRes = textRes;
                this.id = id;
            }

            public BranchOption(@DrawableRes int iconRes, CharSequence text, int id) {
                this.iconRes = iconRes;
                this.text = text;
                this.id = id;
            }

            protected Bundle toBundle() {
                Bundle bundle = new Bundle();
                // The shown add methods always pass icon 0, so in this code no icon key is written
                // and buttons get no drawable.
                if (iconRes > 0) {
                    bundle.putInt(keyIcon, iconRes);
                }
                // When both a positive textRes and text are set, the resource id is stored.
                BranchDialog.putTextOrResource(bundle, keyText, textRes, text);
                bundle.putInt(keyId, id);
                return bundle;
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
