/*
 * Static helpers that attach socionic type data to phone contacts under the app's local account,
 * and read, scale, write and delete contact photos through the ContentResolver. Both
 * person-creation paths create a raw contact via SocioContactsContract, parse its id from the
 * returned URI, then store the types and an optional test score under that id. The photo path runs
 * setContactPicture, which calls createPictureFromUri to get a downscaled bitmap, then PNG
 * compression, then writeDisplayPhotoICS. Failures are logged and mostly end in a null result
 * rather than an exception.
 */
package ru.evlaro.apps.socionet.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioTestScore;

public class SocioContactsHelper {
    
    private final static String TAG = "SocioContacts";
    
    /**
     * Add person data to existing local contact 
     */
    public static Uri addPersonToContact(final Context context,
            final long contactId, final SocioPersonTypes types) {
        // Passes a null score, so only the types are stored.
        return addPersonToContact(context, contactId, types, null);
    }

    /**
     * Add person data to existing local contact 
     */
    public static Uri addPersonToContact(final Context context,
            final long contactId, final SocioPersonTypes types, final SocioTestScore score) {
        // A contactId of -1 is treated as "no contact" and rejected along with null types, before
        // any provider call.
        if (types == null || contactId == -1) {
            Log.w(TAG, "Can not add person to contactId " + contactId
                    + " with types " + types);
            return null;
        }
        Uri result = null;
        try {
            // The new raw contact belongs to the local account from SocioNetAuthService, so the
            // account should already have been added with addLocalAccount.
            Uri uri = SocioContactsContract.SocioContacts.createContact(context,
                    SocioNetAuthService.getLocalAccount(context), contactId);
            // parseId reads the trailing numeric segment of the URI, and the type and score rows
            // are keyed by that raw contact id, so they can only be written after creation.
            long rawContactId = ContentUris.parseId(uri);
            SocioContactsContract.SocioTypes.putSocioType(context,
                    rawContactId, types);
            if (score != null) {
                SocioContactsContract.SocioTypes.putSocioTestScore(context,
                        rawContactId, score);
            }
            // Assigned only after every write above succeeds, so any exception in those steps
            // returns null.
            result = uri;
        } catch (Exception e) {
            Log.e(TAG, "Failed to save person", e);
        }
        return result;
    }
    
    public static Uri createPerson(final Context context, final String personName,
            final SocioPersonTypes types) {
        return createPerson(context, personName, types, null);
    }
    
    public static Uri createPerson(final Context context, final String personName,
            final SocioPersonTypes types, final SocioTestScore testScore) {
        if (types == null) {
            Log.w(TAG, "Can not create person with empty types data");
            return null;
        }
        Uri result = null;
        try {
            types.getTypes();
            Uri uri = SocioContactsContract.SocioContacts.createContact(context,
                    SocioNetAuthService.getLocalAccount(context), personName);
            long rawContactId = ContentUris.parseId(uri);
            SocioContactsContract.SocioTypes.putSocioType(context,
                    rawContactId, types);
            if (testScore != null) {
                SocioContactsContract.SocioTypes.putSocioTestScore(context,
                        rawContactId, testScore);
            }
            result = uri;
        } catch (Exception e) {
            Log.e(TAG, "Failed to save person", e);
        }
        return result;
    }
    
    public static Bitmap loadPictureFromContact(final Context context, final long contactId) {
        // Builds the contacts/<id>/display_photo URI, which addresses the contact's full-size
        // photo rather than its thumbnail.
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        uri = Uri.withAppendedPath(uri, Contacts.Photo.DISPLAY_PHOTO);
        return createPictureFromUri(context, uri);
    }

    /**
     * Decodes contact picture drawn by uri into Bitmap
     */
    public static Bitmap createPictureFromUri(final Context context,
            final Uri uri) {
        Bitmap result = null;
        // A null URI returns null without opening the resolver.
        if (uri == null) {
            return null;
        }
        AssetFileDescriptor fd = null;
        InputStream istream = null;
        try {
            fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            istream = fd.createInputStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and allocates no pixels, so a large
            // photo is never fully decoded.
            opts.inJustDecodeBounds = true;
    	    BitmapFactory.decodeStream(istream, null, opts);
            int maxSize = context.getResources().getDimensionPixelSize(R.dimen.person_photo_max_size);
            // Integer division picks the subsample factor; with maxSize 200 and a 1024x768 photo
            // this gives max(5, 3) = 5, while a 150x100 photo gives 0 and is clamped to 1.
            int scale = Math.max(1, Math.max(opts.outWidth/maxSize, opts.outHeight/maxSize));
            Log.v(TAG, "Scale for " + opts.outWidth + "x" + opts.outHeight + "=" + scale);
            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inSampleSize = scale;
            try {
                // The bounds pass consumed the stream, so it is closed and the descriptor reopened
                // below for the real decode.
                istream.close();
            } catch (IOException e) {
                //ignore
            }
            fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            istream = fd.createInputStream();
            // Null if the data cannot be decoded as an image.
            result = BitmapFactory.decodeStream(istream, null, opts2);
        } catch (IOException e) {
           // An unreadable URI, such as a contact with no display photo, ends here and the method
           // returns null.
           Log.v(TAG, "Failed to open contact picture", e);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return result;
    }
    
    public static Bitmap setContactPicture(final Context context, final Uri photoUri,
            final long rawContactId) {
        // Decoded at reduced size, so the stored photo is bounded by person_photo_max_size.
        Bitmap bmp = createPictureFromUri(context, photoUri);
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream stream = null;
        try {
            // Initial 32 KiB buffer; it grows if the PNG is larger.
            stream = new ByteArrayOutputStream(8192 * 4);
            bmp.compress(CompressFormat.PNG,
                    75 /*ignored for PNG*/, stream);
            try {
                stream.flush();
            } catch (IOException e) {
                //ignore
            }
            // writeDisplayPhotoICS logs and swallows its own IOExceptions, so a failed write still
            // returns the bitmap below.
            writeDisplayPhotoICS(context, rawContactId, stream.toByteArray());
        } catch (Exception e) {
            Log.e(TAG, "Failed to set contact picture", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        // Returned whenever decoding succeeded, whether or not the photo was stored.
        return bmp;
    }
    
    private static void writeDisplayPhotoICS(Context context, final long rawContactId,
            byte[] data) {
        // Targets the raw contact's display_photo URI; opening it in "rw" mode and writing the
        // bytes gives the provider the new photo.
        Uri displayPhoto = Uri.withAppendedPath(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                Contacts.Photo.DISPLAY_PHOTO);
        AssetFileDescriptor fd = null;
        OutputStream ostream = null;
        try {
            fd = context.getContentResolver().openAssetFileDescriptor(displayPhoto,"rw");
            ostream = fd.createOutputStream();
            ostream.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write display photo for " + rawContactId, e);
        } finally {
            if (ostream != null)
                try {
                    ostream.close();
                } catch (IOException e) {
                    //ignore
                }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
    
    public static void removeContactPicture(final Context context, final long rawContactId) {
        try {
            ContentResolver cr = context.getContentResolver();
            // The raw contact id is bound as an argument while the photo MIME type is inlined as a
            // literal, so only photo data rows of that one raw contact match.
            String sel = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "+
                    ContactsContract.Data.MIMETYPE + "='"+ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
            cr.delete(ContactsContract.Data.CONTENT_URI, sel,
                    new String[]{String.valueOf(rawContactId)});
        } catch (Exception e) {
            // Failures are only logged; callers get no indication whether a row was deleted.
            Log.e(TAG, "Failed to remove contact picture", e);
        }
    }
}
