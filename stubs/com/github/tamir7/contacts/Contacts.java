// Stands in for the tamir7 Contacts library's entry point: keeps the context whose ContentResolver
// the queries read the device's contacts through.
package com.github.tamir7.contacts;

import android.content.Context;

public class Contacts {

    private static Context context;

    public static void initialize(Context context) {
        Contacts.context = context.getApplicationContext();
    }

    public static Query getQuery() {
        return new Query(context);
    }
}
