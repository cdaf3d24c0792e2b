/*
 * Holds one call-log entry: its id, caller name, cached image string, phone number, an int call
 * type, when the call happened, a duration kept as text and a SIM account id. It also has a
 * separate callLogType that is set only through its setter. Every field is mutable and nothing is
 * validated.
 */
package teltedor.prefixph.Models;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable, since every field is an int, String or Date.
 */
public class CallLogItem implements Serializable {
    private int log_id;
    private String caller_name, cached_image, phone_number;
    /**
     * Call type is a bare int; the class gives its values no meaning of its own.
     */
    private int call_type;
    private Date callDateTIme;
    /**
     * Duration is stored as text, so any arithmetic on it needs parsing first.
     */
    private String callDuration;
    private int simAccountId;
    /**
     * Not set by the constructor, so it is 0 until setCallLogType is called.
     */
    private int callLogType;

    /**
     * Takes every field except callLogType; the Date is stored by reference.
     */
    public CallLogItem(int log_id, String caller_name, String cached_image, String phone_number, int call_type, Date callDateTIme, String callDuration, int simAccountId) {
        this.log_id         = log_id;
        this.caller_name    = caller_name;
        this.cached_image   = cached_image;
        this.phone_number   = phone_number;
        this.call_type      = call_type;
        this.callDateTIme   = callDateTIme;
        this.callDuration   = callDuration;
        this.simAccountId   = simAccountId;

    }

    public int getLog_id() {
        return log_id;
    }

    public void setLog_id(int log_id) {
        this.log_id = log_id;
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

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public Date getCallDateTIme() {
        return callDateTIme;
    }

    public void setCallDateTIme(Date callDateTIme) {
        this.callDateTIme = callDateTIme;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public int getSimAccountId() {
        return simAccountId;
    }

    public void setSimAccountId(int simAccountId) {
        this.simAccountId = simAccountId;
    }

    public int getCallLogType() {
        return callLogType;
    }

    public void setCallLogType(int callLogType) {
        this.callLogType = callLogType;
    }
}
