/*
 * Stores login sessions, a list of accounts, tokens and small flags on top of ConfigStore. Every
 * call opens a fresh ConfigStore, which reads and decrypts the whole stored map, and each write
 * commits that whole map again. So one write must commit before the next store is opened, or its
 * change is lost. Account-scoped keys live inside a serialized list of per-account maps under
 * pref111, with the current position in pref112. Reads of those keys fall through to the current
 * entry, and writeAccounts strips them from the top level. Account objects are built from entries
 * whose identity fields are opened with decryptValues.
 */
package com.garlevio.dsapi.v1.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.util.FileUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * Persists configuration values between sessions.
 */
public class DsApiPersister {
    /**
     * Keys in the encrypted map; renaming any of them orphans data already saved under the old
     * name.
     */
    private static final String PREF_VERSION_CODE       = "pref101";
    private static final String PREF_ACCESS_TOKEN       = "pref102";
    private static final String PREF_EXPIRATION_DATE    = "pref103";
    private static final String PREF_USER_ID            = "pref104";
    private static final String PREF_USER_HANDLE        = "pref105";
    private static final String PREF_UNUSED_DEFAULT_URL = "pref106";
    private static final String PREF_LAST_HOST          = "pref107";
    private static final String PREF_UNUSED_PENDING     = "pref108";
    private static final String PREF_FCM_TOKEN          = "pref109";
    private static final String PREF_FCM_TOKEN_VERSION  = "pref110";
    private static final String PREF_ACCOUNT_LIST       = "pref111";
    private static final String PREF_CURRENT_ACCOUNT    = "pref112";
    private static final String PREF_SPHERE_ID          = "pref113";
    private static final String PREF_SPHERE_NAME        = "pref114";
    private static final String PREF_REFRESH_TOKEN      = "pref115";
    private static final String PREF_DEVICE_ID          = "pref116";
    private static final String PREF_USER_COLOR         = "pref117";
    private static final String PREF_ACKNOWLEDGED_FLAG  = "pref118";
    private static final String PREF_FCM_REGISTERED     = "pref119";
    private static final String PREF_SQUARE_LOGO_URL    = "pref120";
    private static final String PREF_TEST_THINGS        = "pref121";
    private static final String PREF_SHOWN_ONCE         = "pref122";
    private static final String PREF_CLIENT_ID          = "pref123";

    /**
     * Keys kept per account: setString routes them to the current account entry,
     * ConfigStore.getString reads them from it, and writeAccounts removes any top-level copies.
     */
    static final List<String> accountKeys = Arrays.asList(
        PREF_CLIENT_ID,
        PREF_ACCESS_TOKEN, PREF_EXPIRATION_DATE, PREF_REFRESH_TOKEN, PREF_DEVICE_ID,
        PREF_USER_ID, PREF_USER_HANDLE, PREF_SPHERE_ID, PREF_SPHERE_NAME,
        PREF_LAST_HOST, PREF_USER_COLOR, PREF_SQUARE_LOGO_URL,
        PREF_ACKNOWLEDGED_FLAG, PREF_FCM_REGISTERED);
    /**
     * Keys that decryptValues opens when Account objects are built; they cover every field Account
     * reads. Tokens and the other account keys stay sealed in those maps.
     */
    static final List<String> encryptedKeys = Arrays.asList(
        PREF_CLIENT_ID,
        PREF_USER_ID, PREF_USER_HANDLE, PREF_SPHERE_ID, PREF_SPHERE_NAME,
        PREF_USER_COLOR, PREF_ACKNOWLEDGED_FLAG);
    /**
     * Keys that saveAccount always puts with null, so they are removed from the saved account
     * entry.
     */
    static final List<String> clearedKeys = Arrays.asList(
        PREF_UNUSED_DEFAULT_URL, PREF_UNUSED_PENDING, PREF_TEST_THINGS);

    private static final SimpleDateFormat dateFormat;

