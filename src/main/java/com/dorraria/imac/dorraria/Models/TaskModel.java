package com.dorraria.imac.dorraria.Models;

/**
 * Task name and code pair, both defaulting to "".
 */
public class TaskModel {
    String taskName="";
    String taskCode="";

    /**
     * This is the only constructor, so null arguments stay null despite the "" defaults.
     */
    public TaskModel(String taskName, String taskCode) {
        this.taskName = taskName;
        this.taskCode = taskCode;
    }

    public String getTaskCode() {
        return taskCode;
    }
}
