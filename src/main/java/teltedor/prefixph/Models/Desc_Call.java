/*
 * Holds a full and a short description as plain strings that can be set after construction.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;

public class Desc_Call implements Serializable {
    /**
     * Package-private, so code in the same package can read them without the getters.
     */
    String full_desc, short_desc;

    /**
     * Leaves both descriptions null until the setters fill them in.
     */
    public Desc_Call () {

    }

    public Desc_Call(String full_desc, String short_desc) {
        this.full_desc = full_desc;
        this.short_desc = short_desc;
    }

    public String getFull_desc() {
        return full_desc;
    }
    public String getShort_desc() {
        return short_desc;
    }
    public void setFull_desc(String full_desc) { this.full_desc = full_desc; }
    public void setShort_desc(String short_desc) { this.short_desc = short_desc; }

}
