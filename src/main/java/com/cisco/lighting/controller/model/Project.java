/*
 * Plain mutable record of a project: its name, date text, numeric id, email list, the MAC
 * addresses of its switches and stored credential fields. It has no checks and no derived values.
 */
package com.cisco.lighting.controller.model;

public class Project {

    private String name;
    /**
     * Kept as free text; nothing here parses the date or checks its format.
     */
    private String date;
    /**
     * Stays 0 until setProjectId is called.
     */
    private int projectId;
    private String[] emailIds;
    private String ccoUsername;
    private String ccoPassword;
    /**
     * A plain flag stored beside the two credential fields; nothing here acts on it.
     */
    private boolean isCcoRemember;

    private String[] switchMacAddress;

    /**
     *
     * @return projectName
     */
    public String getProjectName() {
        return name;
    }

    /**
     * sets the projectName
     *
     * @param projectName
     */
    public void setProjectName(String projectName) {
        this.name = projectName;
    }

    /**
     *
     * @returns date
     */
    public String getDate() {
        return date;
    }

    /**
     * set the Date
     *
     * @param date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     *
     * @return emailIds
     */
    public String[] getEmailIds() {
        return emailIds;
    }

    /**
     * sets the emailId's
     * @param emailIds
     */
    public void setEmailIds(String[] emailIds) {
        // Both array setters keep the caller's array itself, so later edits to that array show
        // through the getters, and a null stays null.
        this.emailIds = emailIds;
    }

    /**
     * sets MacAddress Array
     *
     * @param switchMacAddress
     */
    public void setSwitchMacAddress(String[] switchMacAddress) {
        this.switchMacAddress = switchMacAddress;
    }

    /**
     *
     * @returns array of macaddress
     */
    public String[] getSwitchMacAddress() {
        return switchMacAddress;
    }

    /**
     * sets the projectId
     *
     * @param projectId
     */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     *
     * @return projectID
     */
    public int getProjectId() {
        return projectId;
    }

    public String getCCOUsername() {
        return ccoUsername;
    }

    public void setCCOUsername(String userName) {
        ccoUsername = userName;
    }

    public String getCCOPassword() {
        return ccoPassword;
    }

    public void setCCOPassword(String password) {
        ccoPassword = password;
    }

    public boolean isCCORemember() {
        return isCcoRemember;
    }

    public void setIsCCORemember(boolean isRemember) {
        isCcoRemember = isRemember;
    }
}
