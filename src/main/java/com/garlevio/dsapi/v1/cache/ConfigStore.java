/*
 * Keeps a string-to-string settings map on disk for one app context. The whole map is sealed under
 * a single private SharedPreferences entry, and each value inside it is also sealed on its own
 * with a secondary key. The constructor loads a key blob from a private index file and opens the
 * stored map. It rebuilds both from scratch when the file is missing or anything fails to validate
 * or decrypt. Reads go through getString, which falls back to the current account entry for
 * account-scoped keys. Writes go through ConfigEditor, which changes the shared in-memory map and
 * reaches disk only on commit.
 */
package com.garlevio.dsapi.v1.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.dsapi.v1.DsApiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ConfigStore {
    private SharedPreferences prefs = null;
    /**
     * The opened outer map; each value in it is still sealed with the secondary key and is opened
     * only when read. Every ConfigEditor made by edit() changes this same map.
     */
    private Map<String, String> values = null;
    /**
     * Key blob read from the index file; it is null only while the constructor is recovering, and
     * a null after the loop makes the constructor throw.
     */
    private byte[] key = null;
    private String androidId = null;
    /**
     * Static, so it outlives individual store instances and records that an index file had to be
     * created since the last consumeResetFlag call.
     */
    private static boolean resetFlag = false;

    ConfigStore(Context context) {
        this.androidId = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
        final String indexName = "cache_index";
        // Two passes: a failed first pass resets the store, and the second pass then finds a fresh
        // key blob and no stored entry, so it breaks with an empty map. If the second pass also
        // fails, key stays null and the check after the loop throws.
        for (int i = 0; i < 2; ++i) {
            try {
                FileInputStream file = context.openFileInput(indexName);
                key = DsApiUtils.readStream(file);
                file.close();
            } catch (FileNotFoundException e) {
                key = null;
                resetFlag = true;
                resetStore(context, androidId);
                continue;
            } catch (Exception e) {
                Log.e("Configuration", "Unrecoverable configuration corruption detected", e);
                throw new RuntimeException(e);
            }
            // A blob that doesn't validate for this device id is handled like a missing file,
            // except that the reset flag is left alone.
            if (!DsApiCrypto.isValidKeyBlob(key, androidId)) {
                Log.e("Configuration", "Configuration corruption detected");
                key = null;
                resetStore(context, androidId);
                continue;
            }
            prefs = context.getSharedPreferences("general", Context.MODE_PRIVATE);
            String encrypted = prefs.getString("general", null);
            // With no stored entry, values stays null and becomes an empty map after the loop.
            if (encrypted == null) {
                // If no value stored, break out of the loop
                break;
            }
            try {
                final String plaintext = DsApiCrypto.openWithKey(encrypted, key, androidId);
                values = new Gson().fromJson(plaintext,
                    new TypeToken<HashMap<String, String>>(){}.getType());
                break;
            } catch (Exception e) {
                Log.e("Configuration", "Configuration corruption detected", e);
                key = null;
                resetStore(context, androidId);
            }
        }
        if (prefs == null || key == null) {
            throw new RuntimeException("Could not access shared preferences");
        }
        if (values == null) {
            values = new HashMap<>();
        }
    }

    /**
     * Clears every entry in the "general" preferences file, then replaces the index file with a
     * new key blob for the device id. commit writes synchronously, so the wipe is done before the
     * blob is written. Any write failure becomes a RuntimeException.
     */
    private static void resetStore(Context context, String androidId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("general",
            Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        final String indexName = "cache_index";
        try {
            FileOutputStream file = context.openFileOutput(indexName, Context.MODE_PRIVATE);
            byte[] blob = DsApiCrypto.buildKeyBlob(androidId);
            file.write(blob);
            file.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * Convenience functions
     */

    static boolean consumeResetFlag() {
        // Read-and-clear: only the first call after a reset returns true.
        boolean flag = resetFlag;
        resetFlag = false;
        return flag;
    }

    /**
     * Any stored text other than "true", ignoring case, yields false. An absent key yields the
     * default because the default is passed through in its string form.
     */
    boolean getBoolean(String key, boolean defaultValue) {
        try {
            return Boolean.parseBoolean(
                getString(key, Boolean.toString(defaultValue)));
        } catch (Exception e) {
            Log.w("Configuration", "Boolean parse error", e);
            return defaultValue;
        }
    }

    /**
     * An absent key returns the default through its string form. Null, non-numeric or out-of-range
     * text makes parseInt throw, so the default is returned and a warning is logged.
     */
    int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(
                getString(key, Integer.toString(defaultValue)));
        } catch (Exception e) {
            Log.w("Configuration", "Integer parse error", e);
            return defaultValue;
        }
    }

    long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(
                getString(key, Long.toString(defaultValue)));
        } catch (Exception e) {
            Log.w("Configuration", "Long parse error", e);
            return defaultValue;
        }
    }

    /**
     * Top-level entries take priority. An account-scoped key (one in DsApiPersister.accountKeys)
     * that is not found there is read from the current account entry instead. Only found values
     * are opened with the secondary key; the default comes back as given. For example, once
     * DsApiPersister writes an account, its access token exists only in the account list, so
     * reading that key takes the second path.
     */
    String getString(String key, String defaultValue) {
        String raw;
        if (values.containsKey(key)) {
            raw = values.get(key);
        } else {
            if (!DsApiPersister.accountKeys.contains(key)) {
                return defaultValue;
            }
            Map<String, String> account = getCurrentAccount();
            if (account == null || !account.containsKey(key)) {
                return defaultValue;
            }
            raw = account.get(key);
        }
        return DsApiCrypto.openWithSecondaryKey(raw, this.key, androidId);
    }

    /**
     * Parses the account list under pref111 afresh on each call, so changes to the returned list
     * reach disk only when serialized back through an editor. Missing, empty or malformed JSON
     * gives an empty list.
     */
    List<Map<String, String>> getAccountList() {
        if (!values.containsKey("pref111")) {
            return new ArrayList<>();
        }
        String json = getString("pref111", null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            return new Gson().fromJson(json,
                new TypeToken<List<Map<String, String>>>(){}.getType());
        } catch (JsonSyntaxException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns an empty map when there are no accounts, but null when pref112 is missing (read as
     * -1) or lies past the end; getString treats both as not found. Example: two accounts with
     * pref112 = 2 gives null.
     */
    Map<String, String> getCurrentAccount() {
        List<Map<String, String>> list = getAccountList();
        if (list.isEmpty()) {
            return new HashMap<>();
        }
        final int index = getInt("pref112", -1);
        if (index < 0 || list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Opens in place only the keys listed in DsApiPersister.encryptedKeys, leaving the other
     * values sealed, and returns the same map.
     */
    Map<String, String> decryptValues(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (DsApiPersister.encryptedKeys.contains(entry.getKey()) && entry.getValue() != null) {
                entry.setValue(
                    DsApiCrypto.openWithSecondaryKey(entry.getValue(), key, androidId));
            }
        }
        return values;
    }

    /**
     * Seals every non-null value in place with the secondary key. Null values are left as they
     * are, and writeAccounts reads them as removals.
     */
    Map<String, String> encryptValues(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                entry.setValue(
                    DsApiCrypto.sealWithSecondaryKey(entry.getValue(), key, androidId));
            }
        }
        return values;
    }

    /*
     * Editor
     */

    ConfigEditor edit() {
        return new ConfigEditor(prefs.edit());
    }

    /**
     * Stages changes directly in the outer store's values map, so getString on the same store sees
     * them at once, even before commit.
     */
    final class ConfigEditor {
        private SharedPreferences.Editor editor = null;

        private ConfigEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * Seals the entire map into the editor before writing, so every commit rewrites the whole
         * map. A store opened before another store's commit would write back stale values.
         */
        boolean commit() {
            flushEncrypted();
            return editor.commit();
        }

        // Stores the whole value map, encrypted, under a single preference
        private void flushEncrypted() {
            // An empty map removes the entry, so clearAll followed by commit leaves nothing under
            // "general". If sealing throws, the error is only logged and commit still runs without
            // touching that entry.
            if (values == null || values.isEmpty()) {
                editor.remove("general");
            } else {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    String plaintext = gson.toJson(values, type);
                    String encrypted = DsApiCrypto.sealWithKey(plaintext, key, androidId);
                    editor.putString("general", encrypted);
                } catch (Exception e) {
                    Log.e("Configuration", "Configuration corruption detected", e);
                }
            }
        }

        ConfigEditor clearAll() {
            values.clear();
            return this;
        }

        ConfigEditor remove(String key) {
            values.remove(key);
            return this;
        }

        /**
         * Drops every listed key that is present; keys not in the map are ignored.
         */
        ConfigEditor removeKeys(Collection<String> keys) {
            values.keySet().removeAll(keys);
            return this;
        }

        ConfigEditor putInt(String key, int value) {
            putString(key, Integer.toString(value));
            return this;
        }

        /**
         * A null value removes the key. Other values are sealed with the secondary key before
         * going into the map, matching what getString opens.
         */
        ConfigEditor putString(String key, String value) {
            if (value == null) {
                remove(key);
            } else {
                String encrypted = DsApiCrypto.sealWithSecondaryKey(value, ConfigStore.this.key, androidId);
                values.put(key, encrypted);
            }
            return this;
        }
    }
}
