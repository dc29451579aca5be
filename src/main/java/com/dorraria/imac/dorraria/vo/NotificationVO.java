package com.dorraria.imac.dorraria.vo;

/**
 * What a notification shows and where a tap on it leads: action "url" opens actionDestination as a
 * web address, action "activity" opens the screen NotificationUtils maps that name to.
 */
public class NotificationVO {
    String title="";
    String message="";
    /**
     * This is the only field without a "" start. The single constructor assigns all five fields,
     * so every getter returns exactly what was passed, null included.
     */
    String iconUrl;
    String action="";
    String actionDestination="";

    public NotificationVO(String title, String message, String iconUrl, String action, String actionDestination) {
        this.title = title;
        this.message = message;
        this.iconUrl = iconUrl;
        this.action = action;
        this.actionDestination = actionDestination;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAction() {
        return action;
    }

    public String getActionDestination() {
        return actionDestination;
    }
}
