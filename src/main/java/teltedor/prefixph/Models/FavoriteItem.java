/*
 * Persistent favorite entry holding a name, a string of numbers and an optional contact id. It is
 * stored through Sugar ORM by extending SugarRecord, which supplies the database id and the save
 * and delete calls.
 */
package teltedor.prefixph.Models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class FavoriteItem extends SugarRecord implements Serializable {
    private String faveName, faveNumbers;
    private int contact_id;

    /**
     * Sugar ORM needs a public no-argument constructor to create records when it reads them back;
     * the fields stay null or 0 here.
     */
    public FavoriteItem() {

    }

    /**
     * contact_id stays 0 when this constructor is used.
     */
    public FavoriteItem(String faveName, String faveNumbers) {
        this.faveName = faveName;
        this.faveNumbers = faveNumbers;
    }

    public FavoriteItem(String faveName, String faveNumbers, int contact_id) {
        this.faveName = faveName;
        this.faveNumbers = faveNumbers;
        this.contact_id = contact_id;
    }

    /**
     * Accessor names use underscores while the backing fields are camelCase, so search by field
     * name when tracing where these values are stored.
     */
    public String getFave_name() {
        return faveName;
    }

    public void setFave_name(String faveName) {
        this.faveName = faveName;
    }

    public String getFave_numbers() {
        return faveNumbers;
    }

    public void setFave_numbers(String faveNumbers) {
        this.faveNumbers = faveNumbers;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
