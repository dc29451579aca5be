/*
 * Holds an employee's name and code exactly as passed to the constructor and returns them through
 * the two getters; the class has no setters.
 */
package com.dorraria.imac.dorraria.Models;

/**
 * Employee name and code pair, both defaulting to "".
 */
public class EmployeeModel {
    String employeeName="";
    String employeeCode="";

    public EmployeeModel(String employeeName, String employeeCode) {
        this.employeeName = employeeName;
        this.employeeCode = employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }
}
