/*
 * Base for serializable nodes whose values are stored by string key through the subclass methods
 * addParam and getParam. Its static helpers translate between server status words and the int
 * codes in Status, and turn a power word into a PowerState value. The two getStatus methods are
 * near inverses: each known word maps to a code and back again. Unknown input in either direction
 * falls back to err-disabled.
 */
package com.cisco.lighting.controller.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Base model object for a node as an abstract class. All nodes are derived from this.
 *
 */
public abstract class Node implements Serializable {

    /**
     * Fixed so that serialized Node data stays readable after compatible edits to this class,
     * instead of depending on a computed id.
     */
    private static final long serialVersionUID = -8552381197483086817L;

    public static final String STATUS_CONNECTED = "connected";
    public static final String STATUS_NOT_CONNECTED = "notconnect";
    public static final String STATUS_DISABLED = "disabled";
    public static final String STATUS_ERR_DISABLED = "err-disabled";
    public static final String STATUS_INACTIVE = "inactive";
    public static final String STATUS_FAULTY = "faulty";
    public static final String STATUS_INCOMPATIBLE = "incompatible";

    protected static final String STATUS_OFF = "off";
    protected static final String STATUS_ON = "on";

    public abstract void addParam(String key, Object value);

    public abstract Object getParam(String key);

    public int getNodeType() {
        return NodeType.TYPE_SWITCH;
    }

    /**
     * Gets the power state of the node by comparing with the server unique string.
     *
     * @param state
     * @return 1 if state is ON 0 if state is OFF
     */
    public static int getPowerState(String state) {

        // Only the exact lowercase word "on" gives POWER_ON (1). "ON", "off" and null all give
        // POWER_OFF (0), since TextUtils.equals tolerates null.
        return TextUtils.equals(state, STATUS_ON) ? PowerState.POWER_ON : PowerState.POWER_OFF;
    }

    public static int getStatus(String status) {

        // The empty check also guards the switch, which would throw NullPointerException on a null
        // string; null and empty input go straight to the fallback.
        if (!TextUtils.isEmpty(status)) {

            switch (status) {

                case STATUS_DISABLED:
                    return Status.DISABLED;

                case STATUS_NOT_CONNECTED:
                    return Status.NOT_CONNECTED;

                case STATUS_ERR_DISABLED:
                    return Status.ERR_DISABLED;

                case STATUS_FAULTY:
                    return Status.FAULTY;

                case STATUS_INACTIVE:
                    return Status.INACTIVE;

                case STATUS_INCOMPATIBLE:
                    return Status.INCOMPATIBLE;

                case STATUS_CONNECTED:
                    return Status.CONNECTED;

            }

        }
        // Unknown words, including case variants such as "Connected", fall back to ERR_DISABLED
        // (1). For example, "faulty" gives 2 but "warning" gives 1.
        return Status.ERR_DISABLED;
    }

    public static String getStatus(int status) {

        String retStatus;

        switch (status) {

            case Status.DISABLED:
                retStatus = STATUS_DISABLED;
                break;

            case Status.NOT_CONNECTED:
                retStatus = STATUS_NOT_CONNECTED;
                break;

            case Status.CONNECTED:
                retStatus = STATUS_CONNECTED;
                break;

            case Status.ERR_DISABLED:
                retStatus = STATUS_ERR_DISABLED;
                break;

            case Status.FAULTY:
                retStatus = STATUS_FAULTY;
                break;

            case Status.INACTIVE:
                retStatus = STATUS_INACTIVE;
                break;

            case Status.INCOMPATIBLE:
                retStatus = STATUS_INCOMPATIBLE;
                break;

            // TDR_ERROR (0) and WARNING (5) have no word, so they land here and come back as
            // "err-disabled"; a round trip turns 5 into 1.
            default:
                retStatus = STATUS_ERR_DISABLED;
                break;

        }
        return retStatus;
    }

    /**
     * Values for getNodeType, which returns TYPE_SWITCH (1) unless overridden.
     */
    public class NodeType {
        public static final int TYPE_ENDPOINT = 0;
        public static final int TYPE_SWITCH = 1;
    }

    public static class PowerState {
        public static final int POWER_OFF = 0;
        public static final int POWER_ON = 1;

    }

    public static class Status {
        public static final int TDR_ERROR = 0;
        public static final int ERR_DISABLED = 1;
        public static final int FAULTY = 2;
        public static final int INACTIVE = 3;
        public static final int INCOMPATIBLE = 4;
        public static final int WARNING = 5;
        public static final int CONNECTED = 6;
        public static final int DISABLED = 7;
        public static final int NOT_CONNECTED = 8;
    }
}
