package contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), for tests and the
 * start under Robolectric. It keeps the phone rows inserted on Phone.CONTENT_URI in an in-memory
 * SQLite table, answers queries on that URI in the order asked for, and answers
 * PhoneLookup.CONTENT_FILTER_URI/number with the display_name of the rows with that number. Like
 * the phone's provider, it refuses queries from an app that doesn't hold READ_CONTACTS.
 */
public class PhoneContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phone (contact_id TEXT, display_name TEXT, data1 TEXT, data2 TEXT,"
                + " photo_thumb_uri TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("phone", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + Manifest.permission.READ_CONTACTS);
        }
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            return db.query("phone", projection, "data1 = ?", new String[]{uri.getLastPathSegment()},
                    null, null, null);
        }
        return db.query("phone", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
