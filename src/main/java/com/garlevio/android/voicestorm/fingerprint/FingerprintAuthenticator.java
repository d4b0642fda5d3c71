/*
 * Abstracts fingerprint hardware access. Callers check isAvailable and hasEnrolledFingerprints,
 * take the CryptoObject from getCryptoObject, then call startListening with a FingerprintCallback.
 * That callback receives error, success, failure and help events until stopListening is called.
 */
package com.garlevio.android.voicestorm.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface FingerprintAuthenticator {

    void startListening(@NonNull FingerprintManager.CryptoObject cryptoObject, @NonNull FingerprintCallback cb);

    boolean isAvailable();

    boolean hasEnrolledFingerprints();

    void cancel();

    void reset();

    @Nullable
    FingerprintManager.CryptoObject getCryptoObject();

    void stopListening();

    interface FingerprintCallback {

        void onError(int errorCode, CharSequence err);

        void onSucceeded(final FingerprintManager.AuthenticationResult authentication);

        void onFailed();

        void onHelp(int helpCode, CharSequence help);
    }
}
