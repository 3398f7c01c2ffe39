/*
 * Models one network switch as a set of mutable fields: identity and address data, model and
 * derived type, power figures, status, temperature, a campus, building, floor and zone location, a
 * map position and its attached endpoints. A parser fills it key by key through addParam, where
 * the "location" and "map-location" keys reset the nested holders that later id and coordinate
 * keys write into. Equality and hashing rest on the uuid alone, printSwitch logs the switch and
 * its endpoints, and deepCopy builds an independent copy down to each endpoint.
 */
package com.cisco.lighting.day_n.controller.model;

import android.text.TextUtils;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

/**
 * Switch Entry
 */
public class NSwitch implements Cloneable {
    /**
     * Log tag passed to NConfig.debug by printSwitch.
     */
    private static final String TAG = "NSwitch";

    /**
     * Values meant for temperatureState; nothing in this class checks a stored value against them.
     */
    public static final int TEMP_STATE_RED = 0;
    public static final int TEMP_STATE_YELLOW = 1;
    public static final int TEMP_STATE_GREEN = 2;

    private String uuid;

    private String hostname;
    private String macAddress;
    private String snmpLocation;
    private String ipAddress;
    private String upTime;
    private String model;
    private String type;
    private String serial;
    private String softwareVersion;
    private String imageVersion;
    private String powerTotal;
    private String powerUsed;
    private String powerRemaining;
    private int status;
    private int temperatureState;
    private String temperature;
    /**
     * Both holders start non-null, so the campus, building, floor, zone and map getters and
     * setters reach into them directly.
     */
    private NLocation location = new NLocation();
    private NMapLocation mapLocation = new NMapLocation();
    /**
     * Stays null until setEndpoints is called; printSwitch and deepCopy both test for null before
     * iterating.
     */
    private ArrayList<NEndpoint> endpoints;

    public int getTemperatureState() {
        return temperatureState;
    }

