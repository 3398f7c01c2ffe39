/*
 * Contract for controllers that send typed messages over a chosen network type and deliver results
 * to receivers registered per MessageType, while tracking the connected switch and project. The
 * sendMessage overloads differ only in whether a network type and a payload object are supplied.
 */
package com.cisco.lighting.controller;

import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;

public interface IMessageController {

    Switch getConnectedSwitch();

    Object getObject();

    void setConnectedSwitch(Switch connectedSwitch);

    Project getConnectedProject();

    void setConnectedProject(Project connectedProject);

    /**
     * Registration must come before sendMessage for that type. CCOController keeps one receiver
     * per type and drops sends with none.
     */
    void registerContentReceiver(MessageType messageType, MessageReceiver messageReceiver);

    void sendMessage(MessageType messageType);

    void sendMessage(MessageType messageType, NetworkType networkType);

    void sendMessage(MessageType messageType, NetworkType networkType,Object object);

    void sendMessage(MessageType messageType, Object object);

    void setDefaultNetworkType(NetworkType networkType);

    NetworkType getDefaultNetworkType();

    void traverseChildSwitch();

    void traverseParentSwitch();

    void unregisterContentReceiver(MessageType messageType);

    /**
     * CCOController returns null here, not an empty array.
     */
    String[] getRequiredPermissions(MessageType messageType);
}
