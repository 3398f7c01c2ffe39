/*
 * Gathers the shared string labels and int codes for endpoint and port data: column and field
 * labels, per-counter error names with matching bit flags, device type labels with numeric type
 * codes, sort ranks, and ordered label arrays. The interface declares no methods, so implementing
 * classes only inherit these constants.
 */
package com.cisco.lighting.controller.model;

/**
 * Defines End point parameters attributes and methods.
 */
public interface TEndPoint {

    String START_TAG = "<PRE><HR>";
    String END_TAG = "</DL>";

    String PARAM_ERROR_LIST = "param_error_list";
    String PARAM_COAP_END = "Endpoints - Total";

    String DIAGNOSTICS = "diagnostics";
    String ALIGN_ERR = "Align-Err";
    String FCS_ERR = "FCS-Err";
    String XMIT_ERR = "Xmit-Err";
    String RCV_ERR = "Rcv-Err";
    String OUTDISCARDS = "OutDiscards";
    String UNDERSIZE = "UnderSize";
    String EXCESS_COL = "Excess-Col";
    String MULTI_COL = "Multi-Col";
    String SINGLE_COL = "Single-Col";
    String LATE_COL = "Late-Col";
    String CARRI_SEN = "Carri-Sen";
    String RUNTS = "Runts";
    String GIANTS = "Giants";

    int ERROR_UNKNOWN = 1;
    int ERROR_NO_ERROR = 0;
    /**
     * Apart from ERROR_NO_ERROR and ERROR_UNKNOWN, each ERROR_* flag is a single bit from 1 << 0
     * to 1 << 15, so the flags can be combined with | and tested with &. For example,
     * ERROR_FCS_ERR | ERROR_XMIT_ERR = 2 | 4 = 6.
     */
    int ERROR_RCV_ERR = 1 << 3;
    int ERROR_XMIT_ERR = 1 << 2;
    int ERROR_FCS_ERR = 1 << 1;
    int ERROR_ALIGN_ERR = 1 << 0;
    int ERROR_CARRI_SEN = 1 << 10;
    int ERROR_RUNTS = 1 << 11;
    int ERROR_GIANTS = 1 << 12;
    int ERROR_FAULTY = 1 << 13;
    int ERROR_INCOMPATIBLE = 1 << 15;
    int ERROR_INACTIVE = 1 << 14;
    int ERROR_UNDERSIZE = 1 << 4;
    int ERROR_OUTDISCARDS = 1 << 5;
    int ERROR_EXCESS_COL = 1 << 9;
    int ERROR_LATE_COL = 1 << 8;
    int ERROR_MULTI_COL = 1 << 7;
    int ERROR_SINGLE_COL = 1 << 6;

    /**
     * NO_ERROR_FLAG is the text form "0", while ERROR_NO_ERROR is the int 0.
     */
    String NO_ERROR_FLAG = "0";

    String CERT = "Cert";
    String LOCATION = "Location -";
    String POWER_CLASS = "Power Class:";
    String MAC_ADDRESS = "MAC_Address";
    String HW_REVISION = "H/W revision:";
    String FM_REVISION = "F/W revision:";
    String SW_REVISION = "S/W revision:";
    String IP_ADDRESS = "IP address";

    String DEVICE_NAME = "Device_Name";
    String PORT_ID = "Port_Id";
    String PROFILETYPE = "ProfileType";
    String PROTOCOL = "Protocol";
    String PROFILE_NAME = "Profile Name";
    /**
     * PRIVATE_KEY has the same text as PORT_ID, so a string comparison cannot tell these two
     * labels apart.
     */
    String PRIVATE_KEY = "Port_Id";

    String INTERFACE = "Interface";
    String PORT = "Port";
    String VLAN = "Vlan";
    String DUPLEX = "Duplex";
    String SPEED = "Speed";
    String TYPE = "Type";

    String STATUS = "Status";

    String PARENT = "Parent";
    String LOCAL_INF = "Local Intf:";

    String REASON = "Reason";

