/*
 * Request kinds, also used as receiver keys. DISCOVER_USER, SET_EMAIL_LIST, GET_EMAIL_LIST and
 * SEND_REPORT are handled inside the controller, and all others go to a manager.
 */
package com.cisco.lighting.day_n.controller;

public enum NRequestType {
    CREATE_PROJECT,
    GET_PROJECT,
    DISCOVER_USER,
    LOGIN,
    GET_USER,
    GET_CAMPUS,
    GET_SWITCHES,
    GET_SWITCHES_LOCATION,
    GET_SWITCHES_LOCATION_EX,
    GET_INTERFACES,
    POST_LOCATION,
    POST_MAP,
    POST_ENDPOINT_POWER,
    GET_HEALTHCHECK,
    POST_HEALTHCHECK,
    CHANGE_HEALTHCHECK,
    DELETE_HEALTHCHECK,
    LOCATE_SWITCH,
    GET_REPORT,
    SET_EMAIL_LIST,
    GET_EMAIL_LIST,
    SEND_REPORT;

}
