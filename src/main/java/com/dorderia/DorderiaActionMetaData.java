/*
 * Holds two strings, set and read independently; both stay null until their setters are called.
 */
package com.dorderia;

/**
 * Type and details of a reported action.
 */
public class DorderiaActionMetaData {
    /**
     * Neither field is checked, so null or empty values pass through unchanged.
     */
    private String actionType;
    private String actionDetails;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionDetails(String actionDetails) {
        this.actionDetails = actionDetails;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionDetails() {
        return actionDetails;
    }
}
