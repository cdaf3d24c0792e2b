/*
 * Pairs a contact with one phone number string in the same way, but the contact is a PreFIXContact
 * rather than the library Contact type.
 */
package teltedor.prefixph.Models;

public class SuggestedContactV2 {
    private PreFIXContact contact;
    private String phoneNumber;

    public SuggestedContactV2(PreFIXContact contact, String phoneNumber) {
        this.contact = contact;
        this.phoneNumber = phoneNumber;
    }

    public PreFIXContact getContact() {
        return contact;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
