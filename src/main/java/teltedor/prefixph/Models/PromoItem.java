/*
 * Flat, persistable promo record that extends Sugar ORM's record class. Call, data and text
 * details are each split into short and full strings, and the flags status, isFromFirebase and
 * userCreated are ints rather than Booleans. The constructor fills the descriptive fields, while
 * promoId, isFromFirebase, timestamp and userCreated are set only through their setters. Promos
 * carries the same promo with nested description objects and Boolean flags.
 */
package teltedor.prefixph.Models;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the runtime derives one from the field
 * list, and adding or renaming a field makes earlier serialized copies unreadable.
 */
public class PromoItem extends SugarRecord implements Serializable {

    /**
     * Kept in its own field, apart from any identifier the base record class manages, and left at
     * 0 by the full constructor.
     */
    private int promoId;
    private String code;
    private String call_short;
    private String call_full;
    private String data_short;
    private String data_full;
    private String text_short;
    private String text_full;
    private String name;
    private String network;
    private String price;
    private String recipient;
    /**
     * Held as an int with no range check here, so every site that reads it must agree on what each
     * value means.
     */
    private int status;
    private String type;
    private String validity;
    /**
     * Like status and userCreated, an int flag that starts at 0 from either constructor until
     * setFromFirebase is called. Its accessors drop the "is" prefix.
     */
    private int isFromFirebase;
    /**
     * Timestamp text, not parsed or checked here, that stays null unless setTimestamp runs.
     */
    private String timestamp;
    private int userCreated;

    public PromoItem() {

    }

    /**
     * Takes fourteen values in a fixed positional order. With so many adjacent String parameters,
     * swapping two of them still compiles, so keep call sites matched to this order.
     */
    public PromoItem(String code, String call_short, String call_full, String data_short, String data_full, String text_short, String text_full, String name, String network, String price, String recipient, int status, String type, String validity) {
        this.code = code;
        this.call_short = call_short;
        this.call_full = call_full;
        this.data_short = data_short;
        this.data_full = data_full;
        this.text_short = text_short;
        this.text_full = text_full;
        this.name = name;
        this.network = network;
        this.price = price;
        this.recipient = recipient;
        this.status = status;
        this.type = type;
        this.validity = validity;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCall_short() {
        return call_short;
    }

    public void setCall_short(String call_short) {
        this.call_short = call_short;
    }

    public String getCall_full() {
        return call_full;
    }

    public void setCall_full(String call_full) {
        this.call_full = call_full;
    }

    public String getData_short() {
        return data_short;
    }

    public void setData_short(String data_short) {
        this.data_short = data_short;
    }

    public String getData_full() {
        return data_full;
    }

    public void setData_full(String data_full) {
        this.data_full = data_full;
    }

    public String getText_short() {
        return text_short;
    }

    public void setText_short(String text_short) {
        this.text_short = text_short;
    }

    public String getText_full() {
        return text_full;
    }

    public void setText_full(String text_full) {
        this.text_full = text_full;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }


    public int getFromFirebase() {
        return isFromFirebase;
    }

    public void setFromFirebase(int fromFirebase) {
        isFromFirebase = fromFirebase;
    }


    public int getUserCreated() {
        return userCreated;
    }

    public void setUserCreated(int userCreated) {
        this.userCreated = userCreated;
    }

    public String getTimestamp() { return timestamp; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public int getPromoId() {
        return promoId;
    }

    public void setPromoId(int promoId) {
        this.promoId = promoId;
    }
}
