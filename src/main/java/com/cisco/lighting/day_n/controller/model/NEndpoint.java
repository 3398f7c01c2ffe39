/*
 * Describes one device attached to a switch port. It is built from keyed values through addParam,
 * with the static getStatus turning the status text into an integer code. Several getters derive
 * classifications from the stored fields: getInterfaceType from the status and substrings of the
 * model, getSortedOrder as a rank bucket, and getPortType and getPortNumber from portId. getStatus
 * and getError also write back to their fields. Calling them changes what isConnected,
 * getSortedOrder, getInterfaceType and hasInformation see afterwards. Two endpoints are equal when
 * both uuId and portId match.
 */
package com.cisco.lighting.day_n.controller.model;

import android.text.TextUtils;

public class NEndpoint {
    //STATUS MODULE
    public static final int ERR_DISABLED = 0;
    public static final int FAULTY = 1;
    public static final int INACTIVE = 2;
    public static final int INCOMPATIBLE = 3;
    public static final int WARNING = 4;
    public static final int CONNECTED = 5;
    public static final int DISABLED = 6;
    public static final int NOT_CONNECTED = 7;

    /**
     * These are the rank values returned by getSortedOrder. It groups the eight status codes into
     * five buckets.
     */
    public static final int ENDPOINT_SORT_ERROR = 0;
    public static final int ENDPOINT_SORT_WARNING = 1;
    public static final int ENDPOINT_SORT_CONNECTED = 2;
    public static final int ENDPOINT_SORT_DISABLED = 3;
    public static final int ENDPOINT_SORT_NOT_CONNECTED = 4;

    /**
     * These are the classification codes returned by getInterfaceType.
     */
    public static final int ENDPOINT_TYPE_ERROR = 99;
    public static final int ENDPOINT_TYPE_IP_PHONE = 100;
    public static final int ENDPOINT_TYPE_LIGHT = 101;
    public static final int ENDPOINT_TYPE_ACCESS_POINT = 102;
    public static final int ENDPOINT_TYPE_SENSOR = 103;
    public static final int ENDPOINT_TYPE_CAMERA = 104;
    public static final int ENDPOINT_TYPE_WALL_SWITCH = 105;
    public static final int ENDPOINT_TYPE_POE = 106;
    public static final int ENDPOINT_TYPE_UNKNOWN = 107;

    public static final int PORT_TYPE_GENERIC = 1001;
    public static final int PORT_TYPE_TE = 1002;

    private String uuId;
    private int status;
    private String portId;
    private String error;
    private String vendor;
    private String model;
    private String power;
    private String hwRev;
    private String fmRev;
    private boolean coap;
    private String swRev;
    private String location;
    private String type;
    private String macAddr;
    private String ipAddr;

    /**
     * Returns true if any of eleven descriptive text fields is non-empty. uuId, portId, status and
     * coap are not considered. The error field is read directly, so a faulty status with no error
     * text yet does not count until getError has filled it in.
     */
    public boolean hasInformation() {
        return !TextUtils.isEmpty(error) || !TextUtils.isEmpty(model) || !TextUtils.isEmpty(vendor) ||
                !TextUtils.isEmpty(type) || !TextUtils.isEmpty(power) || !TextUtils.isEmpty(hwRev) ||
                !TextUtils.isEmpty(macAddr) || !TextUtils.isEmpty(location) || !TextUtils.isEmpty(fmRev) ||
                !TextUtils.isEmpty(ipAddr) || !TextUtils.isEmpty(swRev);
    }

