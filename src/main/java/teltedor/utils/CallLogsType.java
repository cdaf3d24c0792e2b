/*
 * Integer codes for a call's direction and outcome, and string keys for filtering the call-log
 * view.
 */
package teltedor.utils;

public class CallLogsType {

    /**
     * Codes 0 to 3 cover each pairing of outbound or inbound with accepted or missed.
     */
    final static public int OUTBOUND_ACCEPTED = 0;
    final static public int OUTBOUND_MISSED = 1;
    final static public int INBOUND_ACCEPTED = 2;
    final static public int INBOUND_MISSED = 3;

    final static public String VIEW_ALL = "all";
    final static public String VIEW_OUTBOUND = "outbound";
    final static public String VIEW_INBOUND = "inbound";
    final static public String VIEW_MISSED = "missed";
}