    static {
        // SimpleDateFormat keeps mutable parse state, so each use is locked on this object. Times
        // are stored as UTC text without a zone suffix.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static final List<String> tooltipIds = Arrays.asList(
            "tooltip_id_home_activity_overlay",
            "tooltip_id_broadcast_acknowledge",
            "tooltip_id_first_switch",
            "tooltip_id_first_add",
            "tooltip_id_show_live_stream_welcome_dialog",
            "popup_id_save_post",
            "id_save_post_icon_badge",
            "id_save_post_menu_badge");

    public static synchronized boolean consumeResetFlag(Context context) {
        return ConfigStore.consumeResetFlag();
    }

    /**
     * Clears all stored values when the installed version code is lower than the one last written.
     * For example, stored 42 with 41 installed clears; a missing stored code reads as 0 and never
     * clears. Errors, including a failed store open, are only logged.
     */
    public static synchronized void clearIncompatiblePrefs(Context context) {
        try {
            final PackageInfo packageInfo = getPackageInfo(context);
            ConfigStore prefs = openStore(context);
            int oldVersionCode = prefs.getInt(PREF_VERSION_CODE, 0);
            if (packageInfo.versionCode < oldVersionCode) {
                Log.w("DsApiPersister",
                    "Clearing incompatible version preferences (" + oldVersionCode + ")");
                clearPreferences(context);
            }
        } catch (Exception e) {
            Log.e("DsApiPersister", "initPreferences", e);
        }
    }

    /**
     * Restores the session from the current account. The tenant is changed only when a client id
     * is stored, while host and sphere id are set even when missing (as null and 0).
     */
    public static synchronized void initHostname(Context context) {
        try {
            ConfigStore prefs = openStore(context);
            DsApiSession session = DsApiSession.getInstance();
            final String clientId = prefs.getString(PREF_CLIENT_ID, null);
            if (!TextUtils.isEmpty(clientId)) {
                session.setTenant(clientId);
            }
            session.setHost(prefs.getString(PREF_LAST_HOST, null));
            session.setSphereId(prefs.getLong(PREF_SPHERE_ID, 0));
        } catch (Exception e) {
            Log.e("DsApiPersister", "Exception in initHostname", e);
        }
    }

    /**
     * Account-scoped reads resolve against the current account. An expiration that is absent or
     * doesn't parse stays null, which makes isInvalid return true.
     */
    public static AccessSettings getAccessSettings(Context context) {
        ConfigStore prefs = openStore(context);
        String accessToken = prefs.getString(PREF_ACCESS_TOKEN, null);
        String expirationDateRaw = prefs.getString(PREF_EXPIRATION_DATE, null);
        Date expirationDate = null;
        if (!TextUtils.isEmpty(expirationDateRaw)) {
            try {
                synchronized (dateFormat) {
                    expirationDate = dateFormat.parse(expirationDateRaw);
                }
            } catch (ParseException e) {
                // leave it null
            }
        }
        int userId = prefs.getInt(PREF_USER_ID, 0);
        return new AccessSettings(accessToken, expirationDate, userId);
    }

    /**
     * Both values come from the current account entry and are null when absent.
     */
    public static RefreshSettings getRefreshSettings(Context context) {
        ConfigStore prefs = openStore(context);
        String refreshToken = prefs.getString(PREF_REFRESH_TOKEN, null);
        String deviceId = prefs.getString(PREF_DEVICE_ID, null);
        return new RefreshSettings(refreshToken, deviceId);
    }

    public static synchronized int getAccountCount(Context context) {
        ConfigStore prefs = openStore(context);
        return prefs.getAccountList().size();
    }

    /**
     * Positions in the returned list match the indexes used by setCurrentAccountIndex and
     * removeAccount.
     */
    public static synchronized List<Account> getAccounts(Context context) {
        ConfigStore prefs = openStore(context);
        List<Map<String, String>> accountList = prefs.getAccountList();
        return toAccountList(prefs, accountList);
    }

