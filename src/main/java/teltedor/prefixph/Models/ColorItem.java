/*
 * Immutable description of one theme color option: a label, an icon and the primary and accent
 * colors, with getters only.
 */
package teltedor.prefixph.Models;

public class ColorItem {
    private String optionName;
    private int optionIcon;
    /**
     * ThemeColorModal passes R.color resource ids here, so these hold ids to resolve against a
     * Context, not ARGB values.
     */
    private int color_primary, color_accent;

    public ColorItem(String optionName, int optionIcon, int color_primary, int color_accent) {
        this.optionName     = optionName;
        this.optionIcon     = optionIcon;
        this.color_primary  = color_primary;
        this.color_accent   = color_accent;
    }

    public String getOptionName() {
        return optionName;
    }

    public int getOptionIcon() {
        return optionIcon;
    }

    public int getColor_primary() {
        return color_primary;
    }

    public int getColor_accent() {
        return color_accent;
    }
}
