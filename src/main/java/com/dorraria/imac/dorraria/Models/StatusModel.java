/*
 * Holds a status's display name and code as two strings, both empty by default, for callers that
 * need a name paired with a code.
 */
package com.dorraria.imac.dorraria.Models;

public class StatusModel {
    String StatusName="";
    String StatusCode="";

    public StatusModel() {
    }

    public StatusModel(String statusName, String statusCode) {
        this.StatusName = statusName;
        this.StatusCode=statusCode;
    }


    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }
}
