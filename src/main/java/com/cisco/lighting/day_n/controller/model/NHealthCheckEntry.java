/*
 * Holds one health-check record: its id, name, start and end values, campus, building, floor and
 * zone ids, an on/off status, a sorted array of repeat values, and the email addresses and HTML
 * for its report. A parser can fill it key by key through addParam, which routes each known key to
 * a setter or to the email list. Equality and hashing rest on the health-check id alone.
 */
package com.cisco.lighting.day_n.controller.model;

import com.cisco.lighting.day_n.config.NUtility;

import java.util.ArrayList;
import java.util.Arrays;

public class NHealthCheckEntry {
    /**
     * Values meant for status; setStatus and addParam store any int without checking it against
     * these two.
     */
    public  static final int STATUS_OFF = 0;
    public  static final int STATUS_ON = 1;
    private String healthCheckId;
    private String name;
    private String area;
    private String startDate;
    private String endDate;

    private String zoneId;
    private String campusId;
    private String buildingId;
    private String floorId;
    private int status;
    /**
     * Starts as an empty array, and setRepeatArray always assigns a new one, so getRepeatArray
     * never returns null.
     */
    private int[] repeatArray = {};

    // health check report info
    private ArrayList<String> emailAddresses;
    private String reportHtml;

    public NHealthCheckEntry(){

    }

    /**
     * Fills only name, area and the two dates; the ids stay null and status stays 0, which equals
     * STATUS_OFF.
     */
    public NHealthCheckEntry(String n, String a, String sd, String ed) {
        name = n;
        area = a;
        startDate = sd;
        endDate = ed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getHealthCheckId() {
        return healthCheckId;
    }

    public void setHealthCheckId(String healthCheckId) {
        this.healthCheckId = healthCheckId;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Splits value on commas with NUtility.split, parses each token as an int and sorts ascending,
     * so if the split yields the tokens "5", "1" and "3" the array becomes [1, 3, 5]. The field is
     * replaced before parsing, so a token that parseInt rejects throws NumberFormatException and
     * leaves a partly filled, unsorted array in place.
     */
    public void setRepeatArray(String value) {
        String[] tokens = NUtility.split(value, ",");
        repeatArray = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++)
            repeatArray[i] = Integer.parseInt(tokens[i]);
        Arrays.sort(repeatArray);
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this entry.
     */
    public int[] getRepeatArray() {
        return repeatArray;
    }

    /**
     * Routes one parsed key to its field, casting the value to String for every key but "emails";
     * a value of another type throws ClassCastException, and unknown keys are dropped without
     * error.
     */
    public void addParam(String key, Object value) {
        switch (key) {
            case "healthcheckId":
                setHealthCheckId((String) value);
                break;
            case "healthcheckName":
                setName((String) value);
                break;
            case "status":
                // parseInt throws NumberFormatException on a null or non-numeric value; "1" gives
                // STATUS_ON.
                setStatus(Integer.parseInt((String)value));
                break;
            case "start":
                setStartDate((String) value );
                break;
            case "end":
                setEndDate((String) value);
                break;
            case "repeat":
                setRepeatArray((String) value);
                break;
            case "campusId":
                setCampusId((String) value);
                break;
            case "flrId":
                setFloorId((String) value);
                break;
            case "znId":
                setZoneId((String) value);
                break;
            case "blgId":
                setBuildingId((String) value);
                break;
            // Starts a fresh list, so any addresses added by earlier "email" keys are discarded;
            // it has to arrive before its "email" entries.
            case "emails":
                emailAddresses = new ArrayList<>();
                break;
            case "email" :
                // Creates the list on demand, so "email" keys still collect when no "emails" key
                // came first.
                if(emailAddresses == null){
                    emailAddresses = new ArrayList<>();
                }
                emailAddresses.add((String) value);
                break;
            default:
                break;
        }
    }

    public ArrayList<String> getEmailAddresses() {
        return emailAddresses;
    }

        public void setReportHtml(String reportHtml) {
        this.reportHtml = reportHtml;
    }

    public String getReportHtml() {
        return reportHtml;
    }

    /**
     * Two entries are equal when their health-check ids match, including when both are null,
     * whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NHealthCheckEntry that = (NHealthCheckEntry) o;

        return healthCheckId != null ? healthCheckId.equals(that.healthCheckId) : that.healthCheckId == null;

    }

    @Override
    public int hashCode() {
        // Hashes the id alone so it agrees with equals; a null id hashes to 0.
        return healthCheckId != null ? healthCheckId.hashCode() : 0;
    }

    /**
     * Leaves out the email addresses and the report HTML.
     */
    @Override public String toString() {
        return "NHealthCheckEntry{" +
                "name='" + name + '\'' +
                ", area='" + area + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", healthcheckId='" + healthCheckId + '\'' +
                ", campusId='" + campusId + '\'' +
                ", buildingId='" + buildingId + '\'' +
                ", floorId='" + floorId + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", status=" + status +
                ", repeatArray=" + Arrays.toString(repeatArray) +
                '}';
    }
}
