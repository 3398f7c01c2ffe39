/*
 * Holds one zone's name, switch count and status code, and the campus, building and floor ids it
 * sits under. addParam fills it from name/value pairs keyed by short names. printZones logs
 * toString through NConfig.debug.
 */
package com.cisco.lighting.day_n.controller.model;

import android.text.TextUtils;

import com.cisco.lighting.day_n.config.NConfig;

/**
 * Equality and hashing use only the zone id, which lets NCampus.getZone find a zone with a probe
 * that holds nothing but the id.
 */
public class NZone {
    private static final String TAG = "NZone";
    /**
     * Kept as the string it arrives as, not parsed to a number.
     */
    private String mSwitchesCount;
    /**
     * The setter takes any int; nothing limits it to the three noted codes.
     */
    private int mStatus;// 0->RED , 1->ORANGE, 2->GREEN
    private String mZoneName;
    private String mZoneId;
    private String floorId;
    private String buildingId;
    private String campusId;

    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String zoneId) {
        this.mZoneId = zoneId;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String zoneName) {
        this.mZoneName = zoneName;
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

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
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
        // Names outside the seven cases are ignored without error. Each value is cast to its
        // setter's type, so "status" must carry an Integer and the others a String, or a
        // ClassCastException is thrown. A null name throws NullPointerException from the string
        // switch.
        switch (name) {
            case "znId":
                setZoneId((String) data);
                break;
            case "znName":
                setZoneName((String) data);
                break;
            case "switches":
                setSwitchesCount((String) data);
                break;
            case "status":
                // Unboxing here means a null status value throws NullPointerException.
                setStatus((Integer) data);
                break;
            case "campusId":
                setCampusId((String) data);
                break;
            case "blgId":
                setBuildingId((String) data);
                break;
            case "flrId":
                setFloorId((String) data);
                break;
        }
    }

    public void printZones() {
        NConfig.debug(TAG, "          Zone::" + this.toString());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NZone zone = (NZone) o;

        // TextUtils.equals treats two null ids as equal, so two zones without ids compare equal.
        return TextUtils.equals(mZoneId, zone.mZoneId);
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, with 0 for a null id, so equal zones hash alike in sets and
        // maps.
        return mZoneId != null ? mZoneId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "NZone{" +
                "switchesCount='" + mSwitchesCount + '\'' +
                ", status=" + mStatus +
                ", zoneName='" + mZoneName + '\'' +
                ", zoneId='" + mZoneId + '\'' +
                ", floorId='" + floorId + '\'' +
                ", buildingId='" + buildingId + '\'' +
                ", campusId='" + campusId + '\'' +
                '}';
    }
}
