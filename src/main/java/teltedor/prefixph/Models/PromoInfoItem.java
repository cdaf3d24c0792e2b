/*
 * Read-only holder of an option name, an iconSub string and an int optionIcon value, all fixed by
 * the constructor because no setters exist.
 */
package teltedor.prefixph.Models;

public class PromoInfoItem {
    private String optionName;
    private String iconSub;
    private int optionIcon;

    public PromoInfoItem(String optionName, String iconSub, int optionIcon) {
        this.optionName = optionName;
        this.iconSub = iconSub;
        this.optionIcon = optionIcon;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getIconSub() {
        return iconSub;
    }

    public int getOptionIcon() {
        return optionIcon;
    }
}
