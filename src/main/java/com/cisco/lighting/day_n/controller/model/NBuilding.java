/*
 * Holds one building's identity, status, switch count and floor list, filled one keyed value at a
 * time through addParam. Equality and hashing use only the building ID. That is what lets
 * NCampus.getBuilding find a building in a list from a probe object that has only its ID set.
 * printBuilding logs this building and then asks each floor to log itself, so one call prints the
 * building's whole subtree.
 */
package com.cisco.lighting.day_n.controller.model;

import android.text.TextUtils;

import com.cisco.lighting.day_n.config.NConfig;

import java.util.ArrayList;

public class NBuilding {
    public static final String TAG = "NBuilding";
    private String switchesCount;
    private int status;// 0->RED , 1->ORANGE, 2->GREEN
    private String buildingName;
    private String buildingId;
    private String campusId;
    private ArrayList<NFloor> floors;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSwitchesCount() {
        return switchesCount;
    }

    public void setSwitchesCount(String switchesCount) {
        this.switchesCount = switchesCount;
    }

    public ArrayList<NFloor> getFloors() {
        return floors;
    }

    public void setFloors(ArrayList<NFloor> floors) {
        this.floors = floors;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    /**
     * @param name synchronize name to attribute
     * @param data value to store in the attribute
     */
    public void addParam(String name, Object data) {
        // Keys that match no case are ignored without error. A value of the wrong runtime type
        // throws ClassCastException. A null value for "status" throws NullPointerException when it
        // is unboxed to int.
        switch (name) {
            case "blgId":
                setBuildingId((String) data);
                break;
            case "blgName":
                setBuildingName((String) data);
                break;
            case "flrs":
                // This cast is unchecked, so the element type of the list is not verified here. A
                // list holding other objects fails only later, when its elements are read as
                // NFloor.
                setFloors((ArrayList<NFloor>) data);
                break;
            case "switches":
                setSwitchesCount((String) data);
                break;
            case "status":
                setStatus((Integer) data);
                break;
            case "campusId":
                setCampusId((String) data);
                break;

        }
    }

    public void printBuilding() {
        NConfig.debug(TAG, "   Building :: " + this.toString());
        // A null or empty floor list logs only the building line.
        if (floors != null && !floors.isEmpty()) {
            for (NFloor floor : floors)
                floor.printFloors();
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NBuilding building = (NBuilding) o;

        // TextUtils.equals treats two null IDs as equal, so two buildings without IDs compare
        // equal. Name, status and floors play no part in the comparison.
        return TextUtils.equals(buildingId, building.buildingId);
    }

    @Override
    public int hashCode() {
        // A null ID hashes to 0, which keeps hashCode consistent with equals treating null IDs as
        // equal.
        return buildingId != null ? buildingId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Floors are left out here; printBuilding logs them separately.
        return "NBuilding{" +
                "switchesCount='" + switchesCount + '\'' +
                ", status=" + status +
                ", buildingName='" + buildingName + '\'' +
                ", buildingId='" + buildingId + '\'' +
                ", campusId='" + campusId + '\'' +
                '}';
    }


}
