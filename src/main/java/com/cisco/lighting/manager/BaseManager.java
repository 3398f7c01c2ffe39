package com.cisco.lighting.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.Message;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.manager.bluetooth.BluetoothManager;
import com.cisco.lighting.manager.database.DatabaseManager;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.manager.wireless.WirelessManager;
import com.cisco.lighting.request.AbstractRequest;
import com.cisco.lighting.request.RequestBuilder;

import java.util.ArrayList;

/**
 * Handle all Request type messages
 * Call specific manager based on communication requirement.
 * <p/>
 * The request is processed in background and the result is delivered to the
 * {@link ManagerCallback} on the main thread.
 */
public class BaseManager extends AsyncTask<Message, Void, Message> {

    private static final String TAG = "BaseManager - ";
    private ManagerCallback mManagerCallback;
    private Context mContext;

    /**
     * Base Constructor.
     *
     * @param context - {@link Context}
     */
    public BaseManager(Context context, ManagerCallback callback) {
        this.mContext = context;
        this.mManagerCallback = callback;
    }

    /**
     * Method called to process a new message.
     *
     * @param message
     */
    private Message handleNewMessage(Message message) {

        Message response = null;
        // get communication type.
        NetworkType forwardedType = message.getNetworkType();
        MessageType message_type = message.getMessageType();
        // create the network request.
        ArrayList<AbstractRequest> requestList = RequestBuilder.buildRequest(message);

        // get an instance of connection wifi/bluetooth/usb.
        AbstractManager manager = null;
        // With DEBUG_RESPONSE on, every network type except NETWORK_DB is served by DebugManager;
        // database messages still reach DatabaseManager.
        if (Config.DEBUG_RESPONSE && forwardedType != NetworkType.NETWORK_DB) {
            manager = new DebugManager(mManagerCallback, requestList);
        } else {
            // A null network type throws NullPointerException here, which can happen only when
            // DEBUG_RESPONSE is off.
            switch (forwardedType) {
                case NETWORK_WIFI:
                    manager = new WirelessManager(mManagerCallback, requestList);
                    break;
                case NETWORK_DB:
                    // DatabaseManager gets null instead of the request list built above.
                    manager = new DatabaseManager(mManagerCallback, null);
                    break;
                case NETWORK_USB:
                    manager = new USBManager(mManagerCallback, requestList);
                    break;
                case NETWORK_BLUETOOTH:
                    manager = new BluetoothManager(mManagerCallback, requestList);
                    break;
                // Any other type, such as NETWORK_WIFI_CCO or NETWORK_DEBUG, falls back to
                // DebugManager.
                default:
                    manager = new DebugManager(mManagerCallback, requestList);
                    break;
            }
        }

        manager.setMessageType(message_type);

        MessageStatus messageStatus = manager.canLaunchRequest(mContext);

        // check permission for requested manager and eligibility of communication type.
        if (messageStatus == MessageStatus.STATUS_OK) {

            // set the context.
            Config.debug(TAG, " doInBackground manager is connected " + forwardedType);
            // Context, project and switch are handed over only after the check passes, so a
            // refused manager never sees them.
            manager.setContext(mContext);
            manager.setProject(message.getProject());
            Switch mSwitch = message.getSwitch();
            manager.setSwitch(mSwitch);
            response = manager.processRequest();

        } else {

            // return an error message with the failure status.
            Config.debug(TAG, " doInBackground manager is not connected " + messageStatus);
            // The failure reply echoes the requested message and network types rather than the
            // manager's own network type, and carries the status from the check.
            response = new Message(message_type, forwardedType);
            response.setMessageStatus(messageStatus);

        }
        return response;

    }


    /*
     * Attention: update the ui on main thread.
	 */
    @Override
    protected void onPostExecute(Message response) {
        // AsyncTask runs this on the main thread, so the callback may touch the UI.
        Config.debug(TAG, " onPostExecute ");
        // inform the callback of the result
        mManagerCallback.onMessageProcessed(response);
    }

    /*
     * Should always be run on sub-thread.
	 */
    @Override
    protected Message doInBackground(Message... params) {
        // Only the first message is handled. execute must be given at least one, or params[0]
        // throws ArrayIndexOutOfBoundsException.
        Config.debug(TAG, " doInBackground ");
        // handle new message.
        Message msg = params[0];
        Message response = handleNewMessage(msg);
        return response;
    }


}
