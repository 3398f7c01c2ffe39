/*
 * sendMessage looks up the receiver for the message type, builds fresh content and hands it to a
 * BaseCCOManager task. The task reports back through mManagerCallback, which stores the returned
 * content and forwards status and output to the receiver registered for that type. Progress is
 * relayed as a percentage on the receiver's Activity UI thread. A receiver must be registered
 * before sending, or the request is dropped silently. The connected switch must be set before
 * sending a CCOUser, because its identity fields are copied into that user.
 */
package com.cisco.lighting.controller;

import android.app.Activity;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.CCOContent;
import com.cisco.lighting.controller.model.CCODataModel;
import com.cisco.lighting.controller.model.CCOUser;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.manager.cco.BaseCCOManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A single shared instance that routes each MessageType to one registered receiver and runs
 * requests through BaseCCOManager. A new CCOContent, holding the user and output model of the last
 * one, is made for each request and is replaced by each result.
 */
public class CCOController implements IMessageController {

    /**
     * Created lazily on the first getCCOController call, without locking. Later calls return the
     * same object.
     */
    private static IMessageController _messageController;

    private Switch mCurrentSwitch;

    private Project connectedProject;

    /**
     * Starts empty so the first send copies a null user and output from it. It is replaced on
     * every send and every result.
     */
    private CCOContent ccoContent = new CCOContent();

    private static final String TAG = "CCOController";

    /**
     * Holds one receiver per type, so registering again for a type replaces the earlier receiver.
     * The synchronized wrapper keeps single puts and gets from interleaving across threads.
     */
    private Map<MessageType, MessageReceiver> mReceiverMap = Collections.synchronizedMap(new HashMap<MessageType, MessageReceiver>());

    /**
     * The private constructor leaves getCCOController as the only way to obtain an instance.
     */
    private CCOController() {
    }

    public void setConnectedProject(Project connectedProject) {
        this.connectedProject = connectedProject;
    }

    public static IMessageController getCCOController() {
        if (_messageController == null) {
            _messageController = new CCOController();
        }
        return _messageController;
    }

    @Override
    public Switch getConnectedSwitch() {
        return mCurrentSwitch;
    }

    @Override
    public Object getObject() {
        return ccoContent;
    }

    @Override
    public void setConnectedSwitch(Switch connectedSwitch) {
        mCurrentSwitch = connectedSwitch;
    }

    @Override
    public Project getConnectedProject() {
        return connectedProject;
    }

    @Override
    public void registerContentReceiver(MessageType messageType, MessageReceiver messageReceiver) {
        mReceiverMap.put(messageType, messageReceiver);
    }

    public void sendMessage(MessageType messageType) {
        sendMessage(messageType, NetworkType.NETWORK_WIFI_CCO);
    }

    @Override
    public void sendMessage(MessageType messageType, NetworkType networkType) {
        // The networkType argument is not used here: the request always goes out as
        // NETWORK_WIFI_CCO with no payload.
        sendMessage(messageType, NetworkType.NETWORK_WIFI_CCO, null);
    }

    @Override
    public void sendMessage(MessageType messageType, NetworkType networkType, Object object) {
        MessageReceiver mReceiver = mReceiverMap.get(messageType);
        // With no receiver for the type, no task starts and no callback ever fires.
        if (mReceiver != null) {

            // A new task is made for each request, and its result returns through
            // mManagerCallback.
            BaseCCOManager serviceTask = new BaseCCOManager(mReceiver.getContext(), mManagerCallback);
            // A new ccoContent is made for each request, so an earlier request keeps its own fields.
            // The user and output model that later requests read are carried over.
            CCOContent previous = ccoContent;
            ccoContent = new CCOContent();
            ccoContent.setCcoUser(previous.getCcoUser());
            ccoContent.setOutputObj(previous.getOutputObj());
            ccoContent.setMessageType(messageType);

            // A CCOUser payload is stamped with the connected switch's serial, model, software
            // version and UDI, then replaces the carried-over user. mCurrentSwitch must be
            // non-null here.
            if (object instanceof CCOUser) {
                CCOUser ccoUser = (CCOUser) object;
                ccoUser.setSwitchSerialNumber(mCurrentSwitch.getSwitchSerialNumber());
                ccoUser.setSwitchModelNumber(mCurrentSwitch.getSwitchModel());
                ccoUser.setSwitchSoftwareVersion(mCurrentSwitch.getSwitchSoftwareVersion());
                ccoUser.setSwitchUdi(mCurrentSwitch.getmUid());
                ccoContent.setCcoUser(ccoUser);
            }

            // The payload is stored as input even when it is a CCOUser, so that user is held both
            // as user and as input.
            ccoContent.setInputObj(object);
            ccoContent.setNetworkType(networkType);

            serviceTask.execute(ccoContent);
        }
    }

    @Override
    public void sendMessage(MessageType messageType, Object object) {
        sendMessage(messageType, NetworkType.NETWORK_WIFI_CCO, object);

    }

    @Override
    public void setDefaultNetworkType(NetworkType networkType) {

    }

    @Override
    public NetworkType getDefaultNetworkType() {
        return NetworkType.NETWORK_WIFI_CCO;
    }

    @Override
    public void traverseChildSwitch() {

    }

    @Override
    public void traverseParentSwitch() {

    }


    private BaseCCOManager.CCOCallback mManagerCallback = new BaseCCOManager.CCOCallback() {
        @Override
        public void onMessageProcessed(final CCOContent ccoContent) {
            // The returned content becomes current, so the next sendMessage carries over its user
            // and output.
            CCOController.this.ccoContent = ccoContent;

            final MessageType messageType = ccoContent.getMessageType();
            MessageStatus messageStatus = ccoContent.getResponseStatus();
            CCODataModel outObject = ccoContent.getOutputObj();
            NetworkType networkType = ccoContent.getNetworkType();
            Config.debug(TAG, "onMessageProcessed MessageType- " + messageType + ", MessageStatus- " + messageStatus);
            // The receiver is looked up when the result arrives, so one unregistered while the
            // task ran gets nothing and a replacement receives the result.
            MessageReceiver receiver = mReceiverMap.get(ccoContent.getMessageType());
            if (receiver == null) {
                return;
            }
            receiver.onMessageReceived(messageType, networkType, messageStatus, outObject);
        }

        @Override
        public void onMessageProgressReceived(final MessageType messageType, final long currentProgress, final long maxProgress) {
            final MessageReceiver receiver = mReceiverMap.get(messageType);
            if (receiver == null) {
                return;
            }
            // The receiver's context must be an Activity, since the cast is unchecked and the
            // update is posted to that Activity's UI thread.
            Activity activity = (Activity) receiver.getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Integer percentage: 512 of 2048 gives 25. A maxProgress of 0 throws
                    // ArithmeticException inside the posted Runnable.
                    long percentage = currentProgress * 100 / maxProgress;
                    receiver.onProgressReceived(messageType, percentage);
                }
            });

        }
    };

    @Override
    public void unregisterContentReceiver(MessageType messageType) {
        mReceiverMap.remove(messageType);
    }

    @Override
    public String[] getRequiredPermissions(MessageType messageType) {
        // Returns null rather than an empty array, so callers must check for null.
        return null;
    }
}
