/*
 * Promo model in nested form: call, data and text descriptions are Desc_Call, Desc_Data and
 * Desc_Text objects, the type is a PromoType, and status, isFromFirebase and userCreated are
 * Boolean. It parallels PromoItem, which holds the same promo as flat strings and ints for
 * storage. Two constructors cover different cases, and each leaves some fields at their defaults.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;

/**
 * Java serialization also writes the nested description and type objects, so it throws
 * NotSerializableException if any non-null one has a class that does not implement Serializable.
 * With no serialVersionUID declared, field changes also alter the derived id.
 */
public class Promos implements Serializable {

    private int promo_id;
    private String code;
    private Desc_Call desc_call;
    private Desc_Data desc_data;
    private Desc_Text desc_text;
    private String name;
    private String network;
    private String price;
    private String recipient;
    /**
     * The three Boolean flags are boxed and may be null, and unboxing a null one in a condition
     * throws NullPointerException.
     */
    private Boolean status;
    private PromoType type;
    private String validity;
    private Boolean isFromFirebase;
    private String timestamp;
    private Boolean userCreated;

    public Promos() {

    }

    /**
     * Sets promo_id but leaves timestamp, userCreated and isFromFirebase null.
     */
    public Promos(int promo_id, String code, Desc_Call desc_call, Desc_Data desc_data, Desc_Text desc_text, String name, String network, String price, String recipient, Boolean status, PromoType type, String validity) {
        this.promo_id = promo_id;
        this.code = code;
        this.desc_call = desc_call;
        this.desc_data = desc_data;
        this.desc_text = desc_text;
        this.name = name;
        this.network = network;
        this.price = price;
        this.recipient = recipient;
        this.status = status;
        this.type = type;
        this.validity = validity;
    }

    /**
     * Sets timestamp and userCreated but not promo_id, which stays 0, nor isFromFirebase, which
     * stays null. Callers that need an id must call setPromo_id afterwards.
     */
    public Promos(String code, Desc_Call desc_call, Desc_Data desc_data, Desc_Text desc_text, String name, String network, String price, String recipient, Boolean status, PromoType type, String validity, String timestamp, Boolean userCreated) {
        this.code = code;
        this.desc_call = desc_call;
        this.desc_data = desc_data;
        this.desc_text = desc_text;
        this.name = name;
        this.network = network;
        this.price = price;
        this.recipient = recipient;
        this.status = status;
        this.type = type;
        this.validity = validity;
        this.timestamp = timestamp;
        this.userCreated = userCreated;
    }


    /**
     * Reads 0 for instances built by the empty or the thirteen-argument constructor.
     */
    public int getPromo_id() {
        return promo_id;
    }

    public void setPromo_id(int promo_id) {
        this.promo_id = promo_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Desc_Call getDesc_call() {
        return desc_call;
    }

    public void setDesc_call(Desc_Call desc_call) {
        this.desc_call = desc_call;
    }

    public Desc_Data getDesc_data() {
        return desc_data;
    }

    public void setDesc_data(Desc_Data desc_data) {
        this.desc_data = desc_data;
    }

    public Desc_Text getDesc_text() {
        return desc_text;
    }

    public void setDesc_text(Desc_Text desc_text) {
        this.desc_text = desc_text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public PromoType getType() {
        return type;
    }

    public void setType(PromoType type) {
        this.type = type;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }


    /**
     * Returns the boxed value as stored, so it is null unless setFromFirebase ran with a non-null
     * value.
     */
    public Boolean getFromFirebase() {
        return isFromFirebase;
    }

    public void setFromFirebase(Boolean fromFirebase) {
        isFromFirebase = fromFirebase;
    }


    public Boolean getUserCreated() {
        return userCreated;
    }

    public void setUserCreated(Boolean userCreated) {
        this.userCreated = userCreated;
    }

    /**
     * Plain text, and nothing here checks its format.
     */
    public String getTimestamp() { return timestamp; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
