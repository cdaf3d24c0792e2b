/*
 * Pairs a PreFIXContact with a list of Integer values in selectedNumberIndexs, and nothing here
 * checks those values against the contact.
 */
package teltedor.prefixph.Models;

import java.util.ArrayList;

public class SelectedContactV2 {

    private PreFIXContact contact;
    /**
     * The list holds boxed Integers: ArrayList.remove called with an int removes by position, not
     * by value, so pass an Integer to remove a particular entry.
     */
    private ArrayList<Integer> selectedNumberIndexs;

    public SelectedContactV2(PreFIXContact contact, ArrayList<Integer> selectedNumberIndexs) {
        this.contact = contact;
        this.selectedNumberIndexs = selectedNumberIndexs;
    }

    public PreFIXContact getContact() {
        return contact;
    }

    public void setContact(PreFIXContact contact) {
        this.contact = contact;
    }

    public ArrayList<Integer> getSelectedNumberIndexs() {
        return selectedNumberIndexs;
    }

    public void setSelectedNumberIndexs(ArrayList<Integer> selectedNumberIndexs) {
        this.selectedNumberIndexs = selectedNumberIndexs;
    }
}
