/*
 * A single-method callback that takes a processed Message.
 */
package com.cisco.lighting.controller;

import com.cisco.lighting.controller.model.Message;

public interface ManagerCallback {

    void onMessageProcessed(Message message);
}
