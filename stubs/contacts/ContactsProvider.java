// Stand-in for Android's contacts provider, which Robolectric lacks: tests and runs register it
// under ContactsContract.AUTHORITY. It keeps the contacts inserted into it (PhoneLookup.DISPLAY_NAME
// and PhoneLookup.NUMBER) and answers a PhoneLookup query with the asked columns of the contacts
// whose number matches, or no row.
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        contacts.add(new ContentValues(values));
        // Returns the given URI, not the new row's URI with its ID as the platform provider does.
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection fails here, while the platform contacts provider returns its default
        // columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues contact : contacts) {
            if (PhoneNumberUtils.compare(uri.getLastPathSegment(), contact.getAsString(PhoneLookup.NUMBER))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = contact.get(projection[i]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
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
