// Stands in for the device's contacts provider (ContactsContract, authority com.android.contacts),
// which Robolectric lacks: the contacts on the phone, kept in SQLite.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * Register it with {@code Robolectric.setupContentProvider(StandInContactsProvider.class, "com.android.contacts")},
 * then fill it with {@link #loadContacts} or {@link #addContact}.
 */
public class StandInContactsProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int PHONES = 2;
    private static final int LOOKUP = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*/#", LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_uri TEXT, lookup TEXT)");
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
                db.execSQL("CREATE VIEW contacts_view AS SELECT _id, display_name, photo_uri, lookup,"
                        + " EXISTS (SELECT 1 FROM phones WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every URI other than Contacts.CONTENT_URI, lookup URIs included, reads the phones table
        // here, whereas the real provider answers a lookup URI with that contact's row.
        String table = MATCHER.match(uri) == CONTACTS ? "contacts_view" : "phones";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Contacts.CONTENT_URI takes display_name and photo_uri; Phone.CONTENT_URI takes contact_id and data1. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) == CONTACTS) {
            values.put(ContactsContract.Contacts.LOOKUP_KEY, UUID.randomUUID().toString());
            return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
        }
        return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
    }

    /** Deletes the contact of a lookup URI together with its numbers. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Selection and its arguments are ignored and the third path segment is read as the lookup
        // key, so a URI with fewer segments throws instead of deleting matching rows.
        String[] key = {uri.getPathSegments().get(2)};
        db.delete("phones", "contact_id IN (SELECT _id FROM contacts WHERE lookup = ?)", key);
        return db.delete("contacts", "lookup = ?", key);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike the real provider, this stub supports no update.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, where the real provider reports each table's MIME type.
        return null;
    }

    /** Adds a contact with its numbers, as a user saving one on the phone; returns its id. */
    public static long addContact(ContentResolver resolver, String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact));
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, number);
            resolver.insert(Phone.CONTENT_URI, phone);
        }
        return id;
    }

    /**
     * Adds the contacts of the JSON file named by the system property prefixph.contacts (default
     * stubs/sample-contacts.json): [{"name": ..., "numbers": [...]}, ...].
     */
    public static void loadContacts(ContentResolver resolver) throws IOException, JSONException {
        String file = System.getProperty("prefixph.contacts", "stubs/sample-contacts.json");
        JSONArray contacts = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            JSONArray numbers = contact.getJSONArray("numbers");
            String[] list = new String[numbers.length()];
            for (int n = 0; n < list.length; n++) {
                list[n] = numbers.getString(n);
            }
            addContact(resolver, contact.getString("name"), list);
        }
    }
}
