/*
 * Holds one vacation request, read by the vacation adapters for cards and intent extras. Four
 * constructors each set a different subset of fields, and any field not set keeps its "" default.
 * Which fields a screen can show therefore depends on the constructor that built the model. The
 * history card reads the note, the queue card reads WorkFlowUserLevel, and the report card reads
 * total days and the start and end dates.
 */
package com.dorraria.imac.dorraria.Models;

public class VacationQueueModel {
    String docNumber = "";
    String employeeName = "";
    String date = "";
    String vacationStatus = "";
    String empCode = "";
    String vacationType = "";
    String vacationNote = "";
    String WorkFlowUserLevel = "";
    /**
     * Stored as text, and the report card shows it directly after "Total Days : ".
     */
    String totalDays = "";
    String startDate = "";
    String endDate = "";
    String wKFLWCURRENTOrder = "";

    public VacationQueueModel() {
    }

    /**
     * Sets only the five common fields; type, note, workflow values, total days and dates stay
     * empty.
     */
    public VacationQueueModel(String docNumber, String employeeName, String date, String vacationStatus, String empCode) {
        this.docNumber = docNumber;
        this.employeeName = employeeName;
        this.date = date;
        this.vacationStatus = vacationStatus;
        this.empCode = empCode;
    }
    /**
     * Positions six and seven are vacation type and note. This is the only constructor that sets
     * the note.
     */
    public VacationQueueModel(String docNumber, String employeeName, String date, String vacationStatus, String empCode,String vacationType,String vacationNote) {
        this.docNumber = docNumber;
        this.employeeName = employeeName;
        this.date = date;
        this.vacationStatus = vacationStatus;
        this.empCode = empCode;
        this.vacationType = vacationType;
        this.vacationNote = vacationNote;
    }
    /**
     * The only constructor that sets total days and the start and end dates, which
     * VacationReportAdapter shows and passes on; the note and WorkFlowUserLevel stay empty.
     */
    public VacationQueueModel(String docNumber, String employeeName, String date, String vacationStatus, String empCode,String vacationType,String wkflwCurrentOrder,double v,String totalDays,String sDate,String eDate) {
        this.docNumber = docNumber;
        this.employeeName = employeeName;
        this.date = date;
        this.vacationStatus = vacationStatus;
        this.empCode = empCode;
        this.vacationType = vacationType;
        this.wKFLWCURRENTOrder = wkflwCurrentOrder;
        this.totalDays = totalDays;
        this.startDate = sDate;
        this.endDate = eDate;
    }
    /**
     * Positions six and seven mean workflow level and current order here, not type and note as in
     * the seven-argument constructor. The trailing int selects this overload. It is the only
     * constructor that sets WorkFlowUserLevel, which VacationQueueAdapter passes to the approve
     * screen.
     */
    public VacationQueueModel(String docNumber, String employeeName, String date, String vacationStatus, String empCode,String workFlowUserLevel,String wkflwCurrentOrder,int d) {
        this.docNumber = docNumber;
        this.employeeName = employeeName;
        this.date = date;
        this.vacationStatus = vacationStatus;
        this.empCode = empCode;
        this.WorkFlowUserLevel = workFlowUserLevel;
        this.wKFLWCURRENTOrder = wkflwCurrentOrder;

    }

    public String getwKFLWCURRENTOrder() {
        return wKFLWCURRENTOrder;
    }

    public void setwKFLWCURRENTOrder(String wkflwCURRENTOrder) {
        this.wKFLWCURRENTOrder = wkflwCURRENTOrder;
    }
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(String totalDays) {
        this.totalDays = totalDays;
    }

    public String getWorkFlowUserLevel() {
        return WorkFlowUserLevel;
    }

    public void setWorkFlowUserLevel(String workFlowUserLevel) {
        this.WorkFlowUserLevel = workFlowUserLevel;
    }

    public String getVacationNote() {
        return vacationNote;
    }

    public void setVacationNote(String vacationNote) {
        this.vacationNote = vacationNote;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }



    public String getEmployeeName() {
        return employeeName;
    }
    public String getVacationType() {
        return vacationType;
    }
    public void setVacationType(String vacationType) {
        this.vacationType = vacationType;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVacationStatus() {
        return vacationStatus;
    }

    public void setVacationStatus(String vacationStatus) {
        this.vacationStatus = vacationStatus;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

}
