/*
 * The receiving end of IMessageController, which gets results with their status and output, plus
 * progress updates. CCOController casts getContext() to Activity to post progress, so it must
 * return an Activity.
 */
package com.cisco.lighting.controller;

import android.content.Context;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;

public interface MessageReceiver {
    void onMessageReceived(MessageType messageType,NetworkType networkType, MessageStatus outMessage, Object outObject);

    void onProgressReceived(MessageType messageType, Object outObject);

    Context getContext();
}
