/*
 * Pairs an option's name with an icon resource id. Both are set once in the constructor and only
 * read back.
 */
package teltedor.prefixph.Models;

public class OptionItem {
    private String optionName;
    private int optionIcon;

    public OptionItem(String optionName, int optionIcon) {
        this.optionName = optionName;
        this.optionIcon = optionIcon;
    }

    public String getOptionName() {
        return optionName;
    }

    public int getOptionIcon() {
        return optionIcon;
    }
}
