/*
 * Holds the lookup result for one serial number: the serial number, coverage end date and owner as
 * text, plus flags for whether it was found and whether it is covered. The fields are
 * package-visible, so classes in this package can set them without the setters.
 */
package com.cisco.lighting.controller.model;

public class SN2Info {

    String serialNumber;
    String coverageEndDate;

    String owner;
    boolean isCovered;
    boolean isFound;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCoverageEndDate() {
        return coverageEndDate;
    }

    public void setCoverageEndDate(String coverageEndDate) {
        this.coverageEndDate = coverageEndDate;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isCovered() {
        return isCovered;
    }

    public void setIsCovered(boolean isCovered) {
        this.isCovered = isCovered;
    }

    public boolean isFound() {
        return isFound;
    }

    public void setIsFound(boolean isFound) {
        this.isFound = isFound;
    }
}
