// Stands in for the OneSignal push SDK: keeps the handlers the app registers and the tags it sends;
// notificationReceived and notificationOpened bring a push to those handlers as the push service would.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {

    public enum OSInFocusDisplayOption { None }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static OSInFocusDisplayOption inFocusDisplayOption;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static final Map<String, String> tags = new HashMap<>();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private OSInFocusDisplayOption displayOption;
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            // There is no subscription here to drop.
            return this;
        }

        public void init() {
            inFocusDisplayOption = displayOption;
            openedHandler = opened;
            receivedHandler = received;
        }
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    /** The tags sent so far. */
    public static Map<String, String> getTags() {
        return tags;
    }

    /**
     * A push arrives: in focus it is shown as the in-focus option says, otherwise it goes to the tray.
     * Returns the notification, which notificationOpened takes when the user taps it.
     */
    public static OSNotification notificationReceived(String title, String body, JSONObject additionalData, boolean appInFocus) {
        OSNotification notification = new OSNotification(new OSNotificationPayload(title, body, additionalData),
                appInFocus ? OSNotification.DisplayType.valueOf(inFocusDisplayOption.name()) : OSNotification.DisplayType.Notification,
                appInFocus);
        receivedHandler.notificationReceived(notification);
        return notification;
    }

    /** The user taps the notification. */
    public static void notificationOpened(OSNotification notification) {
        openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
    }
}