    public int getPortType() {
        // The match is case-sensitive: "Te1/0/1" gives PORT_TYPE_TE and "Gi1/0/1" gives
        // PORT_TYPE_GENERIC. A null portId throws NullPointerException.
        return portId.startsWith("Te") ? PORT_TYPE_TE : PORT_TYPE_GENERIC;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public int getStatus() {
        // The change to WARNING is stored, so clearing the error later does not bring the status
        // back to CONNECTED. Until this is first called, methods that read the raw field still
        // treat a CONNECTED endpoint with an error as connected.
        if (status == CONNECTED && !TextUtils.isEmpty(error)) {
            status = WARNING;
        }
        return status;
    }

    public boolean isConnected() {
        // Only DISABLED and NOT_CONNECTED count as disconnected. The error codes and WARNING all
        // return true.
        switch (status) {
            case DISABLED:
            case NOT_CONNECTED:
                return false;
            default:
                return true;
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        // For the FAULTY, INACTIVE and INCOMPATIBLE statuses, this overwrites the stored error,
        // replacing any portErrorStatus text, and the new value persists. Every other status
        // returns whatever error was stored.
        switch (status) {
            case FAULTY:
                error = "faulty";
                break;
            case INACTIVE:
                error = "inactive";
                break;
            case INCOMPATIBLE:
                error = "incompatible";
                break;
            default:
                break;
        }
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getHwRev() {
        return hwRev;
    }

    public void setHwRev(String hwRev) {
        this.hwRev = hwRev;
    }

    public String getFmRev() {
        return fmRev;
    }

    public void setFmRev(String fmRev) {
        this.fmRev = fmRev;
    }

    public String getSwRev() {
        return swRev;
    }

    public void setSwRev(String swRev) {
        this.swRev = swRev;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getPortNumber() {
        String[] temp;
        // Every character that is not a digit or a dot becomes a space; the result is then
        // trimmed, split and the last piece returned. For example, "GigabitEthernet1/0/12" becomes
        // "1 0 12", which splits into 1, 0 and 12, so the method returns "12".
        temp = portId.replaceAll("[^\\d.]", " ").trim().split(" ");
        if (temp.length > 0) {
            return temp[temp.length - 1];
        }
        return "0";
    }

    public boolean isCoap() {
        return coap;
    }

    public void setCoap(boolean coap) {
        this.coap = coap;
    }

    /**
     * @param name synchronize name to attribute
     * @param data value to store in the attribute
     */
    public void addParam(String name, Object data) {
        // The "status" text is converted to a code by the static getStatus before it is stored.
        // Keys that match no case are ignored.
        switch (name) {
            case "uuid":
                setUuId((String) data);
                break;
            case "coapInfo":
                // Only the exact text "enabled" sets coap. Null or any other value clears it.
                setCoap(TextUtils.equals((String) data, "enabled"));
                break;
            case "status":
                setStatus(getStatus((String) data));
                break;
            case "portErrorStatus":
                setError((String) data);
                break;
            case "portId":
                setPortId((String) data);
                break;
            case "vendor":
                setVendor((String) data);
                break;
            case "model":
                setModel((String) data);
                break;
            case "hwRev":
                setHwRev((String) data);
                break;
            case "fmRev":
                setFmRev((String) data);
                break;
            case "swRev":
                setSwRev((String) data);
                break;
            case "powerInfo":
                setPower((String) data);
                break;
            case "lldpLocation":
                setLocation((String) data);
                break;
            case "deviceType":
                setType((String) data);
                break;
            case "ipAddress":
                setIpAddr((String) data);
                break;
            case "macAddr":
                setMacAddr((String) data);
                break;

        }
    }

    /**
     * Empty, null or unrecognized text falls through to 0, the ERR_DISABLED code, so unknown
     * status text is classed with the errors.
     */
    public static int getStatus(String str) {
        if (!TextUtils.isEmpty(str)) {
            switch (str) {
                case "err-disabled":
                    return ERR_DISABLED;
                case "faulty":
                    return FAULTY;
                case "inactive":
                    return INACTIVE;
                case "incompatible":
                    return INCOMPATIBLE;
                case "connected":
                    return CONNECTED;
                case "disabled":
                    return DISABLED;
                case "notconnect":
                    return NOT_CONNECTED;
            }
        }
        return 0;
    }

    /**
     * getInterfaceType looks for these substrings in the model, and the match is case-sensitive.
     */
    public static final String TYPE_IP_PHONE = "Phone";
    public static final String TYPE_LIGHT = "Light";
    public static final String TYPE_ACCESS_POINT = "Aruba-AP";
    public static final String TYPE_ACCESS_POINT1 = "DLink-DAP";
    public static final String TYPE_ACCESS_POINT2 = "Cisco-AP-Aironet";
    public static final String TYPE_ACCESS_POINT3 = "Cisco-AIR-LAP";
    public static final String TYPE_ACCESS_POINT4 = "Cisco-AIR-AP";
    public static final String TYPE_ACCESS_POINT5 = "Cisco-Access-Point";
    public static final String TYPE_SENSOR = "Sensor";
    public static final String TYPE_CAMERA = "Camera";
    public static final String TYPE_WALL_SWITCH = "Switch";

    /**
     * Error statuses take priority over the model. Otherwise the checks run in order and the first
     * match wins, so a model "Light Sensor" is classed as LIGHT because "Light" is tested before
     * "Sensor". POE is chosen only when a non-empty model matches none of the substrings and power
     * is set. An empty model returns UNKNOWN even when power is set.
     */
    public int getInterfaceType() {
        switch (status) {
            case ERR_DISABLED:
            case FAULTY:
            case INACTIVE:
            case INCOMPATIBLE:
                return ENDPOINT_TYPE_ERROR;
            default:
                if (!TextUtils.isEmpty(this.model)) {
                    if (this.model.contains(TYPE_IP_PHONE)) {
                        return ENDPOINT_TYPE_IP_PHONE;
                    } else if (this.model.contains(TYPE_LIGHT)) {
                        return ENDPOINT_TYPE_LIGHT;
                    } else if (this.model.contains(TYPE_CAMERA)) {
                        return ENDPOINT_TYPE_CAMERA;
                    } else if (this.model.contains(TYPE_SENSOR)) {
                        return ENDPOINT_TYPE_SENSOR;
                    } else if (this.model.contains(TYPE_WALL_SWITCH)) {
                        return ENDPOINT_TYPE_WALL_SWITCH;
                    } else if (this.model.contains(TYPE_ACCESS_POINT)
                            || this.model.contains(TYPE_ACCESS_POINT1)
                            || this.model.contains(TYPE_ACCESS_POINT2)
                            || this.model.contains(TYPE_ACCESS_POINT3)
                            || this.model.contains(TYPE_ACCESS_POINT4)
                            || this.model.contains(TYPE_ACCESS_POINT5)) {
                        return ENDPOINT_TYPE_ACCESS_POINT;
                    } else if (!TextUtils.isEmpty(power)){
                        return ENDPOINT_TYPE_POE;
                    }
                }
                return ENDPOINT_TYPE_UNKNOWN;
        }
    }

    /**
     * NOT_CONNECTED and any unlisted code fall into the last bucket, 4.
     */
    public int getSortedOrder() {
        switch (status) {
            case ERR_DISABLED:
            case FAULTY:
            case INACTIVE:
            case INCOMPATIBLE:
                return ENDPOINT_SORT_ERROR;
            case WARNING:
                return ENDPOINT_SORT_WARNING;
            case CONNECTED:
                return ENDPOINT_SORT_CONNECTED;
            case DISABLED:
                return ENDPOINT_SORT_DISABLED;
            case NOT_CONNECTED:
            default:
                return ENDPOINT_SORT_NOT_CONNECTED;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NEndpoint endpoint = (NEndpoint) o;

        // Both identifiers must match, with null equal to null, so the same uuId on two different
        // ports gives two unequal endpoints.
        if (uuId != null ? !uuId.equals(endpoint.uuId) : endpoint.uuId != null) return false;
        return portId != null ? portId.equals(endpoint.portId) : endpoint.portId == null;

    }

    @Override
    public int hashCode() {
        // Both identifiers are combined with the usual 31 multiplier, in step with the fields that
        // equals compares.
        int result = uuId != null ? uuId.hashCode() : 0;
        result = 31 * result + (portId != null ? portId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NEndpoint{" +
                "uuId='" + uuId + '\'' +
                ", status=" + status +
                ", portId='" + portId + '\'' +
                ", error='" + error + '\'' +
                ", vendor='" + vendor + '\'' +
                ", model='" + model + '\'' +
                ", power='" + power + '\'' +
                ", hwRev='" + hwRev + '\'' +
                ", fmRev='" + fmRev + '\'' +
                ", coap='" + coap + '\'' +
                ", swRev='" + swRev + '\'' +
                ", location='" + location + '\'' +
                ", type='" + type + '\'' +
                ", macAddr='" + macAddr + '\'' +
                ", ipAddr='" + ipAddr + '\'' +
                '}';
    }

    /**
     * Every field is copied one by one. The String fields are immutable, so sharing them does not
     * tie the copy to this object. No other fields are shared.
     */
    public NEndpoint deepCopy() {
        NEndpoint endpoint = new NEndpoint();
        endpoint.uuId = uuId;
        endpoint.status = status;
        endpoint.portId = portId;
        endpoint.error = error;
        endpoint.vendor = vendor;
        endpoint.model = model;
        endpoint.power = power;
        endpoint.hwRev = hwRev;
        endpoint.fmRev = fmRev;
        endpoint.coap = coap;
        endpoint.swRev = swRev;
        endpoint.location = location;
        endpoint.type = type;
        endpoint.macAddr = macAddr;
        endpoint.ipAddr = ipAddr;
        return endpoint;
    }

    //err-disabled, faulty, inactive, incompatible, not-connected, connected, disabled

    public static final String ALIGN_ERR = "Align-Err";
    public static final String FCS_ERR = "FCS-Err";
    public static final String XMIT_ERR = "Xmit-Err";
    public static final String RCV_ERR = "Rcv-Err";
    public static final String UNDERSIZE = "UnderSize";
    public static final String OUTDISCARDS = "OutDiscards";
    public static final String SINGLE_COL = "Single-Col";
    public static final String MULTI_COL = "Multi-Col";
    public static final String LATE_COL = "Late-Col";
    public static final String EXCESS_COL = "Excess-Col";
    public static final String CARRI_SEN = "Carri-Sen";
    public static final String RUNTS = "Runts";
    public static final String GIANTS = "Giants";

    public static final String LINK_FLAP = "link-flap";
    public static final String ARP_INSPECTION = "arp-inspection";
    public static final String BPDUGUARD = "bpduguard";

    public static final String UDLD = "udld";
    public static final String SECURITY_VIOLATION = "security-violation";
    public static final String SMALL_FRAMES = "small-frames";
    public static final String MAC_LIMIT = "mac-limit";

    public static final String UNICAST_FLOOD = "unicast-flood";
    public static final String DIAGNOSTICS = "diagnostics";
    public static final String STORM_CONTROL = "storm-control";
    public static final String PSP = "psp";

    public static final String PSECURE_VIOLATION = "psecure-violation";
    public static final String DHCP_RATE_LIMIT = "dhcp-rate-limit";
    public static final String INLINE_POWER = "inline-power";

}