    public void setTemperatureState(int temperatureState) {
        this.temperatureState = temperatureState;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public ArrayList<NEndpoint> getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(ArrayList<NEndpoint> endpoints) {
        this.endpoints = endpoints;
    }

    /**
     * Map coordinates are kept as strings and are never parsed here.
     */
    public String getMapX() {
        return mapLocation.x;
    }

    public void setMapX(String mapX) {
        mapLocation.x = mapX;
    }

    public String getMapY() {
        return mapLocation.y;
    }

    public void setMapY(String mapY) {
        mapLocation.y = mapY;
    }

    public String getMapZ() {
        return mapLocation.z;
    }

    public void setMapZ(String mapZ) {
        mapLocation.z = mapZ;
    }

    public String getCampusId() {
        return location.campusId;
    }

    public void setCampusId(String campusId) {
        location.campusId = campusId;
    }

    public String getBuildingId() {
        return location.buildingId;
    }

    public void setBuildingId(String buildingId) {
        location.buildingId = buildingId;
    }

    public String getFloorId() {
        return location.floorId;
    }

    public void setFloorId(String floorId) {
        location.floorId = floorId;
    }

    public String getZoneId() {
        return location.zoneId;
    }

    public void setZoneId(String zoneId) {
        location.zoneId = zoneId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSnmpLocation() {
        return snmpLocation;
    }

    public void setSnmpLocation(String snmpLocation) {
        this.snmpLocation = snmpLocation;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(String imageVersion) {
        this.imageVersion = imageVersion;
    }

    public String getPowerTotal() {
        return powerTotal;
    }

    public void setPowerTotal(String powerTotal) {
        this.powerTotal = powerTotal;
    }

    public String getPowerUsed() {
        return powerUsed;
    }

    public void setPowerUsed(String powerUsed) {
        this.powerUsed = powerUsed;
    }

    public String getPowerRemaining() {
        return powerRemaining;
    }

    public void setPowerRemaining(String powerRemaining) {
        this.powerRemaining = powerRemaining;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the holder itself, so changes made through it show up in this switch's id getters.
     */
    public NLocation getLocation() {
        return location;
    }

    public void setLocation(NLocation location) {
        this.location = location;
    }

    /**
     * True only when the campus, building and floor ids are all non-empty; TextUtils.isEmpty
     * treats null and "" alike, and the zone id is not required.
     */
    public boolean isLocationAvailable() {
        return !(TextUtils.isEmpty(location.campusId)
                || TextUtils.isEmpty(location.buildingId)
                || TextUtils.isEmpty(location.floorId));
    }

    /**
     * Applies the same test as isLocationAvailable to the campus, building and floor ids; the x, y
     * and z coordinates are not examined.
     */
    public boolean isMapLocationAvailable() {
        return !(TextUtils.isEmpty(location.campusId)
                || TextUtils.isEmpty(location.buildingId)
                || TextUtils.isEmpty(location.floorId));
    }

    /**
     * Swaps in a new holder whose x, y and z are all null.
     */
    public void clearMapLocation() {
        mapLocation = new NMapLocation();
    }

    /**
     * Routes one parsed key to its field, casting the value to String; unknown keys are ignored.
     * Nested keys rely on order: "location" must come before campusId, blgId, flrId and znId, and
     * "map-location" before x, y and z, because each of those two keys replaces its holder and
     * drops whatever was written into it earlier.
     */
    public void addParam(String key, Object value) {
        switch (key) {
            case "location":
                location = new NLocation();
                break;
            case "temperature":
                setTemperature((String) value);
                break;
            case "tempState":
                // A null or non-numeric value throws inside the try and is swallowed, so
                // temperatureState keeps its previous value.
                try {setTemperatureState(Integer.parseInt((String) value)); } catch (Exception e) {}
                break;
            case "map-location":
                mapLocation = new NMapLocation();
                break;
            case "campusId":
                setCampusId((String) value);
                break;
            case "blgId":
                setBuildingId((String) value);
                break;
            case "flrId":
                setFloorId((String) value);
                break;
            case "znId":
                setZoneId((String) value);
                break;
            case "uuid":
                setUuid((String) value);
                break;
            case "hostname":
                setHostname((String) value);
                break;
            case "macAddr":
                setMacAddress((String) value);
                break;
            case "snmpLoc":
                setSnmpLocation((String) value);
                break;
            case "ipAddress":
                setIpAddress((String) value);
                break;
            case "upTime":
                setUpTime((String) value);
                break;
            case "model":
                // Derives type from the digits of the model string: each run of non-digits becomes
                // one dash, so "AB12-34CD" turns into "-12-34-", and the last element
                // UtilityManager.split returns for that string is stored as type while model keeps
                // the raw value.
                String tempModel = ((String) value).replaceAll("[^0-9]+", "-");
                tempModel = UtilityManager.split(tempModel, "-")[UtilityManager.split(tempModel, "-").length-1];
                setType(tempModel);
                setModel((String) value);
                break;
            case "serial":
                setSerial((String) value);
                break;
            case "softVer":
                setSoftwareVersion((String) value);
                break;
            case "imgVer":
                setImageVersion((String) value);
                break;
            case "powerTotal":
                setPowerTotal((String) value);
                break;
            case "powerUsed":
                setPowerUsed((String) value);
                break;
            case "powerRem":
                setPowerRemaining((String) value);
                break;
            case "status":
                // A null status is skipped and the old value kept; a non-numeric one still throws
                // NumberFormatException.
                if(value != null)
                setStatus(Integer.parseInt((String)value));
                break;
            case "x":
                // Null coordinates are skipped, so a missing value leaves the earlier one in
                // place.
                if(value != null)
                setMapX((String) value);
                break;
            case "y":
                if(value != null)
                setMapY((String) value);
                break;
            case "z":
                if(value != null)
                setMapZ((String) value);
                break;
            default:
                break;
        }
    }

    /**
     * Switches are equal when their uuids match, including when both are null; hashCode uses the
     * uuid alone so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NSwitch aSwitch = (NSwitch) o;

        return uuid != null ? uuid.equals(aSwitch.uuid) : aSwitch.uuid == null;

    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    /**
     * Logs the switch, then each endpoint on its own line, since toString leaves the endpoints
     * out.
     */
    public void printSwitch() {
        NConfig.debug(TAG, "Switch:: " + this.toString());
        if (endpoints != null) {
            for (NEndpoint endpoint: endpoints) {
                NConfig.debug(TAG, "   Endpoint:: " + endpoint.toString());
            }
        }
    }

    /**
     * Plain holder with public fields; NSwitch reads and writes them directly rather than through
     * accessors.
     */
    public static class NLocation {
        public String campusId;
        public String buildingId;
        public String floorId;
        public String zoneId;

        @Override public String toString() {
            return "NLocation{" +
                    "campusId='" + campusId + '\'' +
                    ", buildingId='" + buildingId + '\'' +
                    ", floorId='" + floorId + '\'' +
                    ", zoneId='" + zoneId + '\'' +
                    '}';
        }
    }

    /**
     * Holds map coordinates as strings, written through the x, y and z keys of addParam.
     */
    public static class NMapLocation {
        public String x;
        public String y;
        public String z;

        @Override
        public String toString() {
            return "NMapLocation{" +
                    "x='" + x + '\'' +
                    ", y='" + y + '\'' +
                    ", z='" + z + '\'' +
                    '}';
        }
    }

    @Override public String toString() {
        return "NSwitch{" +
                "uuid='" + uuid + '\'' +
                ", hostname='" + hostname + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", snmpLocation='" + snmpLocation + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", upTime='" + upTime + '\'' +
                ", model='" + model + '\'' +
                ", type='" + type + '\'' +
                ", serial='" + serial + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", imageVersion='" + imageVersion + '\'' +
                ", powerTotal='" + powerTotal + '\'' +
                ", powerUsed='" + powerUsed + '\'' +
                ", powerRemaining='" + powerRemaining + '\'' +
                ", status=" + status +
                ", temperature state=" + temperatureState +
                ", temperature=" + temperature +
                ", location=" + location +
                ", mapLocation=" + mapLocation +
                '}';
    }

    /**
     * This method performs the deepCopy of the switch
     * @return NSwitch
     */
    public NSwitch deepCopy() {
        // Strings are shared with the original, while location and mapLocation get new holders so
        // edits on the copy do not reach this switch.
        NSwitch newSW = new NSwitch();
        newSW.uuid = this.uuid;
        newSW.hostname = this.hostname;
        newSW.macAddress = this.macAddress;
        newSW.snmpLocation = this.snmpLocation;
        newSW.ipAddress = this.ipAddress;
        newSW.upTime = this.upTime;
        newSW.model = this.model;
        newSW.type = this.type;
        newSW.serial = this.serial;
        newSW.softwareVersion = this.softwareVersion;
        newSW.imageVersion = this.imageVersion;
        newSW.powerTotal = this.powerTotal;
        newSW.powerRemaining = this.powerRemaining;
        newSW.powerUsed = this.powerUsed;
        newSW.temperature = this.temperature;
        newSW.temperatureState = this.temperatureState;
        newSW.status = this.status;
        newSW.location = new NLocation();
        newSW.location.campusId = this.location.campusId;
        newSW.location.buildingId = this.location.buildingId;
        newSW.location.floorId = this.location.floorId;
        newSW.location.zoneId = this.location.zoneId;

        newSW.mapLocation = new NMapLocation();
        newSW.mapLocation.x = this.mapLocation.x;
        newSW.mapLocation.y = this.mapLocation.y;
        newSW.mapLocation.z = this.mapLocation.z;

        // Each endpoint is copied through its own deepCopy; an empty list in the original leaves
        // the copy's endpoints null rather than empty.
        if(this.endpoints != null && !this.endpoints.isEmpty()) {
            newSW.endpoints = new ArrayList<>();
            for(NEndpoint endpoint : endpoints) {
                newSW.endpoints.add(endpoint.deepCopy());
            }
        }

        return newSW;
    }

}
