/*
 * Holds one expense request: document number, date, expense type, status, amount, matter and
 * workflow details. Three constructors fill different subsets, and every field left out keeps its
 * default of "" or 0.0. The two nine-argument constructors differ only in the seventh parameter's
 * type and in where matter and type go, so a call must be read against the exact overload it
 * selects.
 */
package com.dorraria.imac.dorraria.Models;

public class ExpenseQueueModel {

        String docNo = "";
        String date = "";
        String expenseType = "";
        String status = "";
        String WorkFlowUserLevel = "";
        /**
         * A boxed Double, so a caller may store null through the constructors or setAmount, unlike
         * the primitive defaults elsewhere.
         */
        Double amount = 0.0d;
        String EmployeeName = "";
        String type = "";
        String Matter = "";
        String wKFLW_APPROVAL_CURRENT_ORDER = "";

        public ExpenseQueueModel() {
        }

    /**
     * Chosen when the seventh argument is a number, e.g. 0.0. Matter comes before type here, and
     * EmployeeName and WorkFlowUserLevel stay empty.
     */
    public ExpenseQueueModel(String docNo, String date, String expenseType, String status, Double amount,
                             String wkflwApprovalCurrentOrder, double v, String matter, String type) {
        this.docNo = docNo;
        this.date = date;
        this.expenseType = expenseType;
        this.status = status;
        this.amount = amount;
        this.wKFLW_APPROVAL_CURRENT_ORDER = wkflwApprovalCurrentOrder;
        this.Matter = matter;
        this.type = type;

    }
    /**
     * Sets employee and workflow level but not type, which stays "".
     */
    public ExpenseQueueModel(String docNo, String date, String expenseType, String status,
                             Double amount, String employeeName, String workFlowUserLevel, String matter) {
        this.docNo = docNo;
        this.date = date;
        this.expenseType = expenseType;
        this.status = status;
        this.amount = amount;
        this.WorkFlowUserLevel = workFlowUserLevel;
        this.EmployeeName = employeeName;
        this.Matter = matter;
    }

    /**
     * Chosen when the seventh argument is a String. Type precedes matter here, the reverse of the
     * other nine-argument constructor, and wKFLW_APPROVAL_CURRENT_ORDER stays empty.
     */
    public ExpenseQueueModel(String docNo, String date, String expenseType, String status, Double amount, String employeeName, String workFlowUserLevel, String type, String matter) {
        this.docNo = docNo;
        this.date = date;
        this.expenseType = expenseType;
        this.status = status;
        this.amount = amount;
        this.WorkFlowUserLevel = workFlowUserLevel;
        this.EmployeeName = employeeName;
        this.type = type;
        this.Matter = matter;
    }

    public String getwKFLW_APPROVAL_CURRENT_ORDER() {
        return wKFLW_APPROVAL_CURRENT_ORDER;
    }

    public void setwKFLW_APPROVAL_CURRENT_ORDER(String wKFLW_APPROVAL_CURRENT_ORDER) {
        this.wKFLW_APPROVAL_CURRENT_ORDER = wKFLW_APPROVAL_CURRENT_ORDER;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMatter() {
        return Matter;
    }

    public void setMatter(String materName) {
        this.Matter = materName;
    }
    public String getWorkFlowUserLevel() {
        return WorkFlowUserLevel;
    }

    public void setWorkFlowUserLevel(String workFlowUserLevel) {
        this.WorkFlowUserLevel = workFlowUserLevel;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }



    public String getExpenseType() {
        return expenseType;
    }

    public void setExpenseType(String expenseType) {
        this.expenseType = expenseType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }


}
