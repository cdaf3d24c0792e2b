// Stands in for the tamir7 Contacts library's Query: reads ContactsContract.Contacts and the
// phone numbers of each contact through the ContentResolver.
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Query {

    private final Context context;
    private boolean hasPhoneNumber;

    Query(Context context) {
        this.context = context;
    }

    public Query hasPhoneNumber() {
        hasPhoneNumber = true;
        return this;
    }

    public List<Contact> find() {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<Contact> contacts = new ArrayList<>();
        HashMap<Long, Contact> byId = new HashMap<>();
        Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI},
                hasPhoneNumber ? ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1" : null, null,
                ContactsContract.Contacts.DISPLAY_NAME);
        while (c.moveToNext()) {
            Contact contact = new Contact(c.getLong(0), c.getString(1), c.getString(2));
            contacts.add(contact);
            byId.put(contact.getId(), contact);
        }
        c.close();
        c = resolver.query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID, Phone.NUMBER}, null, null, null);
        while (c.moveToNext()) {
            Contact contact = byId.get(c.getLong(0));
            if (contact != null) {
                contact.getPhoneNumbers().add(new PhoneNumber(c.getString(1)));
            }
        }
        c.close();
        return contacts;
    }
}
