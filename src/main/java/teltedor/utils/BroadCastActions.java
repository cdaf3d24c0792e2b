/*
 * Action strings for in-app broadcasts. Each is namespaced under the app package, so senders and
 * receivers match exactly.
 */
package teltedor.utils;

public class BroadCastActions {

    public static final String prefix_notification = "teltedor.prefixph.broadcast.PREFIX_NOTIFICATION";

    public static final String call_logs_update = "teltedor.prefixph.broadcast.CALL_LOG_UPDATE";

    public static final String push_notif_opened = "teltedor.prefixph.broadcast.PUSH_NOTIF_OPENED";

    public static final String contact_updated = "teltedor.prefixph.broadcast.CONTACT_UPDATED";
}
