/*
 * Writes and reads the app's rows in the Android contacts provider. SocioContacts creates raw
 * contacts under a given account. Each new raw contact is either joined to an existing contact
 * through an aggregation exception or given a structured-name row. SocioTypes fills the app's own
 * data row and parses its columns back from a cursor. Every row write goes through putDataRow,
 * which updates the row matching the raw contact and MIME type and inserts one only when the
 * update changed nothing. This lets the type fields and the score field be written separately onto
 * the same row.
 */
package ru.evlaro.apps.socionet.contacts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioTestScore;
import ru.evlaro.apps.socionet.util.PersonTypeUtils;

/**
 * The app's contacts data: raw contacts of the local account and, on each, one data row of
 * CONTENT_ITEM_TYPE holding data1 the best type's title, data2 its probability, data3 all types
 * (SocioPersonTypes.convertToString) and data4 the test score (SocioTestScore.convertToString).
 */
public final class SocioContactsContract {
    /**
     * Marks the app's data rows. Rows already stored under a different value would not be matched
     * by putDataRow's selection.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ru.burt.apps.socionet.type";

    /**
     * Selection for putDataRow. Its two placeholders are bound in order to the raw contact id and
     * the MIME type.
     */
    private static final String WHERE_RAW_CONTACT_AND_TYPE = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";

    private SocioContactsContract() {
    }

    public static final class SocioContacts {
        private SocioContacts() {
        }

        /**
         * A raw contact of the account, kept together with the existing contact contactId.
         */
        public static Uri createContact(Context context, Account account, long contactId) {
            ContentResolver resolver = context.getContentResolver();
            // insert returns the new raw contact's URI. Its id is parsed below as the second
            // member of the aggregation pair.
            Uri uri = insertRawContact(resolver, account);
            // -1 stands for a contact with no raw contact. In that case no aggregation exception
            // is written, and the new raw contact is left to the provider's own aggregation.
            long existingRawId = -1;
            Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
            if (c != null) {
                // Only the first row is taken. No sort order is given, so for a contact with
                // several raw contacts the one chosen follows the provider's row order.
                if (c.moveToFirst()) existingRawId = c.getLong(0);
                c.close();
            }
            if (existingRawId != -1) {
                ContentValues join = new ContentValues();
                // TYPE_KEEP_TOGETHER makes the provider always join the two raw contacts into one
                // contact, so the new raw contact shows under the chosen person.
                join.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
                join.put(AggregationExceptions.RAW_CONTACT_ID1, existingRawId);
                join.put(AggregationExceptions.RAW_CONTACT_ID2, ContentUris.parseId(uri));
                // Aggregation exceptions are set through update on their URI, with no selection.
                // The pair and type in the values identify the exception.
                resolver.update(AggregationExceptions.CONTENT_URI, join, null, null);
            }
            return uri;
        }

        /**
         * A raw contact of the account with the given display name.
         */
        public static Uri createContact(Context context, Account account, String name) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = insertRawContact(resolver, account);
            // The name is stored as a StructuredName data row of the new raw contact. It goes
            // through the same update-or-insert step as the app's own rows.
            updateDisplayName(resolver, ContentUris.parseId(uri), name);
            return uri;
        }

        public static void updateDisplayName(ContentResolver resolver, long rawContactId, String name) {
            ContentValues values = new ContentValues();
            values.put(StructuredName.DISPLAY_NAME, name);
            putDataRow(resolver, rawContactId, StructuredName.CONTENT_ITEM_TYPE, values);
        }

        private static Uri insertRawContact(ContentResolver resolver, Account account) {
            ContentValues values = new ContentValues();
            // Both account name and type are set, since a raw contact belongs to an account only
            // through the pair.
            values.put(RawContacts.ACCOUNT_NAME, account.name);
            values.put(RawContacts.ACCOUNT_TYPE, account.type);
            return resolver.insert(RawContacts.CONTENT_URI, values);
        }
    }

    public static final class SocioTypes {
        private SocioTypes() {
        }

        public static void putSocioType(Context context, long rawContactId, SocioPersonTypes types) {
            ContentValues values = new ContentValues();
            // getTypeTitle gives a string resource that is resolved here. data1 therefore holds
            // text in the device's language at write time, not a resource id.
            values.put("data1", context.getString(PersonTypeUtils.getTypeTitle(types.getBestType())));
            SocioPersonTypes.PersonType best = types.getBestTypeObject();
            // With no best type, data2 is written as an empty string rather than left out. An
            // update then replaces any earlier probability.
            values.put("data2", best == null ? "" : PersonTypeUtils.getProbability(best).toString());
            values.put("data3", types.convertToString());
            putDataRow(context.getContentResolver(), rawContactId, CONTENT_ITEM_TYPE, values);
        }

        public static void putSocioTestScore(Context context, long rawContactId, SocioTestScore score) {
            ContentValues values = new ContentValues();
            // Only data4 is put here. Updating an existing row keeps data1 to data3 from
            // putSocioType, while an inserted row gets just the score.
            values.put("data4", score.convertToString());
            putDataRow(context.getContentResolver(), rawContactId, CONTENT_ITEM_TYPE, values);
        }

        public static SocioPersonTypes readTypesFromCursor(Cursor cursor, int column) {
            String data = cursor.getString(column);
            // A null column, as on a row that only has a score, gives null.
            return data == null ? null : SocioPersonTypes.parseFromString(data);
        }

        public static SocioTestScore readTestScoreFromCursor(Cursor cursor, int column) {
            String data = cursor.getString(column);
            // Both null and empty give null. A row written only by putSocioType therefore reads as
            // having no score.
            return data == null || data.isEmpty() ? null : SocioTestScore.parseFromString(data);
        }
    }

    /**
     * Updates the raw contact's data row of that MIME type, or inserts one when it has none.
     */
    private static void putDataRow(ContentResolver resolver, long rawContactId, String mimeType, ContentValues values) {
        String[] args = {String.valueOf(rawContactId), mimeType};
        // update returns the count of changed rows, and 0 means the raw contact has no row of this
        // MIME type yet. Example: the first putSocioType on a new raw contact updates 0 rows and
        // inserts one. A later putSocioTestScore then updates that row with data4.
        if (resolver.update(Data.CONTENT_URI, values, WHERE_RAW_CONTACT_AND_TYPE, args) == 0) {
            // The key columns are added only for the insert. They are put into the caller's values
            // object, which keeps them afterwards.
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, mimeType);
            resolver.insert(Data.CONTENT_URI, values);
        }
    }
}
