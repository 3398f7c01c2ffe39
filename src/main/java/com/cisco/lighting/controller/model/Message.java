package com.cisco.lighting.controller.model;

/**
 * Message holding a message type, network type, status and target object
 */
public class Message {

    private MessageType mMessageType;
    /**
     * Untyped payload; readers must cast it to whatever type the sender stored.
     */
    private Object mTargetObject;
    /**
     * Null until setMessageStatus is called, so a status read before then is null.
     */
    private MessageStatus mMessageStatus;
    private NetworkType mNetworkType;
    private Switch mSwitch;
    private Project mProject;

    /**
     * The message type can only be set here. The no-arg constructor leaves it null for good, and
     * leaves the network type null until setNetworkType.
     */
    public Message(MessageType type, NetworkType networkType) {
        mMessageType = type;
        mNetworkType = networkType;
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    public void setSwitch(Switch switchobject) {
        mSwitch = switchobject;
    }

    /**
     * Constructor
     */
    public Message() {

    }

    /**
     * set targeted object
     *
     * @param object target object
     */
    public void setTargetObject(Object object) {
        mTargetObject = object;
    }

    /**
     * @return target object
     */
    public Object getTargetObject() {
        return mTargetObject;
    }

    /**
     * returns message status
     *
     * @return mMessageStatus
     */
    public MessageStatus getMessageStatus() {
        return mMessageStatus;
    }

    /**
     * returns message type
     *
     * @return mMessageType
     */
    public MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * returns network type
     *
     * @return mNetworkType
     */
    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    /**
     * Sets the Message status
     *
     * @param status mMessageStatus
     */
    public void setMessageStatus(MessageStatus status) {
        mMessageStatus = status;
    }

    /**
     * Sets the Network type
     *
     * @param networkType mNetworkType
     */
    public void setNetworkType(NetworkType networkType) {
        mNetworkType = networkType;
    }

    public void setProject(Project project) {
        mProject = project;
    }

    public Project getProject() {
        return mProject;
    }
}
