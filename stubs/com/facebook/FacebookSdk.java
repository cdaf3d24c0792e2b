// Stands in for the Facebook SDK: there is no Facebook service here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