    /**
     * Copies each entry before opening it, so the caller's maps keep their sealed values; list
     * order, and so each index, is preserved.
     */
    private static List<Account> toAccountList(ConfigStore prefs, List<Map<String, String>> accountList) {
        List<Account> out = new ArrayList<>();
        for (int i = 0; i < accountList.size(); i++) {
            Map<String, String> incoming = accountList.get(i);
            Map<String, String> outgoing = new HashMap<>(incoming);
            prefs.decryptValues(outgoing);
            out.add(new Account(outgoing));
        }
        return out;
    }

    /**
     * Account-scoped, so it is written into the current account entry.
     */
    public static void setAcknowledgedFlag(Context context, boolean value) {
        setBoolean(context, PREF_ACKNOWLEDGED_FLAG, value);
    }

    public static boolean isAcknowledgedFlag(Context context) {
        return getBoolean(context, PREF_ACKNOWLEDGED_FLAG);
    }

    public static void setFcmRegistered(Context context, boolean value) {
        setBoolean(context, PREF_FCM_REGISTERED, value);
    }

    public static boolean isFcmRegistered(Context context) {
        return getBoolean(context, PREF_FCM_REGISTERED);
    }

    // Returns true if this flag hasn't been set
    public static boolean markShownOnce(Context context, String id) {
        return markShown(context, id, true);
    }

    // Returns true if this flag hasn't been shown
    public static boolean markShown(Context context, String id, boolean mark) {
        Map<String, Boolean> map = loadShownMap(context);
        if (map == null) {
            map = new HashMap<>(1);
        }
        boolean shown = false;
        Boolean flag = map.get(id);
        if (flag != null && flag) {
            shown = true;
        }
        if (!shown) {
            // also consult the separately stored boolean preference for this id
            shown = clearShownFlag(context, id);
            // clearShownFlag commits through its own store before saveShownMap opens another, so
            // the map write does not bring the removed key back.
            if (mark) {
                map.put(id, true);
                saveShownMap(context, map);
            }
        }
        return !shown;
    }

