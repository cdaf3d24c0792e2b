// Stands in for the OneSignal push SDK's OSNotification: a push as it reached the device.
package com.onesignal;

public class OSNotification {

    public enum DisplayType { Notification, None }

    public OSNotificationPayload payload;
    public DisplayType displayType;
    public boolean isAppInFocus;

    OSNotification(OSNotificationPayload payload, DisplayType displayType, boolean isAppInFocus) {
        this.payload = payload;
        this.displayType = displayType;
        this.isAppInFocus = isAppInFocus;
    }
}
