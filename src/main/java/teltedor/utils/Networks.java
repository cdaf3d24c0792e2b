/*
 * Holds the carrier-name strings that MultiSimUtil matches SIM names against, while getCompany
 * folds an exact name into one of three group names or OTHERS.
 */
package teltedor.utils;

public class Networks {
    public static final String SMART = "Smart";
    public static final String TNT_ABB = "TNT";
    public static final String TNT_FULL = "Talk N Text";
    public static final String GLOBE = "Globe";
    public static final String TM_ABB = "TM";
    public static final String TM_FULL = "Touch Mobile";
    public static final String ABS_CBN = "ABS-CBN";
    public static final String CHERRY = "Cherry Mobile";
    public static final String SUN = "Sun";
    public static final String SUN_FULL = "Sun Cellular";
    public static final String ALL = "All";
    public static final String OTHERS = "Others";
    public static final String UNKNOWN = "Unknown";

    /**
     * Seven of the names, leaving out TNT_ABB, TM_FULL, SUN and the ALL, OTHERS and UNKNOWN
     * labels.
     */
    public static final String[] networks = {SMART, TNT_FULL, GLOBE, TM_ABB, CHERRY, ABS_CBN, SUN_FULL};

    /**
     * Matching is exact and case-sensitive, unlike MultiSimUtil's substring tests: TM_ABB gives
     * GLOBE but its lowercase form gives OTHERS, and a null argument throws NullPointerException
     * from the string switch.
     */
    public static String getCompany(String network) {
        switch (network) {
            case SMART:
            case TNT_ABB:
            case TNT_FULL:
                return SMART;
            case GLOBE:
            case TM_ABB:
            case TM_FULL:
            case ABS_CBN:
            case CHERRY:
                return GLOBE;
            case SUN:
            case SUN_FULL:
                return SUN;
            default:
                return OTHERS;
        }
    }
}
