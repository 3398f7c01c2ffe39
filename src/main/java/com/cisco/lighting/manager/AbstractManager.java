package com.cisco.lighting.manager;

import android.content.Context;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.Message;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.request.AbstractRequest;

import java.util.ArrayList;

/**
 * This class contains the basic implementation of the connection manager.
 */
public abstract class AbstractManager {
    private static final String TAG = "AbstractManager - ";
    protected Context mContext;
    protected ManagerCallback mCallback;
    protected ArrayList<AbstractRequest> mRequest;
    protected Message mInputMessage;
    protected Switch mSwitch;
    protected Project mProject;
    protected MessageType mMessageType;

    /**
     * mContext stays null until setContext is called. BaseManager passes its context to
     * canLaunchRequest directly and calls setContext only after that check returns STATUS_OK.
     */
    public AbstractManager(ManagerCallback callback, ArrayList<AbstractRequest> request) {
        mCallback = callback;
        mRequest = request;
    }

    /**
     * @return MessageType
     */
    public MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * Method used to set the MessageType.
     * <p/>
     *
     * @param messageType - {@link MessageType}
     */
    public void setMessageType(MessageType messageType) {
        // BaseManager sets this before canLaunchRequest, so implementations can read the message
        // type during the launch check.
        mMessageType = messageType;
    }

    /**
     * Method used to set the context.
     * <p/>
     *
     * @param context - {@link Context}
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * @return Network type of the manager.
     */
    public abstract NetworkType getNetworkType();

    /**
     * Method used to first validate if the request can be launched.
     *
     * @param context - {@link Context}
     * @return - {@link MessageStatus}
     */
    protected abstract MessageStatus canLaunchRequest(Context context);

    /**
     * Method used to process the request and build the resulting message.
     * <p/>
     * Method runs on sub-thread.
     */
    protected abstract Message processRequest();

    /**
     * Method used to set the message.
     * <p/>
     *
     * @param message - {@link Message}
     */
    public void setInputMessage(Message message) {
        mInputMessage = message;
    }

    /**
     * Method to set switch
     * @param newSwitch - {@link com.cisco.lighting.controller.model.Switch}
     */
    public void setSwitch(Switch newSwitch) {
        this.mSwitch = newSwitch;
    }

    /**
     * Method to get Project
     *
     * @return {@link com.cisco.lighting.controller.model.Project}
     */
    public Project getProject() {
        return mProject;
    }

    /**
     * Method to set Project.
     *
     * @param project - {@link com.cisco.lighting.controller.model.Project}
     */
    public void setProject(Project project) {
        this.mProject = project;
    }

    /**
     * Method set switch from the response of the request.
     * @param request - {@link AbstractRequest}
     */
    protected void generateSwitchObject(AbstractRequest request) {
        Config.debug(TAG, "generateSwitchObject ");
        // Replaces any switch previously given through setSwitch with the one built from this
        // request's response.
        mSwitch=request.saveResponse();
    }

    /**
     * Reports a successful disconnect to the callback.
     */
    public void processDisconnectRequest(MessageType messageType, String ipAddress) {
        // Sends nothing over the network. It builds a reply carrying this manager's network type,
        // always marks it STATUS_OK, and delivers it to the callback on the calling thread.
        Message response = new Message(messageType, getNetworkType());
        response.setMessageStatus(MessageStatus.STATUS_OK);
        mCallback.onMessageProcessed(response);
    }

    /**
     * Tracks the status change of an endpoint.
     */
    public class TEndpoint {
        // the port id of the endpoint.
        public String portId;

        // original status of the endpoint.
        public int original;

        // changed status of the endpoint.
        public int changed;
    }
}
