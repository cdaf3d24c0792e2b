/*
 * Read-only pairing of a favorite id with its name, fixed at construction since there are no
 * setters.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;

public class Favorites implements Serializable {
    private int fave_id;
    private String fave_name;

    /**
     * Both values can only be set here.
     */
    public Favorites(int fave_id, String fave_name) {
        this.fave_id = fave_id;
        this.fave_name = fave_name;
    }

    public int getFave_id() {
        return fave_id;
    }

    public String getFave_name() {
        return fave_name;
    }
}
