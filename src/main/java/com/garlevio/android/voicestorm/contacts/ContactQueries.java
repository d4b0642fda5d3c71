/*
 * Reads the device address book on a background AsyncTask and returns one MobileContact per
 * distinct email address, with the contact's joined name and photo URI. ContactsLoadTask shows a
 * horizontal progress dialog and walks every contact row. For each row it uses
 * queryDataByMimeType, built on queryWhereEquals, to fetch the contact's emails and structured
 * name from the data table. It then hands the ContactsResult to a FragmentCallback on the UI
 * thread. Dismissing the dialog cancels the task, and a cancelled task never invokes the callback.
 */
package com.garlevio.android.voicestorm.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.StringListBuilder;
import com.voicestorm.fiestanews.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * a set of static methods for reading contact data from an async task - off the UI and main threads
 */
@SuppressWarnings("WeakerAccess")
public class ContactQueries {
    private static final String TAG = "c";

    /**
     * name is null when the given, middle and family names are all missing.
     */
    public static class MobileContact{
        public String name;
        public String email;
    }

    /**
     * photoUris is keyed by email and also serves as the set of emails already taken.
     */
    public static class ContactsResult {
        List<MobileContact> contacts = new ArrayList();
        Map<String, String> photoUris = new HashMap<>();
    }

    public static class ContactsLoadTask extends AsyncTask<Void, Integer, ContactsResult> {

        FragmentCallback callback;
        /**
         * A weak reference, so a pending task does not keep the activity alive; the callback
         * receives whatever the reference still holds.
         */
        WeakReference<Activity> activityRef;
        ProgressDialog progressDialog;

        public ContactsLoadTask(Activity activity, FragmentCallback callback) {
            this.callback = callback;
            this.activityRef = new WeakReference<>(activity);

            this.progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getString(R.string.contacts_importing_mobile_contacts));
            // Both user dismissal and the dismiss in onPostExecute call cancel(true); after the
            // task has completed, cancel has no effect.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected ContactsResult doInBackground(Void... params) {
            ContentResolver resolver = activityRef.get().getContentResolver();
            // The projection order matters: column 0 is _ID and column 3 is PHOTO_URI, and both
            // are read by index below.
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, StringListBuilder.arrayOf(
                ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.PHOTO_FILE_ID, ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI),

                null, null, null);
            ContactsResult result = new ContactsResult();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Holds the given, middle and family name values of the contact.
                    String nameRow[] = null;

                    // get the contact ID
                    String contactId = cursor.getString(0);

