// Stands in for the tamir7 Contacts library's PhoneNumber: a number of a contact as stored on the
// device.
package com.github.tamir7.contacts;

public class PhoneNumber {

    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
