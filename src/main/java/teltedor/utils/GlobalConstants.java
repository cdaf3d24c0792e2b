/*
 * Shared URLs for the store listing and a short share link, plus the keys that name how call logs
 * are grouped.
 */
package teltedor.utils;

public class GlobalConstants {
    public static final String prefixDownloadURL = "https://play.google.com/store/apps/details?id=com.example.prefixapp&hl=en";
    public static final String dynamicDownloadURL = "https://links.example/prefixph";

    /**
     * Call logs can be grouped by day, by single entry, or by contact.
     */
    public static final String callLogGroupDay = "day";
    public static final String  callLogGroupSolo = "solo";
    public static final String  callLogGroupContact = "contact";
}
