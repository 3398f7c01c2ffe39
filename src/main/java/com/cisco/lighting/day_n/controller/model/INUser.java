package com.cisco.lighting.day_n.controller.model;

/**
 * Each permission is a distinct single bit, so codes can be combined with bitwise OR and tested
 * with AND. The constants are not declared in bit order: 1 << 2 appears before 1 << 1.
 */
public interface INUser {
    /**
     * No permissions granted restrict access to Topology View
     */
    int USER_VIEW_TOPOLOGY = (1 << 0);
    /**
     * No permissions granted restrict access to switch remapping
     */
    int USER_SWITCH_REMAPPING = (1 << 2);

    /**
     * No permissions granted restrict access to Switch on/off
     */
    int USER_SWITCH_ON_OFF = (1 << 1);
    /**
     * No permissions granted restrict access to update map
     */
    int USER_UPDATE_MAP = (1 << 3);

    /**
     * No permissions granted restrict access to update image
     */
    int USER_UPDATE_IMAGE = (1 << 4);

    /**
     * No permissions granted restrict access to health check
     */
    int USER_HEALTH_CHECK = (1 << 5);

    /**
     * No permissions granted restrict access to user account modification
     */
    int USER_ACCOUNT_MODIFICATION = (1 << 6);

    /**
     * @param permissionCode validates the permission code
     * @return true if valid permission code otherwise false
     */
    boolean isUserPermissionValid(int permissionCode);
}
