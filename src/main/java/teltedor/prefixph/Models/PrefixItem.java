/*
 * Persistable form of a prefix entry: it extends Sugar ORM's record class and keeps prefix,
 * company, sub-network and status, all as strings. Status is held as text rather than the Boolean
 * that PreFix uses.
 */
package teltedor.prefixph.Models;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the fields, and any field
 * change breaks reading earlier serialized copies.
 */
@SuppressWarnings("serial")
public class PrefixItem extends SugarRecord implements Serializable {

    String prefix;
    String prefixCompany;
    String prefixSubnetwork;
    String status;

    public PrefixItem(){

    }

    public PrefixItem(String prefix, String prefixCompany, String prefixSubnetwork, String status) {
        this.prefix = prefix;
        this.prefixCompany = prefixCompany;
        this.prefixSubnetwork = prefixSubnetwork;
        this.status = status;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefixCompany() {
        return prefixCompany;
    }

    public void setPrefixCompany(String prefixCompany) {
        this.prefixCompany = prefixCompany;
    }

    public String getPrefixSubnetwork() {
        return prefixSubnetwork;
    }

    public void setPrefixSubnetwork(String prefixSubnetwork) {
        this.prefixSubnetwork = prefixSubnetwork;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
