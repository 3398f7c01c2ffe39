/*
 * Runs one CCO request off the main thread as an Android AsyncTask and reports the outcome through
 * a callback. doInBackground takes the first CCOContent and builds its request list with
 * RequestBuilderCCO. It hands that list to a WirelessCCOManager, which either downloads a file or
 * runs the list, and writes a status into the same content object. onPostExecute then passes that
 * content to the callback on the UI thread. If no network is available, nothing is sent and the
 * content carries STATUS_NETWORK_NOT_AVAILABLE.
 */
package com.cisco.lighting.manager.cco;

import android.content.Context;
import android.os.AsyncTask;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.CCOContent;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.request.cco.AbstractCCORequest;
import com.cisco.lighting.request.cco.RequestBuilderCCO;

import java.util.ArrayList;

public class BaseCCOManager extends AsyncTask<CCOContent, Void, CCOContent> {
    private final static String TAG = "BaseCCOManager - ";

    /**
     * onMessageProcessed receives the finished content, and onMessageProgressReceived is passed
     * into file downloads so they can report bytes done against the total.
     */
    public static interface CCOCallback {

        abstract void onMessageProcessed(CCOContent content);

        abstract void onMessageProgressReceived(MessageType a_MessageType, long progress, long total);
    }

    private CCOCallback mManagerCallback;

    private Context mContext;

    public BaseCCOManager(Context a_Context, CCOCallback a_Callback) {

        super();

        mContext = a_Context;
        mManagerCallback = a_Callback;

    }

    @Override
    protected CCOContent doInBackground(CCOContent... a_Params) {
        Config.debug(TAG, " doInBackground ");

        // Only the first parameter is used, so any further contents passed to execute are ignored.
        CCOContent content = a_Params[0];

        MessageType messageType = content.getMessageType();

        WirelessCCOManager manager = null;

        ArrayList<AbstractCCORequest> request = RequestBuilderCCO.buildRequest(content);

        manager = new WirelessCCOManager(request, content);

        manager.setMessageType(messageType);

        if (manager.isConnected(mContext)) {
            Config.debug(TAG, " doInBackground manager is connected ");
            // The context is set only once the connectivity check passes, because both processing
            // paths hand it to their HTTP clients.
            manager.setContext(mContext);

            // Downloads skip the built request list and pass the callback along so progress can be
            // reported. Every other message type runs the request list.
            if (messageType == MessageType.TYPE_CCO_DOWNLOAD_FILE) {
                manager.processDownloadFile((ImageDetails) content.getInputObj(), mManagerCallback);
            } else {
                manager.processRequest();
            }

        } else {
            Config.debug(TAG, " doInBackground manager is not connected ");
            content.setResponseStatus(MessageStatus.STATUS_NETWORK_NOT_AVAILABLE);
        }

        // The same content object is returned on both branches, and its response status is what
        // tells the callback what happened.
        return content;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(CCOContent a_Result) {
        Config.debug(TAG, " onPostExecute ");
        mManagerCallback.onMessageProcessed(a_Result);
    }
}