    /**
     * Returns null when nothing is stored; malformed JSON makes Gson throw to the caller.
     */
    private static Map<String, Boolean> loadShownMap(Context context) {
        ConfigStore prefs = openStore(context);
        String data = prefs.getString(PREF_SHOWN_ONCE, null);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Boolean>>() {}.getType();
            return gson.fromJson(data, type);
        }
        return null;
    }

    /**
     * An empty map removes the key rather than storing an empty JSON object.
     */
    private static void saveShownMap(Context context, Map<String, Boolean> map) {
        ConfigStore prefs = openStore(context);
        if (map == null || map.isEmpty()) {
            prefs.edit()
                .remove(PREF_SHOWN_ONCE)
                .commit();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Boolean>>() {}.getType();
            String data = gson.toJson(map, type);
            prefs.edit()
                .putString(PREF_SHOWN_ONCE, data)
                .commit();
        }
    }

    // Reads and removes a boolean preference stored under the given key
    private static boolean clearShownFlag(Context context, String key) {
        // Returns false when absent. Any text other than "true" also returns false, but the entry
        // is removed either way.
        ConfigStore prefs = openStore(context);
        String storedValue = prefs.getString(key, null);
        if (storedValue == null) {
            return false;
        }
        prefs.edit().remove(key).commit();
        return Boolean.parseBoolean(storedValue);
    }

    /**
     * Read from the current account when it isn't stored at the top level; 0 when absent.
     */
    public static long getSphereId(Context context) {
        return getLong(context, PREF_SPHERE_ID);
    }

    /**
     * Account-scoped keys go into the current account entry and other keys go to the top level. A
     * null value removes the key in both paths.
     */
    public static void setString(Context context, String key, String value) {
        if (accountKeys.contains(key)) {
            int index = getCurrentAccountIndex(context);
            if (index >= 0) {
                Map<String, String> map = new HashMap<>();
                map.put(key, value);
                updateAccountAt(context, index, map);
            } else {
                Log.w("DsApiPersister", "setString: no current account index");
            }
        } else {
            ConfigStore prefs = openStore(context);
            prefs.edit()
                .putString(key, value)
                .commit();
        }
    }

    /**
     * Returns the opened value, or null when absent.
     */
    public static String getString(Context context, String key) {
        ConfigStore prefs = openStore(context);
        return prefs.getString(key, null);
    }

    /**
     * Missing or unparseable values read as 0.
     */
    public static long getLong(Context context, String key) {
        ConfigStore prefs = openStore(context);
        return prefs.getLong(key, 0);
    }

    /**
     * Stored as the text "true" or "false", so it reads back through getBoolean.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        setString(context, key, Boolean.toString(value));
    }

    public static boolean getBoolean(Context context, String key) {
        ConfigStore prefs = openStore(context);
        return prefs.getBoolean(key, false);
    }

    /**
     * Stores a color as hex text through Utilities.colorToHex; null removes the key.
     */
    public static void setInteger(Context context, String key, @ColorInt Integer value) {
        setString(context, key, value != null ? Utilities.colorToHex(value) : null);
    }

    /**
     * Empty or missing text gives null, as does text that parseColorOrNull rejects.
     */
    @Nullable
    public static Integer getInteger(Context context, String key) {
        String data = getString(context, key);
        return !TextUtils.isEmpty(data) ? Utilities.parseColorOrNull(data) : null;
    }

    public static void saveAccount(Context context,
                                   String token, Date expirationDate, String refreshToken,
                                   String deviceId, DsApiUser currentUser,
                                   String clientId, String lastHost, long sphereId,
                                   @Nullable DsApiAuthGetSphere sphere,
                                   @Nullable String squareLogoUrl, @ColorInt Integer color) {
        // Optional values are put only when present. An existing entry therefore keeps its earlier
        // refresh token, device id, sphere name, color and square logo URL. Keys put with null, such
        // as an absent expiration date, are removed from the entry.
        Map<String, String> values = new HashMap<>();
        if (!TextUtils.isEmpty(refreshToken)) {
            values.put(PREF_REFRESH_TOKEN, refreshToken);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            values.put(PREF_DEVICE_ID, deviceId);
        }
        values.put(PREF_ACCESS_TOKEN, token);
        synchronized (dateFormat) {
            values.put(PREF_EXPIRATION_DATE,
                expirationDate != null ? dateFormat.format(expirationDate) : null);
        }
        values.put(PREF_USER_ID, String.valueOf(currentUser.id));
        // Uses the first non-empty of handle and email, and otherwise the display name, even if
        // that is empty.
        String handle = !TextUtils.isEmpty(currentUser.handle) ? currentUser.handle :
            (!TextUtils.isEmpty(currentUser.email) ? currentUser.email : currentUser.displayName);
        values.put(PREF_USER_HANDLE, handle);
        values.put(PREF_CLIENT_ID, clientId);
        values.put(PREF_LAST_HOST, lastHost);
        // Stored as decimal text so that Account and getLong can parse it back.
        values.put(PREF_SPHERE_ID, String.valueOf(sphereId));
        if (sphere != null && !TextUtils.isEmpty(sphere.name)) {
            values.put(PREF_SPHERE_NAME, sphere.name);
        }
        if (color != null) {
            values.put(PREF_USER_COLOR, Utilities.colorToHex(color));
        }
        if (!TextUtils.isEmpty(squareLogoUrl)) {
            values.put(PREF_SQUARE_LOGO_URL, squareLogoUrl);
        }
        for (String key : clearedKeys) {
            values.put(key, null);
        }
        // Matches an existing entry by user id and sphere id. Without a match, the values become a
        // new entry, which also becomes current.
        updateAccount(context, currentUser.id, sphereId, values);
    }

    @NonNull
    public static File getLogoDirectory(@NonNull Context context) {
        final File filesDir = context.getFilesDir();
        return new File(filesDir, "sphere-logos");
    }

    @NonNull
    public static File getLogoFile(@NonNull Context context, long sphereId) {
        final File logos = getLogoDirectory(context);
        // Hex with at least eight digits, e.g. sphere 255 gives sphere-logo-000000ff; larger ids
        // print more digits. No extension is added.
        final String name = String.format(Locale.US, "sphere-logo-%1$08x", sphereId);
        return new File(logos, name);
    }

    /**
     * Requires a positive sphere id and a non-empty URL, and throws IllegalArgumentException
     * otherwise.
     */
    public static void saveSphereLogo(Context context, long sphereId, String logoUrl) {
        if (sphereId <= 0) {
            throw new IllegalArgumentException("saveImage: sphereId is " + sphereId);
        }
        if (TextUtils.isEmpty(logoUrl)) {
            throw new IllegalArgumentException("saveImage: url is empty");
        }
        // Ensure directory exists
        final File dir = getLogoDirectory(context);
        // mkdirs returns false when the directory already exists, and then stale .png files are
        // deleted. Names from getLogoFile carry no .png suffix, so they are not matched.
        if (!dir.mkdirs()) {
            deleteOldLogos(dir);
        }
        final File logoFile = getLogoFile(context, sphereId);
        try {
            downloadLogo(context, logoFile, logoUrl);
        } catch (IOException e) {
            Log.e("DsApiPersister", "saveImage: IOException", e);
        }
    }

    /**
     * Interrupt and download failures are only logged, so the caller gets no error and no new
     * file. The Glide future blocks the calling thread until the download ends.
     */
    private static void downloadLogo(Context context, File logoFile, String logoUrl)
        throws IOException {
        try {
            // Blocks until the image has been downloaded, then copies it to the destination
            final File image = com.bumptech.glide.Glide.with(context)
                .downloadOnly()
                .load(logoUrl)
                .submit()
                .get();
            FileUtils.copyFile(image, logoFile);
        } catch (InterruptedException e) {
            Log.e("DsApiPersister", "java.lang.InterruptedException", e);
        } catch (ExecutionException e) {
            Log.e("DsApiPersister", "java.util.concurrent.ExecutionException", e);
        }
    }

    /**
     * Scan the given directory and delete any old (.png) files we find.
     * @param dir The directory to search
     */
    private static void deleteOldLogos(File dir) {
        // Matches by name suffix alone.
        final File[] pngs = dir.listFiles(
            (dir1, name) -> isPngName(dir1, name));
        Log.d("DsApiPersister", "deleteOldPngFiles: " + Arrays.toString(pngs));
        for (File file: pngs) {
            // ignore return flag
            file.delete();
        }
    }

    private static boolean isPngName(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Null values remove the tokens, device id and acknowledged flag from the entry matching the
     * user and sphere. The account itself stays in the list.
     */
    public static void clearAccountSession(Context context, long userId, long sphereId) {
        Map<String, String> values = new HashMap<>();
        values.put(PREF_ACCESS_TOKEN, null);
        values.put(PREF_EXPIRATION_DATE, null);
        values.put(PREF_REFRESH_TOKEN, null);
        values.put(PREF_DEVICE_ID, null);
        values.put(PREF_ACKNOWLEDGED_FLAG, null);
        updateAccount(context, userId, sphereId, values);
    }

    /**
     * Writes straight to a known position, which also becomes the current index.
     */
    private static synchronized void updateAccountAt(Context context, int index, Map<String, String> values) {
        try {
            ConfigStore prefs = openStore(context);
            writeAccounts(context, prefs, index, values);
        } catch (Exception e) {
            Log.e("DsApiPersister", "Exception in updateAccount", e);
        }
    }

    /**
     * Entries are decrypted only to match ids; writeAccounts re-reads the sealed list itself.
     */
    private static synchronized void updateAccount(Context context, long userId, long sphereId, Map<String, String> values) {
        try {
            ConfigStore prefs = openStore(context);
            List<Account> list = toAccountList(prefs, prefs.getAccountList());
            int index = findAccountIndex(list, userId, sphereId);
            writeAccounts(context, prefs, index, values);
        } catch (Exception e) {
            Log.e("DsApiPersister", "Exception in updateAccount", e);
        }
    }

    /**
     * Seals the caller's map in place, then merges it into the entry at index, where null removes
     * a key, or appends it when index is -1. One commit then writes the list, the version code and
     * that position as current, and drops top-level copies of account keys. Example: three entries
     * and no match give index 3 and pref112 = 3.
     */
    private static void writeAccounts(Context context, ConfigStore prefs, int index, Map<String, String> values) {
        try {
            // Convert new values so we can apply them to the account map
            prefs.encryptValues(values);
            List<Map<String, String>> accountList = prefs.getAccountList();
            if (index != -1) {
                // Update current account
                Map<String, String> oldValues = accountList.get(index);
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (entry.getValue() == null) {
                        oldValues.remove(entry.getKey());
                    } else {
                        oldValues.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                // Found a new account to remember! Overwrite the index
                index = accountList.size();
                accountList.add(values);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<Map<String, String>>>(){}.getType();
            // putString seals this JSON again with the secondary key, and getAccountList opens it
            // through getString.
            String serialized = gson.toJson(accountList, type);
            PackageInfo packageInfo = getPackageInfo(context);
            prefs.edit()
                .putInt(PREF_VERSION_CODE, packageInfo.versionCode)
                .putString(PREF_ACCOUNT_LIST, serialized)
                .putInt(PREF_CURRENT_ACCOUNT, index)
                .removeKeys(accountKeys)
                .commit();
        } catch (Exception e) {
            Log.e("DsApiPersister", "Exception in updateAccount", e);
        }
    }

    private static int findAccountIndex(List<Account> list, long userId, long sphereId) {
        for (int i = 0; i < list.size(); i++) {
            if (matchesAccount(list.get(i), userId, sphereId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Zero ids never match, so an entry missing either id is never updated in place.
     */
    private static boolean matchesAccount(Account element, long userId, long sphereId) {
        return element != null
            && element.userId != 0
            && element.userId == userId
            && element.sphereId != 0
            && element.sphereId == sphereId;
    }

    /**
     * Defaults to 0 when unset, whereas switchToAccount and ConfigStore.getCurrentAccount read a
     * missing index as -1.
     */
    public static synchronized int getCurrentAccountIndex(Context context) {
        ConfigStore prefs = openStore(context);
        return prefs.getInt(PREF_CURRENT_ACCOUNT, 0);
    }

    // Stash the index of this account
    public static synchronized void setCurrentAccountIndex(Context context, int index) {
        openEditor(context)
            .putInt(PREF_CURRENT_ACCOUNT, index)
            .commit();
    }

    // Clear the index of the current account
    public static synchronized void clearCurrentAccountIndex(Context context) {
        openEditor(context)
            .remove(PREF_CURRENT_ACCOUNT)
            .commit();
    }

    /**
     * A userId of -5 matches any user. Returns the first matching position, or -1.
     */
    private static synchronized int findAccountIndexBySphere(
        List<Account> accounts, long sphereId, long userId) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).sphereId == sphereId
                && (userId == -5 || accounts.get(i).userId == userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     *
     * @param context The context
     * @param sphereId The sphere ID of the requested account
     * @param userId The user ID of the requested account (-5 == any)
     * @return 0 if unchanged, 1 if switched, -1 if didn't find
     */
    public static synchronized int switchToAccount(Context context, long sphereId, long userId) {
        // Returns -1 without searching when the stored index is missing or outside the list, even
        // if a matching account exists. With userId -5 the exact check fails, so the search can
        // pick the entry that is already current and still return 1.
        ConfigStore prefs = openStore(context);
        int index = prefs.getInt(PREF_CURRENT_ACCOUNT, -1);
        List<Account> accounts = toAccountList(prefs, prefs.getAccountList());
        if (index >= 0 && index < accounts.size()) {
            if (accounts.get(index).sphereId == sphereId && accounts.get(index).userId == userId) {
                // Requested account is already current
                return 0;
            }
            int newIndex = findAccountIndexBySphere(accounts, sphereId, userId);
            if (newIndex != -1) {
                setCurrentAccountIndex(context, newIndex);
                return 1;
            }
        }
        // Couldn't find account
        return -1;
    }

    /**
     * Returns the number of accounts left, or -1 for a bad index or any failure. pref112 is left
     * unchanged, so afterwards it may name a different entry or lie past the end, where
     * getCurrentAccount yields null.
     */
    public static synchronized int removeAccount(Context context, int index) {
        try {
            ConfigStore prefs = openStore(context);
            List<Map<String, String>> accountList = prefs.getAccountList();
            if (index >= 0 && accountList.size() > index) {
                // Remove the account
                accountList.remove(index);
            } else {
                // bad parameter or list inconsistent
                return -1;
            }
            PackageInfo packageInfo = getPackageInfo(context);
            ConfigStore.ConfigEditor editor = prefs.edit()
                .putInt(PREF_VERSION_CODE, packageInfo.versionCode);
            // Removing the last account drops the list key entirely, which getAccountList reads as
            // empty.
            if (accountList.isEmpty()) {
                editor.remove(PREF_ACCOUNT_LIST);
            } else {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Map<String, String>>>(){}.getType();
                String serialized = gson.toJson(accountList, type);
                editor.putString(PREF_ACCOUNT_LIST, serialized);
            }
            editor.commit();
            return accountList.size();
        } catch (Exception e) {
            Log.e("DsApiPersister", "Exception in removeAccount", e);
            return -1;
        }
    }

    /**
     * A token is returned only when it was saved under the installed version code. After an
     * install with a different code, it reads as null until setFcmToken runs again.
     */
    public static synchronized String getFcmToken(Context context) {
        try {
            ConfigStore prefs = openStore(context);
            String token = prefs.getString(PREF_FCM_TOKEN, null);
            int version = prefs.getInt(PREF_FCM_TOKEN_VERSION, 0);
            if (token != null && !token.isEmpty()) {
                PackageInfo packageInfo = getPackageInfo(context);
                if (packageInfo.versionCode == version) {
                    return token;
                }
            }
        } catch (Exception e) {
            Log.e("DsApiPersister", "Exception in getFcmRegistrationToken", e);
        }
        return null;
    }

    public static synchronized void setFcmToken(Context context, String token) {
        try {
            ConfigStore.ConfigEditor editor = openEditor(context);
            PackageInfo packageInfo = getPackageInfo(context);
            // A null or empty token clears both the token and its version.
            if (token == null || token.isEmpty()) {
                editor.remove(PREF_FCM_TOKEN);
                editor.remove(PREF_FCM_TOKEN_VERSION);
            } else {
                editor.putString(PREF_FCM_TOKEN, token);
                editor.putInt(PREF_FCM_TOKEN_VERSION, packageInfo.versionCode);
            }
            editor.commit();
        } catch (Exception e) {
            Log.e("DsApiPersister", "Exception in setFcmRegistrationToken", e);
        }
    }

    /**
     * Every failure, including a null PackageManager, surfaces as a RuntimeException; callers that
     * catch Exception only log it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                return pm.getPackageInfo(context.getPackageName(), 0);
            } else {
                throw new RuntimeException("context.getPackageManager() returned null");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empties the whole map, so commit removes the single stored entry; the index file stays.
     */
    private static void clearPreferences(Context context) {
        ConfigStore prefs = openStore(context);
        ConfigStore.ConfigEditor editor = prefs.edit();
        editor.clearAll();
        editor.commit();
    }

    /**
     * No caching: each call re-reads the index file and decrypts everything, and recreates the
     * store when the file is missing.
     */
    private static ConfigStore openStore(Context context) {
        return new ConfigStore(context);
    }

    /**
     * Stamps the installed version code on every write made through this editor;
     * clearIncompatiblePrefs compares against it later.
     */
    private static ConfigStore.ConfigEditor openEditor(Context context) {
        ConfigStore.ConfigEditor editor = openStore(context).edit();
        PackageInfo packageInfo = getPackageInfo(context);
        return editor.putInt(PREF_VERSION_CODE, packageInfo.versionCode);
    }

    public static class Account {
        public String clientId;
        public long userId;
        public String handle;
        public long sphereId;
        public String sphereName;
        @ColorInt
        public Integer color;
        public boolean acknowledged;

        /**
         * Expects an entry whose encryptedKeys have been opened. An empty client id falls back to
         * the login URL from EndpointConfig. A missing user or sphere id reads as 0, which
         * matchesAccount never matches.
         */
        Account(Map<String, String> props) {
            clientId = getPrefOrDefault(props, PREF_CLIENT_ID, "");
            if (TextUtils.isEmpty(clientId)) {
                clientId = EndpointConfig.getLoginUrl();
            }
            userId = Long.parseLong(getPrefOrDefault(props, PREF_USER_ID, "0"));
            handle = getPrefOrDefault(props, PREF_USER_HANDLE, null);
            sphereId = Long.parseLong(getPrefOrDefault(props, PREF_SPHERE_ID, "0"));
            sphereName = getPrefOrDefault(props, PREF_SPHERE_NAME, "");
            final String colorHex = getPrefOrDefault(props, PREF_USER_COLOR, null);
            if (!TextUtils.isEmpty(colorHex)) {
                color = Utilities.parseColorOrNull(colorHex);
            }
            acknowledged =
                Boolean.parseBoolean(getPrefOrDefault(props, PREF_ACKNOWLEDGED_FLAG, "false"));
        }

        /**
         * Empty strings count as missing, so the default is returned for them too.
         */
        public static String getPrefOrDefault(Map<String, String> props, String key, String dflt) {
            String value = props.get(key);
            return !TextUtils.isEmpty(value) ? value : dflt;
        }

        @Override
        public String toString() {
            return "Account{" +
                clientId + "," +
                userId + "," +
                handle + "," +
                sphereName + "," +
                sphereId + "," +
                (color != null ? Utilities.colorToHex(color) : null) + "," +
                acknowledged + "}";
        }
    }

    public static class RefreshSettings {
        public String refreshToken;
        public String deviceId;

        public RefreshSettings(String refreshToken, String deviceId) {
            this.refreshToken = refreshToken;
            this.deviceId = deviceId;
        }

        /**
         * True when either value is null or empty.
         */
        public boolean isIncomplete() {
            return TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(deviceId);
        }

        @Override
        public String toString() {
            return "RefreshSettings{" +
                    "refreshToken='" + refreshToken + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    '}';
        }
    }

    public static class AccessSettings {
        public String accessToken;
        public Date expirationDate;
        public int userId;

        public AccessSettings(String accessToken, Date expirationDate, int userId) {
            this.accessToken = accessToken;
            this.expirationDate = expirationDate;
            this.userId = userId;
        }

        /**
         * Invalid when the user id, expiration date or token is missing; the date is not compared
         * with the current time here.
         */
        public boolean isInvalid() {
            return userId == 0 || expirationDate == null || TextUtils.isEmpty(accessToken);
        }

        @Override
        public String toString() {
            return "AccessSettings{" +
                "accessToken='" + accessToken + '\'' +
                ", expirationDate=" + expirationDate +
                ", userId=" + userId +
                '}';
        }
    }

}
