/*
 * Pairs a library Contact with one phone number string. Both are set once in the constructor and
 * returned unchanged by the getters.
 */
package teltedor.prefixph.Models;

import com.github.tamir7.contacts.Contact;

public class SuggestedContact {
    private Contact contact;
    private String phoneNumber;

    public SuggestedContact(Contact contact, String phoneNumber) {
        this.contact = contact;
        this.phoneNumber = phoneNumber;
    }

    public Contact getContact() {
        return contact;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
