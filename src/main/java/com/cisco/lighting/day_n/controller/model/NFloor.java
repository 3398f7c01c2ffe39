/*
 * Holds one floor's identity, name, status, switch count, map-available flag, the IDs of its
 * building and campus, and its list of zones. These are filled from keyed values through addParam.
 * Equality and hashing use only the floor ID, which NCampus.getFloor relies on when it searches a
 * building's floor list with a probe object. printFloors logs this floor and then asks each zone
 * to log itself.
 */
package com.cisco.lighting.day_n.controller.model;

import android.text.TextUtils;

import com.cisco.lighting.day_n.config.NConfig;

import java.util.ArrayList;

public class NFloor {
    private static final String TAG = "NFloor";
    private String mSwitchesCount;
    private int mStatus;// 0->RED , 1->ORANGE, 2->GREEN
    private String mFloorName;
    private String mFloorId;
    private String buildingId;
    private String campusId;
    private boolean isMapAvailable;
    private ArrayList<NZone> mZones;


    public String getFloorId() {
        return mFloorId;
    }

    public void setFloorId(String floorId) {
        this.mFloorId = floorId;
    }

    public String getFloorName() {
        return mFloorName;
    }

    public void setFloorName(String floorName) {
        this.mFloorName = floorName;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getSwitchesCount() {
        return mSwitchesCount;
    }

    public void setSwitchesCount(String switchesCount) {
        this.mSwitchesCount = switchesCount;
    }

    public boolean isMapAvailable() {
        return isMapAvailable;
    }

    public void setMapAvailable(boolean isMapAvailable) {
        this.isMapAvailable = isMapAvailable;
    }

    public ArrayList<NZone> getZones() {
        return mZones;
    }

    public void setZones(ArrayList<NZone> mZones) {
        this.mZones = mZones;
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

    /**
     * @param name synchronize name to attribute
     * @param data value to store in the attribute
     */
    public void addParam(String name, Object data) {
        switch (name) {
            case "flrId":
                setFloorId((String) data);
                break;
            case "flrName":
                setFloorName((String) data);
                break;
            case "zones":
                // This cast is unchecked, so the element type of the list is not verified here. A
                // mismatch shows up only when the zones are read.
                setZones((ArrayList<NZone>) data);
                break;
            case "switches":
                setSwitchesCount((String) data);
                break;
            case "status":
                setStatus((Integer) data);
                break;
            case "mapavailable":
                // This key expects an Integer. Only 1 sets the flag; any other number clears it,
                // and a null value throws NullPointerException on unboxing.
                setMapAvailable(((Integer) data) == 1);
                break;
            case "campusId":
                setCampusId((String) data);
                break;
            case "blgId":
                setBuildingId((String) data);
                break;
        }
    }

    public void printFloors() {
        NConfig.debug(TAG, "       Floor::" + this.toString());
        // A null or empty zone list logs only the floor line.
        if (mZones != null && !mZones.isEmpty()) {
            for (NZone zone : mZones)
                zone.printZones();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NFloor floor = (NFloor) o;

        // buildingId is not compared, so floors with the same ID in different buildings are equal.
        // Two null IDs are also equal.
        return TextUtils.equals(mFloorId, floor.mFloorId);

    }

    @Override
    public int hashCode() {
        // A null ID hashes to 0, consistent with equals treating null IDs as equal.
        return mFloorId != null ? mFloorId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Zones are left out here; printFloors logs them separately.
        return "NFloor{" +
                "isMapAvailable=" + isMapAvailable +
                ", switchesCount='" + mSwitchesCount + '\'' +
                ", status=" + mStatus +
                ", floorName='" + mFloorName + '\'' +
                ", floorId='" + mFloorId + '\'' +
                ", buildingId='" + buildingId + '\'' +
                ", campusId='" + campusId + '\'' +
                '}';
    }
}
