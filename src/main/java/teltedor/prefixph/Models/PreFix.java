/*
 * Describes one number prefix with its company, sub-network and status, using a boxed Boolean for
 * status. The fields have package access, so code in the same package can read or write them
 * without the accessors.
 */
package teltedor.prefixph.Models;

public class PreFix {

    int prefix_id;
    String prefix;
    String prefix_company;
    String prefix_subNetwork;
    /**
     * Boxed, so it may be null, as it is after the empty constructor. Unboxing a null status in a
     * condition throws NullPointerException.
     */
    Boolean status;

    public PreFix() {
    }

    /**
     * Leaves prefix_id at 0, so use the five-argument form when the id is known.
     */
    public PreFix(String prefix, String prefix_company, String prefix_subNetwork, Boolean status) {
        this.prefix = prefix;
        this.prefix_company = prefix_company;
        this.prefix_subNetwork = prefix_subNetwork;
        this.status = status;
    }

    public PreFix(int prefix_id, String prefix, String prefix_company, String prefix_subNetwork, Boolean status) {
        this.prefix_id = prefix_id;
        this.prefix = prefix;
        this.prefix_company = prefix_company;
        this.prefix_subNetwork = prefix_subNetwork;
        this.status = status;
    }

    public int getPrefix_id() {
        return prefix_id;
    }

    public void setPrefix_id(int prefix_id) {
        this.prefix_id = prefix_id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix_company() {
        return prefix_company;
    }

    public void setPrefix_company(String prefix_company) {
        this.prefix_company = prefix_company;
    }

    public String getPrefix_subNetwork() {
        return prefix_subNetwork;
    }

    public void setPrefix_subNetwork(String prefix_subNetwork) {
        this.prefix_subNetwork = prefix_subNetwork;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
