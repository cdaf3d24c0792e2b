/*
 * Holds a name, a subtitle and an image resource id. All three are fixed by the constructor and
 * only read back through the getters, since no setter exists.
 */
package teltedor.prefixph.Models;

public class DrawerItem {
    private String itemName;
    private String subTitle;
    private int imgResId;

    public DrawerItem(String itemName, String subTitle, int imgResId) {
        this.itemName = itemName;
        this.subTitle = subTitle;
        this.imgResId = imgResId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getImgResId() {
        return imgResId;
    }
}
