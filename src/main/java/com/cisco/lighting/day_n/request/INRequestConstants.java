package com.cisco.lighting.day_n.request;

/**
 * Constants for Json Request and Response handling.
 */
public interface INRequestConstants {

  /**
   * Response type for API's.
   */
  String PARAM_RESPONSE = "response";


  /**
   * Response Status for API's.
   */
  String PARAM_STATUS = "status";

  /**
   * Power state key for endpoint power api.
   */
  String PARAM_POWER_STATE = "power_state";

  /**
   * Command key for switch command api's.
   */
  String PARAM_COMMAND = "command";

  /**
   * Location url key for switch command api's.
   */
  String PARAM_LOCATION_URL = "location_url";

  /**
   * Command url key for switch command api's.
   */
  String PARAM_COMMAND_URL = "command_url";

  /**
   * UUID for the switch.
   */
  String PARAM_UUID = "uuid";

  /**
   * Switch name for switches api.
   */
  String PARAM_NAME = "name";

  /**
   * Switch vendor for switches api.
   */
  String PARAM_VENDOR = "vendor";

  /**
   * Switch model for switches api.
   */
  String PARAM_MODEL = "model";

  /**
   * Switch serial number for switches api.
   */
  String PARAM_SERIAL = "serial";

  /**
   * Switch mac address for switches api.
   */
  String PARAM_MAC_ADDR = "macAddr";

  /**
   * Switch ip address for switches api.
   */
  String PARAM_IP_ADDR = "ipAddress";

  /**
   * Switch up time for switches api.
   */
  String PARAM_UP_TIME = "upTime";

  /**
   * Switch sofrware version for switches api.
   */
  String PARAM_SOFT_VER = "softVer";

  /**
   * Switch firmware version for switches api.
   */
  String PARAM_FM_REV = "fmRev";

  /**
   * Switch hardware version for switches api.
   */
  String PARAM_HW_REV = "hwRev";

  /**
   * Switch role for switches api.
   */
  String PARAM_ROLE = "role";

  /**
   * Switch power information tag for switch details api.
   */
  String PARAM_POWER = "powerInfo";

  /**
   * Switch power remaining value for quick data api.
   */
  String PARAM_POWER_REM = "powerRem";

  /**
   * Switch power total for quick data api.
   */
  String PARAM_POWER_TOT = "powerTotal";

  /**
   * Switch power used value for quick data api.
   */
  String PARAM_POWER_USED = "powerUsed";

  /**
   * Switch port error status for quick data api.
   */
  String PARAM_ERROR = "portErrorStatus";

  /**
   * Switch temperature tag for switches api.
   */
  String PARAM_TEMPERATURE = "temperature";

  /**
   * Switch temperature state tag for switches api.
   */
  String PARAM_TEMPERATURE_STATE = "tempState";

  /**
   * Switch interface counts for switches api.
   */
  String PARAM_INTERFACES = "interfaces";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_BLGNAME = "blgName";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_FLRNAME = "flrName";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_ZNNAME = "znName";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_CAMPUSNAME = "campusName";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_BLGID = "blgId";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_FLRID = "flrId";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_ZNID = "znId";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_CAMPUSID = "campusId";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_CAMPUSADDR = "campusAddr";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_LLDP_TYPE = "deviceType";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_LLDP_LOCATION = "lldpLocation";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_MAP_LOCATION = "map-location";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_IIP_ADDR = "ipAddress";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_IMAC_ADDR = "macAddr";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_SERVICETICKET = "serviceTicket";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_IDLETIMEOUT = "idleTimeout";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_SESSIONTIMEOUT = "sessionTimeout";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_MAPAVAILABLE = "mapavailable";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_HOSTNAME = "hostname";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_IMG_VER = "imgVer";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_SNMP_LOC = "snmpLoc";

  /**
   * Switch Info tag name for switches api.
   */
  String PARAM_SW_REV = "swRev";

