package com.cisco.lighting.manager;

import com.cisco.lighting.controller.model.MessageType;

/**
 * Utility class for batch check requests.
 */
public class BatchCheckUtility {
    /**
     * Helper method to check if a message type is batch type
     *
     * @param message_type {@link MessageType}
     * @return Boolean status
     */
    public static boolean isBatchCheckRequest(MessageType message_type) {
        // True only for these four batch types; null or any other type gives false.
        return message_type == MessageType.TYPE_BATCH_DISCOVER_SWITCH || message_type == MessageType.TYPE_BATCH_SWITCH_STATUS ||
                message_type == MessageType.TYPE_BATCH_CHECK || message_type == MessageType.TYPE_BATCH_CONNECT_NETWORK;
    }

    /**
     * NOT_STARTED and RUNNING are the only states that are not complete; every other value is a
     * completion outcome.
     */
    public enum Status {
        NOT_STARTED,            // the request has not been flagged for execution
        RUNNING,                // the request has been sent to the Manager to execute
        COMPLETE_OK,            // request has completed execution with no errors
        COMPLETE_WARNING,       // request has completed execution with warnings
        COMPLETE_ERROR,         // request has completed execution with fatal errors
        COMPLETE_PAIRING_FAILED,
        COMPLETE_CONNECTION_FAILED
    }
}
