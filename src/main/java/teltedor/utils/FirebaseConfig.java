/*
 * Shared key strings for a force-update flag and a full-version tag.
 */
package teltedor.utils;

public class FirebaseConfig {
    public static final String force_update_flag = "force_update_droid";

    public static final String fullVersionTag = "prefixph_full_version_droid";
}
