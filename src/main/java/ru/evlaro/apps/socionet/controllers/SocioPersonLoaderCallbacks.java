/*
 * Loads one raw contact's rows from the contacts data table through a CursorLoader and turns them
 * into a SocioPersonDetails for a listener. The query keeps only that raw contact's
 * structured-name row and its rows of the app's own socio-type MIME type. build walks every row,
 * taking the ids from the first row and the name or socio data according to MIME type. The
 * listener gets null when nothing usable was found, and again when the loader is reset.
 */
package ru.evlaro.apps.socionet.controllers;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ru.evlaro.apps.socionet.contacts.SocioContactsContract;
import ru.evlaro.apps.socionet.model.SocioPersonDetails;

public class SocioPersonLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    public interface SocioPersonLoaderListener {
        void onPersonDetailsChanged(SocioPersonDetails details);
    }

    /**
     * The column order must match the COLUMN_INDEX constants below. The last two generic data
     * columns are read by index for the socio rows.
     */
    protected static final String[] PERSON_DETAILS_PROJECTION = {
        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
        ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
        ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
        "data3",
        "data4"
    };
    /**
     * The raw contact id is bound as a query argument instead of being written into the selection
     * text.
     */
    protected static final String PERSON_DETAILS_SELECTION =
        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID + "=? AND (" +
        ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " IN (" +
            "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'," +
            "'vnd.android.cursor.item/vnd.ru.burt.apps.socionet.type')" +
        ")";

    protected static final int COLUMN_INDEX_RAW_CONTACT_ID = 0;
    protected static final int COLUMN_INDEX_CONTACT_ID = 1;
    protected static final int COLUMN_INDEX_MIMETYPE = 2;
    protected static final int COLUMN_INDEX_DISPLAY_NAME = 3;
    protected static final int COLUMN_INDEX_SOCIO_TYPES = 4;
    protected static final int COLUMN_INDEX_SOCIO_TEST_SCORE = 5;

    private Context context;
    private SocioPersonLoaderListener listener;
    private long rawContactId;

    public SocioPersonLoaderCallbacks(final Context context, final long rawContactId, final SocioPersonLoaderListener listener) {
        if(listener == null) {
            throw new IllegalArgumentException("Listener can not be null, or it will have no sense");
        }
        // Holding the application context keeps the loader from retaining an Activity.
        this.context = context.getApplicationContext();
        this.rawContactId = rawContactId;
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final String[] selectionArgs = {String.valueOf(rawContactId)};
        return new CursorLoader(context, ContactsContract.Data.CONTENT_URI, PERSON_DETAILS_PROJECTION, PERSON_DETAILS_SELECTION, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        listener.onPersonDetailsChanged(build(loader.getContext(), data));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Null tells the listener to drop the details taken from the cursor being released.
        listener.onPersonDetailsChanged(null);
    }

    private SocioPersonDetails build(Context context, Cursor contact) {
        final SocioPersonDetails result = new SocioPersonDetails();
        if(contact != null && contact.moveToFirst()) {
            do {
                // The ids are read only while they are still -1, so the first row supplies them.
                // The selection makes every row share the same raw contact id.
                if(result.getRawContactId() == -1L) {
                    result.setRawContactId(contact.getLong(COLUMN_INDEX_RAW_CONTACT_ID));
                }

                if(result.getContactId() == -1L) {
                    result.setContactId(contact.getLong(COLUMN_INDEX_CONTACT_ID));
                }

                final String mimetype = contact.getString(COLUMN_INDEX_MIMETYPE);
                if(mimetype != null) {
                    // MIME types are matched ignoring case, and rows with a null or other MIME
                    // type are skipped.
                    if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimetype)) {
                        result.setDisplayName(contact.getString(COLUMN_INDEX_DISPLAY_NAME));
                    } else if("vnd.android.cursor.item/vnd.ru.burt.apps.socionet.type".equalsIgnoreCase(mimetype)) {
                        result.setSocioTypes(SocioContactsContract.SocioTypes.readTypesFromCursor(contact, COLUMN_INDEX_SOCIO_TYPES));
                        result.setSocioTestScore(SocioContactsContract.SocioTypes.readTestScoreFromCursor(contact, COLUMN_INDEX_SOCIO_TEST_SCORE));
                    }
                }
            } while(contact.moveToNext());
        }
        // With no rows, or with rows that leave the details empty, the listener receives null
        // rather than an empty object.
        return result.isEmpty() ? null : result;
    }
}