  /**
   * Switch interface tag for switch details api.
   */
  String PARAM_INTERFACE_MODEL = "model";

  /**
   * Location information tag for Power Management api.
   */
  String PARAM_LOCATION = "location";

  /**
   * Switch type key, for switches api.
   */
  String PARAM_SWITCH_TYPE = "type";

  /**
   * Switch type value, known switch type, for switches api.
   */
  String PARAM_TYPE_KNOWN = "0";
  /**
   * Switch type value, unknown switch type, for switches api.
   */
  String PARAM_TYPE_UNKNOWN = "1";

  /**
   * Switches tag for switch location api.
   */
  String PARAM_SWITCHES = "switches";

  /**
   * Port id tag for endpoint power api.
   */
  String PARAM_PORT = "portId";

  /**
   * Power on value to pass to endpoint power api.
   */
  int POWER_ON = 1;

  /**
   * Power off value to pass to endpoint power api.
   */
  int POWER_OFF = 0;

  /**
   * No authentication/Authorization tag for Rest API.
   */
  String PARAM_AUTHORIZATION = "authorization";

  /**
   * Switches stream tag for switches api.
   */
  String PARAM_STREAM = "stream";

  /**
   * Switches data tag for switches api.
   */
  String PARAM_DATA = "data";

  /**
   * Switches zones tag for switches api.
   */
  String PARAM_ZONES = "zones";

  /**
   * Switches zones start index tag for switches api.
   */
  String PARAM_START_INDEX = "startIndex";

  /**
   * Switches zones end index tag for switches api.
   */
  String PARAM_END_INDEX = "endIndex";

  /**
   * Switches campus tag for switches api.
   */
  String PARAM_CAMPUS = "campus";


  /**
   * Switches floor tag for switches api.
   */
  String PARAM_FLRS = "flrs";

  /**
   * User name tag for login api.
   */
  String PARAM_USERNAME = "username";

  /**
   * Password tag for login api.
   */
  String PARAM_PASSWORD = "password";


  /**
   * Map x coordinate tag.
   */
  String PARAM_X = "x";

  /**
   * Map y coordinate tag.
   */
  String PARAM_Y = "y";

  /**
   * Map z coordinate tag.
   */
  String PARAM_Z = "z";


  /**
   * Switch coap information tag for switch details api.
   */
  String PARAM_COAP = "coapInfo";

  /**
   * interface not connected tag for switch details api.
   */
  String STATUS_NOT_CONNECTED = "notconnect";
  /**
   * interface connected tag for switch details api.
   */
  String STATUS_CONNECTED = "connected";
  /**
   * interface faulty tag for switch details api.
   */
  String STATUS_FAULTY = "faulty";
  /**
   * interface err-disabled tag for switch details api.
   */
  String STATUS_ERR_DISABLED = "err-disabled";
  /**
   * interface inactive tag for switch details api.
   */
  String STATUS_INACTIVE = "inactive";
  /**
   * interface incompatible tag for switch details api.
   */
  String STATUS_INCOMPATIBLE = "incompatible";
  /**
   * interface disabled tag for switch details api.
   */
  String STATUS_DISABLED = "disabled";

  //===========================EMAILS ===============
  String PARAM_EMAIL_LIST = "emails";

  String PARAM_EMAIL = "email";

  //====================== HEALTHCHECKS ===============================
  String PARAM_HEALTHCHECKS = "healthchecks";

  String PARAM_HEALTHCHECK_ID = "healthcheckId";

  String PARAM_HEALTHCHECK_NAME = "healthcheckName";

  String PARAM_HEALTHCHECK_MAX = "maxcount";

  String PARAM_HEALTHCHECK_REPEAT = "repeat";

  String PARAM_HEALTHCHECK_START = "start";

  String PARAM_HEALTHCHECK_END = "end";

  String PARAM_HEALTHCHECK_TARGET = "target";
}
