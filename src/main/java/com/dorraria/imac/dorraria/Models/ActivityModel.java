package com.dorraria.imac.dorraria.Models;

/**
 * Activity name and code pair, both defaulting to "".
 */
public class ActivityModel {
    String activityName="";
    String activityCode="";

    /**
     * The only constructor overwrites both "" values, so a null argument leaves that field null.
     */
    public ActivityModel(String activityName, String activityCode) {
        this.activityName = activityName;
        this.activityCode = activityCode;
    }

    public String getActivityCode() {
        return activityCode;
    }
}
