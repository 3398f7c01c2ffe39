package com.cisco.lighting.request;

/**
 * <p>enum class specifying different types of requests.</p>
 */
public enum RequestType {

    //Request Types for data fetch related operations.
    REQUEST_SHOW_COAP_ENDPOINTS,
    REQUEST_SHOW_DEVICE_CLASSIFIER_ATTACHED_DETAILS,
    REQUEST_SHOW_INTERFACES_ERRORS,
    REQUEST_SHOW_INTERFACES_STATUS,
    REQUEST_SHOW_IP_DHCP_BINDING,
    REQUEST_SHOW_DEEP_SLEEP_POWER,
    REQUEST_SHOW_POWER_INLINE_POLICE,
    REQUEST_SHOW_VERSION,
    REQUEST_POWER_INLINE,
    REQUEST_SHOW_LOCATION,
    REQUEST_SHOW_LLDP_NEIGHBOR_DETAIL,

    //Request Type for login and status change
    REQUEST_LOGIN,
    REQUEST_CHANGE_CONFIG,
    REQUEST_CHANGE_CONFIG_NO,

    //Request type used for configure changes request
    REQUEST_SET_HOSTNAME,
    REQUEST_SET_TIMEZONE,
    REQUEST_SET_LOCATION,
    /**
     * RequestSetTimezone reports this type, not REQUEST_SET_TIMEZONE.
     */
    REQUEST_SET_CLOCK,
    REQUEST_USER_CREDENTIALS,
    REQUEST_DELETE_USER,
    REQUEST_PRIV_CREDENTIALS,
    REQUEST_TYPE_DELAY,

    //Interface/global template request types
    REQUEST_TYPE_INTERFACES_ERRORS,
    REQUEST_INTERFACE_TEMPLATE_APPLY,
    REQUEST_GLOBAL_TEMPLATE_APPLY,
    REQUEST_SAVE_CONFIG,

    REQUEST_TYPE_AAA_NEW_MODEL,
    REQUEST_TYPE_AAA_AUTHENTICATION,
    REQUEST_TYPE_AAA_AUTHORIZATION,
    /**
     * REQUEST_TYPE_SSH_TIMEOUT and REQUEST_TYPE_SSH_AUTHENTICATION_RETRIES are reported by the
     * fixed-value SSH requests.
     */
    REQUEST_TYPE_SSH_TIMEOUT,
    REQUEST_TYPE_SSH_AUTHENTICATION_RETRIES,
    REQUEST_TYPE_SCP_ENABLE,

    //Firmware update request types
    REQUEST_TYPE_UPDATE_IMAGE,
    REQUEST_TYPE_COPY_CONFIG_FILE,
    REQUEST_TYPE_DELETE_CONFIG_FILE,
    REQUEST_TYPE_RELOAD,

    // Helper param for multiple requests.
    REQUEST_TYPE_PARENT_REQUEST,
    REQUEST_TYPE_CHILD_REQUEST,
    REQUEST_TYPE_LOGGING_CONSOLE_DISABLE,

    //Test locate, TDM and get TDR results
    REQUEST_TYPE_TEST_LOCATE,
    /**
     * Reported by RequestTestTDRResults, which starts the test. REQUEST_TYPE_GET_TDR is a separate
     * type.
     */
    REQUEST_TYPE_TEST_TDR,
    REQUEST_TYPE_GET_TDR,

    //Temperature request type
    REQUEST_TYPE_GET_TEMPERATURE,

    //Inventory request type
    REQUEST_TYPE_GET_INVENTORY,

    //Add image files to app multiple requests type
    REQUEST_TYPE_GET_USB_FILES,
    REQUEST_TYPE_GET_FLASH_FILES,
    REQUEST_TYPE_GET_SDCARD_FILES,

    // Copy Image from  URL
    REQUEST_TYPE_COPY_IMAGE_FILE,
    REQUEST_TYPE_CONFORM_COPY_IMAGE_FILE,

    // CCO login type
    REQUEST_TYPE_CCO_LOGIN,
    REQUEST_TYPE_CCO_SN2INFO,
    REQUEST_TYPE_CCO_GET_SW_LIST,
    REQUEST_TYPE_CCO_GET_SW_URL,
    REQUEST_TYPE_CCO_GET_SW_URL_00,
    REQUEST_TYPE_CCO_GET_SW_URL_10,
    REQUEST_TYPE_CCO_POST_K9,
    REQUEST_TYPE_CCO_POST_EULA,

    // Day 0 mode Request type
    REQUEST_TYPE_SET_DAY0_MODE,

    // DayN mode Request type
    REQUEST_TYPE_SET_DAYN_MODE,

    /**
     * Reported by RequestWriteErase.
     */
    REQUEST_TYPE_WRITE_ERASE,

    //Leds Status
    REQUEST_LED_STATUS_ON,
    REQUEST_LED_STATUS_OFF,

    //RSA key
    REQUEST_GENERATE_RSA,
    /**
     * Reported by RequestZeroize. The spelling must match exactly wherever this type is
     * referenced.
     */
    REQUEST_ZEROIIZE
}
