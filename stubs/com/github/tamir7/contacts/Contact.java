// Stands in for the tamir7 Contacts library's Contact: one contact of the device with its phone
// numbers, as Query.find() reads it.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    private final Long id;
    private final String displayName;
    private final String photoUri;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    Contact(Long id, String displayName, String photoUri) {
        this.id = id;
        this.displayName = displayName;
        this.photoUri = photoUri;
    }

    public Long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
