/*
 * Runs a fingerprint authentication pass and shows its progress. onCreate gets the shared
 * authenticator and its CryptoObject, onResume starts listening and onPause stops it. Success sets
 * RESULT_OK, shows a check icon and finishes the activity 600 ms later. Errors show a message and
 * also finish after 600 ms. Help events and failed attempts show a red message and error icon,
 * then restore the hint after 1200 ms. Each delay is posted on the icon view, where a new post
 * replaces a pending one of the same runnable.
 */
package com.garlevio.android.voicestorm.fingerprint;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.databinding.FragmentFingerprintBinding;
import com.voicestorm.fiestanews.R;

@RequiresApi(Build.VERSION_CODES.M)
public class FingerprintFragment extends BaseFragment implements FingerprintAuthenticator.FingerprintCallback {
    public static final String fragmentTag = FingerprintFragment.class.getName() + "FRAGMENT_TAG";

    private Drawable fingerprintIcon;
    private Drawable successIcon;

    private FragmentFingerprintBinding binding;
    private FingerprintAuthenticator authenticator;
    private FingerprintManager.CryptoObject cryptoObject;

    /**
     * Both runnables are fields so that scheduleRunnable can cancel the exact instance it posted
     * earlier.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finishActivity();
        }
    };
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            resetHint();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticator = FingerprintHelper.getInstance(getContext());

        fingerprintIcon = createStateIcon(R.drawable.ic_fingerprint);
        successIcon = createStateIcon(R.drawable.ic_done_white);

        cryptoObject = authenticator.getCryptoObject();

        // Without a CryptoObject no authentication can start, so the host activity is closed.
        if (cryptoObject == null) {
            Log.w("FingerprintFragment", "onCreate: no CryptoObject");
            getActivity().finish();
        }

    }

    @NonNull
    private Drawable createStateIcon(@DrawableRes int foregroundResId) {

        Drawable background = getContext().getDrawable(R.drawable.ic_circle_40dp);
        assert background != null;
        background.setTint(VoiceStormApp.getThemeColor());

        Drawable foreground = getContext().getDrawable(foregroundResId);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {background, foreground});
        layerDrawable.setLayerGravity(1, Gravity.CENTER);
        return layerDrawable;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFingerprintBinding.inflate(inflater, container, false);
        binding.fingerprintIcon.setImageDrawable(fingerprintIcon);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        authenticator.startListening(cryptoObject, this);
    }

    @Override
    public void onPause() {
        authenticator.stopListening();
        super.onPause();
    }

    @Override
    public void onSucceeded(final FingerprintManager.AuthenticationResult authenticationResult) {
        // Callbacks can arrive after the fragment has detached; each handler returns early in that
        // case, because the binding and resources need an attached fragment.
        if (getActivity() == null) {
            return;
        }
        getActivity().setResult(Activity.RESULT_OK);

        binding.fingerprintStatus.setText(R.string.fingerprint_success);
        binding.fingerprintIcon.setImageDrawable(successIcon);
        scheduleRunnable(finishRunnable, 600);
    }

    @Override
    public void onError(final int errorCode, final CharSequence errString) {
        if (getActivity() == null) {
            return;
        }

        // A local string is preferred. Unlisted codes map to the generic unable-to-process text.
        showErrorMessage(getErrorMessageRes(errorCode) > 0 ? getText(getErrorMessageRes(errorCode)) : errString);
        scheduleRunnable(finishRunnable, 600);
    }

    @Override
    public void onHelp(final int helpCode, final CharSequence helpString) {
        if (getActivity() == null) {
            return;
        }

        // Help codes without a local message map to 0, so the platform's own help text is shown.
        showErrorMessage(getAcquiredMessageRes(helpCode) > 0 ? getText(getAcquiredMessageRes(helpCode)) : helpString);
        scheduleRunnable(resetRunnable, 1200);
    }

    @Override
    public void onFailed() {
        if (getActivity() == null) {
            return;
        }

        showErrorMessage(getText(R.string.fingerprint_failed));
        scheduleRunnable(resetRunnable, 1200);
    }

    /**
     * Removing before posting keeps at most one pending copy of each runnable. For example, two
     * failures 500 ms apart reset the hint 1200 ms after the second one.
     */
    private void scheduleRunnable(Runnable runnable, long delay) {
        binding.fingerprintIcon.removeCallbacks(runnable);
        binding.fingerprintIcon.postDelayed(runnable, delay);
    }

    private void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Puts back the hint text, hint color and plain fingerprint icon after a help or failure
     * message.
     */
    private void resetHint() {
        if (getActivity() == null) {
            return;
        }

        binding.fingerprintStatus.setText(R.string.fingerprint_hint);
        binding.fingerprintStatus.setTextColor(getContext().getColor(R.color.fingerprint_hint));
        binding.fingerprintIcon.setImageDrawable(fingerprintIcon);
    }

    /**
     * Shows the message in the error color with the error icon; the caller schedules whatever
     * happens next.
     */
    private void showErrorMessage(CharSequence message) {
        binding.fingerprintStatus.setText(message);
        binding.fingerprintStatus.setTextColor(getContext().getColor(R.color.error));
        binding.fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_error);
    }

    /*
     * Map error codes to String resource ids that describe error messages.
     * These error codes are defined in {@link FingerprintManager}.
     */
    @StringRes
    private static int getErrorMessageRes(int id) {
        // UNABLE_TO_PROCESS and every unlisted code share the default text, so this method never
        // returns 0.
        switch (id) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                return R.string.fingerprint_error_canceled;
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                return R.string.fingerprint_error_hw_not_available;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                return R.string.fingerprint_error_lockout;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                return R.string.fingerprint_error_no_space;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                return R.string.fingerprint_error_timeout;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                // Fall through to default
            default:
                return R.string.fingerprint_error_unable_to_process;
        }
    }

    /*
     * Map fingerprint-acquired codes to String. These should be used for informative on-screen
     * messages, not for error messages.
     */
    @StringRes
    private static int getAcquiredMessageRes(int id) {
        // Returns 0 for codes without a local message; onHelp treats 0 as a signal to use the
        // platform string.
        switch (id) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                return R.string.fingerprint_acquired_imager_dirty;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                return R.string.fingerprint_acquired_insufficient;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                return R.string.fingerprint_acquired_partial;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                return R.string.fingerprint_acquired_too_fast;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                return R.string.fingerprint_acquired_too_slow;
            default:
                return 0;
        }
    }
}
