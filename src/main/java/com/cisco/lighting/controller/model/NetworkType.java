/*
 * Names the kinds of network a Message can be tagged with; the enum adds no behaviour.
 */
package com.cisco.lighting.controller.model;

/**
 * The network type Enum
 */
public enum NetworkType {

    NETWORK_BLUETOOTH,
    NETWORK_COAP,
    NETWORK_DEBUG,
    NETWORK_USB,
    NETWORK_WIFI,
    NETWORK_DB,
    NETWORK_LOCAL,
    NETWORK_WIFI_CCO,
    NETWORK_WIFI_PRINTER
}
