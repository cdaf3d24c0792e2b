/*
 * Names a group of PromoItem records and carries them together. It is Serializable, so the list
 * can be serialized along with its name.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class PromoListType implements Serializable {
    /**
     * Fixed at 1, so compatible changes to the class do not make the runtime reject earlier
     * serialized copies over a mismatched id.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private ArrayList<PromoItem> promos;

    public PromoListType(String name, ArrayList<PromoItem> promos) {
        this.name = name;
        this.promos = promos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<PromoItem> getPromos() {
        return promos;
    }

    public void setPromos(ArrayList<PromoItem> promos) {
        this.promos = promos;
    }
}
