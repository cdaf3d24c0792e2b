/*
 * Pairs one phone number with the name of its network, both kept as replaceable strings.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;

public class ContactNumber implements Serializable {

    private String phoneNumber;
    /**
     * The network is stored as a name string, not an index, and nothing ties it to the number;
     * either may be null.
     */
    private String numberNetwork;

    public ContactNumber(String phoneNumber, String numberNetwork) {
        this.phoneNumber    = phoneNumber;
        this.numberNetwork  = numberNetwork;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNumberNetwork() {
        return numberNetwork;
    }

    public void setNumberNetwork(String numberNetwork) {
        this.numberNetwork = numberNetwork;
    }
}
