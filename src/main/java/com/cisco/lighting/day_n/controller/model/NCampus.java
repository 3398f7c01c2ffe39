/*
 * Forms the root of a campus tree (campus, then buildings, floors and zones) and also holds a
 * campus-level switch list and a health check. addParam fills the scalar fields and the building
 * list from keyed values. The switch list and health check are set only through their setters. The
 * static getBuilding, getFloor and getZone walk down the tree one level at a time. At each level
 * they build a probe object carrying just the wanted ID and find it with indexOf, so they depend
 * on the ID-based equals of each model class. Each lookup returns null as soon as any level is
 * missing.
 */
package com.cisco.lighting.day_n.controller.model;

import com.cisco.lighting.day_n.config.NConfig;

import java.util.ArrayList;

public class NCampus {
    /**
     * These three values match the 0/1/2 encoding stored in mStatus.
     */
    public static final int STATUS_RED = 0;
    public static final int STATUS_YELLOW = 1;
    public static final int STATUS_GREEN = 2;
    private static final String TAG = "NCampus";
    private String mSwitchesCount;
    private int mStatus;// 0->RED , 1->ORANGE, 2->GREEN
    private String mCampusAddress;
    private String mCampusName;
    private String mCampusId;
    private ArrayList<NSwitch> mSwitches;
    private ArrayList<NBuilding> mBuildingList;
    private NHealthCheck mHealthCheck;

    public void setBuildingList(ArrayList<NBuilding> buildingList) {
        mBuildingList = buildingList;
    }

    public ArrayList<NBuilding> getBuildingList() {
        return mBuildingList;
    }

    public String getCampusId() {
        return mCampusId;
    }

    public void setCampusId(String campusId) {
        this.mCampusId = campusId;
    }

    public String getCampusName() {
        return mCampusName;
    }

    public void setCampusName(String campusName) {
        this.mCampusName = campusName;
    }

    public String getCampusAddress() {
        return mCampusAddress;
    }

    public void setCampusAddress(String campusAddress) {
        this.mCampusAddress = campusAddress;
    }

    public String getSwitchesCount() {
        return mSwitchesCount;
    }

    public void setSwitchesCount(String switchesCount) {
        this.mSwitchesCount = switchesCount;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Builds a new list holding each switch's deepCopy, so adding to or removing from the result
     * leaves mSwitches untouched. A null mSwitches yields an empty list, whereas getSwitches
     * returns the stored list itself, or null.
     */
    public ArrayList<NSwitch> getAvailableSwitches() {
        ArrayList<NSwitch> switches = new ArrayList<>();
        if (mSwitches != null) {
            for (NSwitch s : mSwitches) {
                switches.add(s.deepCopy());
            }
        }
        return switches;
    }

    public ArrayList<NSwitch> getSwitches() {
        return mSwitches;
    }

    public void setSwitches(ArrayList<NSwitch> switches) {
        this.mSwitches = switches;
    }

    public NHealthCheck getHealthCheck() {
        return mHealthCheck;
    }

    public void setHealthCheck(NHealthCheck healthCheck) {
        this.mHealthCheck = healthCheck;
    }

    /**
     * @param name synchronize name to attribute
     * @param data value to store in the attribute
     */
    public void addParam(String name, Object data) {
        // The "data" key carries the building list, and "switches" carries only the count string,
        // not switch objects. Unknown keys are ignored.
        switch (name) {
            case "campusId":
                setCampusId((String) data);
                break;
            case "campusAddr":
                setCampusAddress((String) data);
                break;
            case "campusName":
                setCampusName((String) data);
                break;
            case "data":
                setBuildingList((ArrayList<NBuilding>) data);
                break;
            case "switches":
                setSwitchesCount((String) data);
                break;
            case "status":
                setStatus((Integer) data);
                break;

        }
    }

    public void printCampus() {
        // toString omits the lists, so buildings and switches are logged by their own print
        // methods below.
        NConfig.debug(TAG, "Campus:: " + this.toString());
        if (mBuildingList != null && !mBuildingList.isEmpty()) {
            for (NBuilding building : mBuildingList)
                building.printBuilding();
        }
        // Switches are logged whenever the list is non-null, even if it is empty.
        if (mSwitches != null) {
            for (NSwitch nSwitch : mSwitches)
                nSwitch.printSwitch();
        }
    }

    @Override
    public String toString() {
        return "NCampus{" + "mStatus=" + mStatus +
                ", mSwitchesCount='" + mSwitchesCount + '\'' +
                ", mCampusAddress='" + mCampusAddress + '\'' +
                ", mCampusName='" + mCampusName + '\'' +
                ", mCampusId='" + mCampusId + '\'' +
                '}';
    }

    /**
     * The probe has only its ID set, so indexOf, through NBuilding.equals, matches the first
     * building whose ID equals bId. A null bId matches a building whose ID is null. A null campus
     * throws NullPointerException.
     */
    public static NBuilding getBuilding(NCampus campus, String bId) {
        NBuilding building = new NBuilding();
        building.setBuildingId(bId);
        if (campus.mBuildingList != null) {
            int index = campus.mBuildingList.indexOf(building);
            if (index != -1) {
                building = campus.mBuildingList.get(index);
                return building;
            }
        }
        return null;
    }

    public static NFloor getFloor(NCampus campus, String bId, String flId) {
        NBuilding building = getBuilding(campus, bId);
        if (building == null) {
            return null;
        }
        // The same probe approach is used one level down, matching on floor ID with NFloor.equals
        // within the chosen building only. Floor IDs therefore need to be unique only inside a
        // building.
        NFloor floor = new NFloor();
        floor.setFloorId(flId);
        if (building.getFloors() != null) {
            int index = building.getFloors().indexOf(floor);
            if (index != -1) {
                floor = building.getFloors().get(index);
                return floor;
            }
        }
        return null;
    }

    public static NZone getZone(NCampus campus, String bId, String flId, String zId) {
        NFloor floor = getFloor(campus, bId, flId);
        if (floor == null) {
            return null;
        }
        // Whether this probe finds a zone depends on how NZone.equals compares zones.
        NZone zone = new NZone();
        zone.setZoneId(zId);
        if (floor.getZones() != null) {
            int index = floor.getZones().indexOf(zone);
            if (index != -1) {
                return floor.getZones().get(index);
            }
        }
        return null;
    }
}
