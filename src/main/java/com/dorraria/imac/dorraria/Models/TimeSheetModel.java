/*
 * Holds one timesheet entry: lawyer, document, date, client, matter, activity and phase codes,
 * worked and non-worked time, and a note. Every field is a String defaulting to "", including the
 * hour and minute counts. The model therefore does no arithmetic, range checks or validation, and
 * values like "75" minutes are stored as given. The twelve-argument constructor fills every field
 * at once; the setters change single fields afterwards.
 */
package com.dorraria.imac.dorraria.Models;

public class TimeSheetModel {
    String LawyerCode = "";
    String DocNumber = "";
    String Date = "";
    String ClientCode = "";
    String MatterNumber = "";
    String ActivityCode = "";
    /**
     * Hours and minutes are kept apart, so 2 hours 30 minutes is stored as "2" and "30"; combining
     * them is left to whoever reads the model.
     */
    String TimeWorkedHours = "";
    String TimeWorkedMinutes = "";
    String NonTimeWorkedHours = "";
    String NonTimeWorkedMinutes = "";
    String Note = "";
    String Phase = "";

    public TimeSheetModel() {
    }

    /**
     * All twelve parameters are Strings, so the compiler cannot catch two arguments passed in
     * swapped order. Callers must follow the exact order declared here, which puts note and phase
     * last.
     */
    public TimeSheetModel(String lawyerCode, String docNumber, String date, String clientCode, String matterNumber, String activityCode, String timeWorkedHours, String timeWorkedMinutes, String nonTimeWorkedHours, String nonTimeWorkedMinutes, String note, String phase) {
        LawyerCode = lawyerCode;
        DocNumber = docNumber;
        Date = date;
        ClientCode = clientCode;
        MatterNumber = matterNumber;
        ActivityCode = activityCode;
        TimeWorkedHours = timeWorkedHours;
        TimeWorkedMinutes = timeWorkedMinutes;
        NonTimeWorkedHours = nonTimeWorkedHours;
        NonTimeWorkedMinutes = nonTimeWorkedMinutes;
        Note = note;
        Phase = phase;
    }
    public String getNonTimeWorkedHours() {
        return NonTimeWorkedHours;
    }

    public String getPhase() {
        return Phase;
    }

    public void setPhase(String phase) {
        Phase = phase;
    }
    public void setNonTimeWorkedHours(String nonTimeWorkedHours) {
        NonTimeWorkedHours = nonTimeWorkedHours;
    }

    public String getNonTimeWorkedMinutes() {
        return NonTimeWorkedMinutes;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setNonTimeWorkedMinutes(String nonTimeWorkedMinutes) {
        NonTimeWorkedMinutes = nonTimeWorkedMinutes;
    }

    public String getLawyerCode() {
        return LawyerCode;
    }

    public void setLawyerCode(String lawyerCode) {
        LawyerCode = lawyerCode;
    }

    public String getDocNumber() {
        return DocNumber;
    }

    public void setDocNumber(String docNumber) {
        DocNumber = docNumber;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public String getMatterNumber() {
        return MatterNumber;
    }

    public void setMatterNumber(String matterNumber) {
        MatterNumber = matterNumber;
    }

    public String getActivityCode() {
        return ActivityCode;
    }

    public void setActivityCode(String activityCode) {
        ActivityCode = activityCode;
    }


    public String getTimeWorkedHours() {
        return TimeWorkedHours;
    }

    public void setTimeWorkedHours(String timeWorkedHours) {
        TimeWorkedHours = timeWorkedHours;
    }

    public String getTimeWorkedMinutes() {
        return TimeWorkedMinutes;
    }

    public void setTimeWorkedMinutes(String timeWorkedMinutes) {
        TimeWorkedMinutes = timeWorkedMinutes;
    }



}
