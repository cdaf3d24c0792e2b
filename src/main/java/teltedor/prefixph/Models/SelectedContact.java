/*
 * Pairs a contact with a list of integers chosen for it. The list is stored as passed, not copied,
 * so later changes by its owner show through getSelectedNumbers.
 */
package teltedor.prefixph.Models;

import com.github.tamir7.contacts.Contact;

import java.util.ArrayList;

public class SelectedContact {

    private Contact contact;
    private ArrayList<Integer> selectedNumbers;

    public SelectedContact(Contact contact, ArrayList<Integer> selectedNumbers) {
        this.contact = contact;
        this.selectedNumbers = selectedNumbers;
    }

    public Contact getContact() {
        return contact;
    }

    public ArrayList<Integer> getSelectedNumbers() {
        return selectedNumbers;
    }
}
