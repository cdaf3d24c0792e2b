// Stands in for the OneSignal push SDK's OSNotificationOpenResult: the notification the user tapped.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
