/*
 * Summarises several call-log entries for one caller: a name, a cached image string, a phone
 * number and a single date. It also holds the ids of the grouped entries and four counters for
 * accepted and missed calls in each direction. Whoever builds the group calls appendCallLogIds and
 * one of the append counters for each entry it folds in. The counts only rise by one at a time or
 * are replaced through setters.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serializable works because every field is a String, Date, ArrayList of Integer or int, all of
 * which serialize.
 */
public class CallLogGroupedItem implements Serializable {
    private String caller_name, cached_image, phone_number;
    private Date callDateTIme;
    /**
     * Ids of the entries folded into this group, in the order they were appended; duplicates are
     * not rejected.
     */
    private ArrayList<Integer> callLogIds;
    /**
     * Counters split by direction (out/in) and outcome (accepted/missed).
     */
    private int outAcceptedCount, inAcceptedCount, outMissedCount, inMissedCount;

    /**
     * The Date is stored by reference, not copied.
     */
    public CallLogGroupedItem(String caller_name, String cached_image, String phone_number, Date callDateTIme) {
        this.caller_name = caller_name;
        this.cached_image = cached_image;
        this.phone_number = phone_number;
        this.callDateTIme = callDateTIme;
        // Starts empty so appendCallLogIds works straight away.
        callLogIds = new ArrayList<>();

        // All four counters begin at zero, so a fresh group reports no calls until the append
        // methods run.
        outAcceptedCount = 0;
        inAcceptedCount = 0;
        outMissedCount  = 0;
        inAcceptedCount = 0;
    }

    public String getCaller_name() {
        return caller_name;
    }

    public void setCaller_name(String caller_name) {
        this.caller_name = caller_name;
    }

    public String getCached_image() {
        return cached_image;
    }

    public void setCached_image(String cached_image) {
        this.cached_image = cached_image;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public Date getCallDateTIme() {
        return callDateTIme;
    }

    public void setCallDateTIme(Date callDateTIme) {
        this.callDateTIme = callDateTIme;
    }

    /**
     * Returns the live list, so changes made through it show up in this group.
     */
    public ArrayList<Integer> getCallLogIds() {
        return callLogIds;
    }

    /**
     * Replaces the list, and later appends go to the new one. Passing null makes appendCallLogIds
     * throw NullPointerException.
     */
    public void setCallLogIds(ArrayList<Integer> callLogIds) {
        this.callLogIds = callLogIds;
    }

    public void appendCallLogIds(Integer callLogId) {
        this.callLogIds.add(callLogId);
    }

    public int getOutAcceptedCount() {
        return outAcceptedCount;
    }

    public void setOutAcceptedCount(int outAcceptedCount) {
        this.outAcceptedCount = outAcceptedCount;
    }

    /**
     * Adds one per call. For example, two outgoing accepted calls and one incoming missed call
     * give outAcceptedCount 2 and inMissedCount 1.
     */
    public void appendOutAcceptedCount() {
        outAcceptedCount++;
    }

    public int getInAcceptedCount() {
        return inAcceptedCount;
    }

    public void setInAcceptedCount(int inAcceptedCount) {
        this.inAcceptedCount = inAcceptedCount;
    }

    public void appendInAcceptedCount() {
        inAcceptedCount++;
    }

    public int getOutMissedCount() {
        return outMissedCount;
    }

    public void setOutMissedCount(int outMissedCount) {
        this.outMissedCount = outMissedCount;
    }

    public void appendOutMissedCount() {
        outMissedCount++;
    }

    public int getInMissedCount() {
        return inMissedCount;
    }

    public void setInMissedCount(int inMissedCount) {
        this.inMissedCount = inMissedCount;
    }

    public void appendInMissedCount() {
        inMissedCount++;
    }
}
