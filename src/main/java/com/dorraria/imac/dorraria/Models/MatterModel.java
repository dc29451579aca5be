/*
 * Holds a matter's name and code as strings, both empty by default; the name is read and written
 * through getMaterName and setMaterName.
 */
package com.dorraria.imac.dorraria.Models;

public class MatterModel {
    String materName="";
    String matterCode="";

    public MatterModel() {
    }

    public MatterModel(String materName, String matterCode) {
        this.materName = materName;
        this.matterCode = matterCode;
    }

    public String getMaterName() {
        return materName;
    }

    public void setMaterName(String materName) {
        this.materName = materName;
    }

    public String getMatterCode() {
        return matterCode;
    }

    public void setMatterCode(String matterCode) {
        this.matterCode = matterCode;
    }


}