    String ENDPOINT_TYPE = "Device type:";
    String TYPE_LIGHT = "Light";
    String TYPE_WALL_SWITCH = "Switch";
    String TYPE_CAMERA = "Camera";
    String TYPE_POE = "PoE";
    /**
     * There are six access point labels but only one ENDPOINT_TYPE_ACCESS_POINT code.
     */
    String TYPE_ACCESS_POINT = "Aruba-AP";
    String TYPE_ACCESS_POINT1 = "DLink-DAP";
    String TYPE_ACCESS_POINT2 = "Cisco-AP-Aironet";
    String TYPE_ACCESS_POINT3 = "Cisco-AIR-LAP";
    String TYPE_ACCESS_POINT4 = "Cisco-AIR-AP";
    String TYPE_ACCESS_POINT5 = "Cisco-Access-Point";
    String TYPE_IP_PHONE = "Phone";
    String TYPE_SENSOR = "Sensor";

    /**
     * Type codes run from 99 to 107, with 99 for an error and 107 for an unknown type.
     */
    int ENDPOINT_TYPE_ERROR = 99;
    int ENDPOINT_TYPE_IP_PHONE = 100;
    int ENDPOINT_TYPE_LIGHT = 101;
    int ENDPOINT_TYPE_ACCESS_POINT = 102;
    int ENDPOINT_TYPE_SENSOR = 103;
    int ENDPOINT_TYPE_CAMERA = 104;
    int ENDPOINT_TYPE_WALL_SWITCH = 105;
    int ENDPOINT_TYPE_POE = 106;
    int ENDPOINT_TYPE_UNKNOWN = 107;

    /**
     * An ascending sort on these ranks lists error entries first, then warnings, connected,
     * disabled, and not connected last.
     */
    int ENDPOINT_SORT_ERROR = 0;
    int ENDPOINT_SORT_WARNING = 1;
    int ENDPOINT_SORT_CONNECTED = 2;
    int ENDPOINT_SORT_DISABLED = 3;
    int ENDPOINT_SORT_NOT_CONNECTED = 4;

    String EOF1 = "\n";
    String EOF0 = "<";

    int PORT_TYPE_GENERIC = 1001;
    int PORT_TYPE_TE = 1002;

    /**
     * Values in the mParam arrays are matched against text exactly, so their order and spelling,
     * including case and punctuation, matter.
     */
    String[] mParam1 = new String[]{PORT, STATUS, VLAN, DUPLEX, SPEED, TYPE};

    String[] mParams = new String[]{MAC_ADDRESS, PORT_ID, CERT, PARENT, PROTOCOL,
            PROFILETYPE,
            PROFILE_NAME, DEVICE_NAME};

    String PSP = "psp";
    String LINK_FLAP = "link-flap";
    String UDLD = "udld";
    String INLINE_POWER = "inline-power";
    String SMALL_FRAMES = "small-frames";
    String UNICAST_FLOOD = "unicast-flood";
    String MAC_LIMIT = "mac-limit";
    String SECURITY_VIOLATION = "security-violation";
    String DHCP_RATE_LIMIT = "dhcp-rate-limit";
    String BPDUGUARD = "bpduguard";
    String STORM_CONTROL = "storm-control";
    String ARP_INSPECTION = "arp-inspection";
    String PSECURE_VIOLATION = "psecure-violation";


    String PARAM_POWER="power_alloc";
    String PARAM_POWER_STATE="power_state";

    /**
     * mParams2 and mParams3 both begin with PORT and then split the thirteen counter labels into
     * groups of six and seven.
     */
    String[] mParams2 = new String[]{PORT, ALIGN_ERR, FCS_ERR, XMIT_ERR, RCV_ERR, UNDERSIZE,
            OUTDISCARDS};

    String[] mParams3 = new String[]{PORT, SINGLE_COL, MULTI_COL, LATE_COL, EXCESS_COL,
            CARRI_SEN, RUNTS,
            GIANTS};

    /**
     * Several of these labels end in ':' or ' -', and that punctuation is part of the text that
     * has to match.
     */
    String[] mParams4 = new String[]{LOCAL_INF, POWER_CLASS, HW_REVISION, FM_REVISION,
            SW_REVISION,
            LOCATION};


    /**
     * mParams5 and mParams6 split the same thirteen counter labels into groups of five and eight,
     * without PORT.
     */
    String[] mParams5 = new String[]{ALIGN_ERR, FCS_ERR, SINGLE_COL, MULTI_COL, LATE_COL};


    String[] mParams6 = new String[]{XMIT_ERR, EXCESS_COL, CARRI_SEN, RUNTS, GIANTS, RCV_ERR,
            UNDERSIZE,
            OUTDISCARDS};

}
