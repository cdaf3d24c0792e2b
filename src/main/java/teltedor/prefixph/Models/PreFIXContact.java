/*
 * Pairs a contact from the tamir7 contacts library with the override network items that apply to
 * it. Unlike GroupMember it does not implement Serializable, so it cannot go through Java
 * serialization.
 */
package teltedor.prefixph.Models;

import com.github.tamir7.contacts.Contact;

import java.util.ArrayList;

public class PreFIXContact {

    private Contact contact;
    private ArrayList<OverrideNetworkItem> itemList;

    public PreFIXContact(Contact contact, ArrayList<OverrideNetworkItem> itemList) {
        this.contact = contact;
        this.itemList = itemList;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public ArrayList<OverrideNetworkItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<OverrideNetworkItem> itemList) {
        this.itemList = itemList;
    }

}
