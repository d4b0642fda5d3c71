/*
 * Keeps one AES key in the Android KeyStore that can only be used after a fingerprint check,
 * builds a FingerprintManager.CryptoObject around a cipher made from that key, and forwards the
 * system's authentication callbacks to a single FingerprintCallback. The usual order is reset() to
 * generate the key, then getCryptoObject() to load it and initialise the cipher, then
 * startListening() to start the scan with it, and stopListening() to end the scan. Callbacks go to
 * whichever callback the latest startListening() registered. The selfCancelled flag, shared
 * between stopListening() and the callbacks, hides the cancel error that stopListening() itself
 * causes. One instance per process is shared through getInstance(), and it is built from the
 * application context.
 */
package com.garlevio.android.voicestorm.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Extends AuthenticationCallback so the helper itself is passed to authenticate() and receives the
 * scan results, which it then relays to the registered callback.
 */
@RequiresApi(Build.VERSION_CODES.M)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback implements FingerprintAuthenticator {
    private static final String KEY_NAME = "voicestorm_fingerprint_key";
    private static final String PKCS_7_PADDING = "PKCS7Padding";
    /**
     * The key is limited to CBC with PKCS7 padding in reset(), so this transformation must use the
     * same block mode and padding or the cipher cannot be initialised with the key.
     */
    private static final String CIPHER_SPEC = KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + PKCS_7_PADDING;
    private static final String TAG = "FingerprintHelper";

    /**
     * Created lazily and then shared, so the key, the callback and the cancellation state are
     * common to every caller.
     */
    private static FingerprintAuthenticator instance;

    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private KeyStore keyStore;
    private FingerprintAuthenticator.FingerprintCallback callback;
    private CancellationSignal cancellationSignal;
    /**
     * True only between a stopListening() call and the next callback event; used to tell a cancel
     * we asked for from one the system started.
     */
    private boolean selfCancelled;

    public static FingerprintAuthenticator getInstance(Context context) {
        if (instance == null) {
            // Only the application context is used, so the shared instance does not hold an
            // Activity.
            instance = new FingerprintHelper(context.getApplicationContext());
        }
        return instance;
    }

    private FingerprintHelper(Context context) {
        keyguardManager = context.getSystemService(KeyguardManager.class);
        fingerprintManager = context.getSystemService(FingerprintManager.class);
        try {
            // The KeyStore is only obtained here; every method calls load(null) on it before
            // reading or writing entries.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
    }

    /**
     * Checks if device has support for Fingerprint, user has enrolled at least one finger,
     * and the device is secure
     *
     * @return true if all conditions are met, otherwise false
     */
    @Override
    public boolean isAvailable() {
        // All three must hold: a secure lock screen, fingerprint hardware, and at least one
        // enrolled finger.
        return keyguardManager.isDeviceSecure() &&
                fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Determines if the fingerprint key exists in the KeyStore
     *
     * @return true if the key exists, false otherwise
     */
    @Override
    public boolean hasEnrolledFingerprints() {
        // Despite the name, this reports only whether the key alias exists, not whether
        // fingerprints are enrolled on the device.
        return keyExists(KEY_NAME);
    }

    /**
     * Return whether the given Key exists in the KeyStore
     *
     * @param key the name of the Key to query
     * @return true if it exists, false otherwise
     */
    public boolean keyExists(String key) {
        try {
            keyStore.load(null); /*Loads the Android KeyStore instance for subsequent operations*/
            return keyStore.containsAlias(key);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            // Errors are logged and the method falls through to false, so a KeyStore failure looks
            // the same to callers as a missing key.
            Log.e("FingerprintHelper", "java.security.KeyStoreException", e);
        }
        return false;
    }

    /**
     * Removes the fingerprint Key from the KeyStore.
     */
    @Override
    public void cancel() {
        // Deleting the key means hasEnrolledFingerprints() then returns false and
        // getCryptoObject() returns null until reset() is called again.
        deleteKeyByAlias(KEY_NAME);
    }

    public void deleteKeyByAlias(String key) {
        try {
            /*Loads the Android KeyStore instance for subsequent operations*/
            keyStore.load(null);
            keyStore.deleteEntry(key);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            // Failures are logged and not rethrown, so cancel() never throws.
            Log.e("FingerprintHelper", "java.security.KeyStoreException", e);
        }
    }

    /**
     * Reset the Cypher Key for FingerPrint storage in Android KeyStore
     */
    @Override
    public void reset() {

        try {
            /*Loads the Android KeyStore instance for subsequent operations*/
            keyStore.load(null);

            // The key may both encrypt and decrypt, and only with CBC and PKCS7 padding, matching
            // CIPHER_SPEC.
            KeyGenParameterSpec.Builder keyBuilder = new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(PKCS_7_PADDING);

            /*Configure this key so that the user has to confirm their
             * identity with a fingerprint each time they want to use it*/
            keyBuilder.setUserAuthenticationRequired(true);

            // Only on API 24 and up: enrolling a new finger then invalidates the key, and
            // getCryptoObject() hits KeyPermanentlyInvalidatedException and returns null.
            if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                keyBuilder.setInvalidatedByBiometricEnrollment(true);
            }


            // keyStore.getType() names the Android KeyStore provider, so the key is created inside
            // it and never leaves it.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    keyStore.getType());

            keyGenerator.init(keyBuilder.build());
            keyGenerator.generateKey();
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            // Unlike keyExists() and deleteKeyByAlias(), key generation failures are thrown as
            // unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null in two cases, when the key is missing and when it has been permanently
     * invalidated, which tells the caller to call reset(); any other KeyStore or cipher error is
     * thrown.
     */
    @Override
    public FingerprintManager.CryptoObject getCryptoObject() {
        try {
            keyStore.load(null);

            // Entries in the Android KeyStore have no password, so null is passed.
            SecretKey key = (SecretKey)keyStore.getKey(KEY_NAME, null);
            if (key == null) {
                Log.w(TAG, "createCryptoObject: Key \"" + KEY_NAME + "\" not found in KeyStore \'" + keyStore.getType() + "\'");
                return null;
            }

            Cipher cipher = Cipher.getInstance(CIPHER_SPEC);
            // A cipher whose key needs user authentication can be initialised here, but it can
            // only be used once the fingerprint check has unlocked it.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return new FingerprintManager.CryptoObject(cipher);
        } catch (KeyPermanentlyInvalidatedException e) {
            Log.e(TAG, "createCryptoObject: KeyPermanentlyInvalidatedException: " + e.getMessage());
            // This catch must stay before the multi-catch below, because
            // KeyPermanentlyInvalidatedException is a kind of InvalidKeyException and would
            // otherwise be thrown as a RuntimeException.
            return null;
        } catch (KeyStoreException | CertificateException
                 | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @Override
    public void startListening(FingerprintManager.CryptoObject cryptoObject, FingerprintAuthenticator.FingerprintCallback callback) {
        // The flag is cleared first so that a true value left over from an earlier session cannot
        // hide a real cancel error in this one.
        this.selfCancelled = false;
        this.callback = callback;
        // A new signal is needed for each scan, and it is the one stopListening() cancels.
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void stopListening() {
        // Does nothing when no scan is running, and clearing the signal afterwards makes repeated
        // calls harmless.
        if (cancellationSignal != null) {
            // The flag must be set before cancel(), since the cancel error it triggers arrives
            // through onAuthenticationError.
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.i(TAG, "onAuthenticationError: errorCode: " + errMsgId + ", errString: " + errString + ", selfCancelled: " + selfCancelled);

        // Example: stopListening() sets selfCancelled, then the system reports
        // FINGERPRINT_ERROR_CANCELED, so the error is swallowed and the flag is cleared. A cancel
        // the helper did not request, or any other error code, goes to the callback.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED && selfCancelled) {
            selfCancelled = false;
        } else if (callback != null) {
            callback.onError(errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.i(TAG, "onAuthenticationHelp: helpCode: " + helpMsgId + ", helpString: " + helpString);
        // The callback is null until the first startListening(), so events that arrive before it
        // are only logged.
        if (callback != null) {
            callback.onHelp(helpMsgId, helpString);
        }
        // Any event that is not a self-requested cancel clears the flag, so a later system cancel
        // is reported.
        selfCancelled = false;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.i(TAG, "onAuthenticationSucceeded: result: " + result);
        if (callback != null) {
            callback.onSucceeded(result);
        }
        selfCancelled = false;
    }

    @Override
    public void onAuthenticationFailed() {
        Log.i(TAG, "onAuthenticationFailed: ");
        if (callback != null) {
            callback.onFailed();
        }
        selfCancelled = false;
    }
}