                    // get the contact's email addresses
                    Cursor emailCursor = queryDataByMimeType(resolver, StringListBuilder.arrayOf(ContactsContract.CommonDataKinds.Email.ADDRESS),
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
                    String[] mailsRow = getColumnByName(emailCursor, ContactsContract.CommonDataKinds.Email.ADDRESS);
                    emailCursor.close();

                    // Contacts without any email are skipped and publish no progress.
                    if (mailsRow != null && mailsRow.length >= 1) {

                        // get the contact's given, middle and family name
                        Cursor nameCursor = queryDataByMimeType(resolver, StringListBuilder.arrayOf(
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME),
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID, contactId);

                        nameRow = getFirstRow(nameCursor);
                        nameCursor.close();

                        for (String address : mailsRow) {
                            String mailAddress = address;
                            // An email already seen on an earlier contact is skipped, so the first
                            // contact holding an address wins.
                            if (!result.photoUris.containsKey(mailAddress)) {
                                MobileContact mc = new MobileContact();

                                StringBuilder nameBuilder = new StringBuilder();
                                // Non-null parts are joined with single spaces: given "Ana", no
                                // middle and family "Ruiz" give "Ana Ruiz". No parts at all leaves
                                // name null.
                                for (String name : nameRow) {
                                    if (name != null) {
                                        if (nameBuilder.length() > 0) {
                                            nameBuilder.append(" ");
                                        }
                                        nameBuilder.append(name);
                                    }
                                }
                                if(nameBuilder.length() > 0) {
                                    mc.name = nameBuilder.toString();
                                } else {
                                    mc.name = null;
                                }

                                mc.email = mailAddress;
                                result.contacts.add(mc);
                                // Every email of one contact shares that contact's photo URI.
                                result.photoUris.put(mailAddress, cursor.getString(3));
                            }
                        }
                        // Multiplying before dividing keeps integer precision: the 5th of 8 rows
                        // gives (4+1)*100/8 = 62.
                        int progress = (cursor.getPosition() + 1) * 100;
                        progress /= cursor.getCount();
                        publishProgress(progress);
                    }
                } while (cursor.moveToNext() && !isCancelled());
            }
            if (cursor != null) {
                cursor.close();
            }
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(ContactsResult result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // AsyncTask calls onPostExecute only for tasks that were not cancelled.
            callback.invoke(activityRef.get(), new Object[]{result});
        }

        @Override
        protected void onCancelled(ContactsResult result) {
            handleCancelled(result);
        }

        /**
         * A hook that does nothing here, so a cancelled load never reaches the callback.
         */
        protected void handleCancelled(ContactsResult result) {
        }
    }

    /*
     * -------------------------------------------------------------------------------------------
     * privileged
     * -------------------------------------------------------------------------------------------
     *
     */

    static Cursor queryWhereEquals(ContentResolver resolver, Uri uri, String projection[], String... fieldEqualsValue) {
        // Expects field/value pairs. ("mimetype", m, "contact_id", "7") becomes "mimetype = ? AND
        // contact_id = ?" with args [m, 7], so the values are bound as arguments rather than
        // pasted into the selection.
        StringBuilder where = new StringBuilder();
        StringListBuilder selectionArgs = StringListBuilder.of();
        for (int i = 0; i < fieldEqualsValue.length; i += 2) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(fieldEqualsValue[i]);
            where.append(" = ?");
            selectionArgs.append(fieldEqualsValue[i + 1]);
        }
        return resolver.query(uri, projection, where.toString(), selectionArgs.toArray(), null);
    }

    static Cursor queryDataByMimeType(ContentResolver resolver, String projection[], String mimeType, String... fieldEqualsValue) {
        // The MIME type condition goes first, followed by the caller's pairs.
        String fev[] = StringListBuilder
            .of(ContactsContract.Data.MIMETYPE, mimeType)
            .append(fieldEqualsValue)
            .toArray();
        return queryWhereEquals(resolver, ContactsContract.Data.CONTENT_URI, projection, fev);
    }

    static String[] getFirstRow(Cursor cursor) {
        // Logs rather than fails on no columns or extra rows. It returns one entry per column from
        // the first row only, or an empty array when there are no rows.
        int nCols = cursor.getColumnCount();
        if (nCols < 1) {
            Log.w(TAG, "getFirstRow: no columns");
        }

        StringListBuilder result = StringListBuilder.of();
        if (cursor.moveToFirst()) {
            if (!cursor.isLast()) {
                Log.w(TAG, "getFirstRow: more rows available: " + cursor.getCount());
            }
            for (int i = 0; i < nCols; i++) {
                result.append(cursor.getString(i));
            }
        } else {
            Log.w(TAG, "getFirstRow: no rows");
        }
        return result.toArray();
    }

    /**
     * caution, this resets the cursor to the first row
     *
     * @param cursor  data source
     * @param thisCol the column number we want to copy, out of each row
     */
    static String[] getColumn(Cursor cursor, int thisCol) {
        // Warns when more than one column exists, but still reads only thisCol from each row.
        int nCols = cursor.getColumnCount();
        if (nCols < 1) {
            Log.w(TAG, "getColumn: no columns");
        }
        if (1 < nCols) {
            Log.w(TAG, "getColumn: more columns available: " + nCols);
        }

        StringListBuilder result = StringListBuilder.of();
        if (cursor.moveToFirst()) {
            do {
                result.append(cursor.getString(thisCol));
            } while (cursor.moveToNext());
        } else {
            Log.w(TAG, "getColumn: no rows");
        }
        return result.toArray();
    }

    static String[] getColumnByName(Cursor cursor, String columnName) {
        // getColumnIndex yields -1 when the column is absent.
        int col = cursor.getColumnIndex(columnName);
        return getColumn(cursor, col);
    }
}
