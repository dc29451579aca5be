package com.dorraria.imac.dorraria.Models;

/**
 * One history row of an expense: the status set, when, by whom and with what note; all default
 * to "".
 */
public class ExpenseSingleModel {
    String status="";
    String date="";
    String approveRejectedBy="";
    String note="";

    /**
     * Leaves every field as "", so no getter returns null for an object built this way.
     */
    public ExpenseSingleModel() {
    }

    /**
     * Stores each argument as given, so a null argument replaces the "" value.
     */
    public ExpenseSingleModel(String status, String date, String approveRejectedBy, String note) {
        this.status = status;
        this.date = date;
        this.approveRejectedBy = approveRejectedBy;
        this.note = note;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getApproveRejectedBy() {
        return approveRejectedBy;
    }

    public String getNote() {
        return note;
    }
}
