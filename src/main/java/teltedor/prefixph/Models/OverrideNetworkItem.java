/*
 * Records one per-number override: a contact id and phone number paired with a replacement
 * company, a replacement network and an update time kept as text. Extending Sugar ORM's record
 * class lets it be stored through that library.
 */
package teltedor.prefixph.Models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class OverrideNetworkItem extends SugarRecord implements Serializable {
    private int contactId;
    private String phoneNumber;
    private String newCompany;
    private String newNetwork;
    /**
     * Plain text that nothing here parses or checks, so any ordering by it depends on how callers
     * write it.
     */
    private String updatedAt;

    /**
     * Leaves contactId at 0 and every string null, whereas the full constructor sets all five
     * fields.
     */
    public OverrideNetworkItem() {
    }

    public OverrideNetworkItem(int contactId, String phoneNumber, String newCompany, String newNetwork, String updatedAt) {
        this.contactId = contactId;
        this.phoneNumber = phoneNumber;
        this.newCompany = newCompany;
        this.newNetwork = newNetwork;
        this.updatedAt = updatedAt;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNewCompany() {
        return newCompany;
    }

    public void setNewCompany(String newCompany) {
        this.newCompany = newCompany;
    }

    public String getNewNetwork() {
        return newNetwork;
    }

    public void setNewNetwork(String newNetwork) {
        this.newNetwork = newNetwork;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
