/*
 * Holds one member's id, name, photo, phone number and contact id, plus an optional override
 * network string and a list of override network items. Instances can go through Java
 * serialization, which also writes the item list.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, the runtime derives one from the class shape, so adding,
 * removing or retyping a field makes earlier serialized copies unreadable.
 */
@SuppressWarnings("serial")
public class GroupMember implements Serializable {
    private int member_id;
    private String memberName;
    private String member_photo;
    private String phoneNumber;

    /**
     * Neither constructor sets this field or networkItems, so both stay null until their setters
     * run.
     */
    private String overrideNetwork;
    private int contact_id;
    private ArrayList<OverrideNetworkItem> networkItems;

    public GroupMember() {
    }

    public GroupMember(int member_id, String memberName, String member_photo, String phoneNumber, int contact_id) {
        this.member_id = member_id;
        this.memberName = memberName;
        this.member_photo = member_photo;
        this.phoneNumber = phoneNumber;
        this.contact_id = contact_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMember_photo() {
        return member_photo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMember_photo(String member_photo) {
        this.member_photo = member_photo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    public String getOverrideNetwork() {
        return overrideNetwork;
    }

    public void setOverrideNetwork(String overrideNetwork) {
        this.overrideNetwork = overrideNetwork;
    }

    public ArrayList<OverrideNetworkItem> getNetworkItems() {
        return networkItems;
    }

    /**
     * Stores the caller's list itself, so later changes to that list, or to the one returned by
     * getNetworkItems, show up in this member.
     */
    public void setNetworkItems(ArrayList<OverrideNetworkItem> networkItems) {
        this.networkItems = networkItems;
    }
}
