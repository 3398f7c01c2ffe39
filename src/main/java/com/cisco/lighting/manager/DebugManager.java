/*
 * Serves requests through DebugHttpClient by reusing the wireless manager as a base and swapping
 * in a debug HTTP client. It reports NETWORK_DEBUG and never refuses a launch. It takes its switch
 * from the static switch held by DebugHttpClient rather than from the request's response.
 * BaseManager builds it for every non-database message when Config.DEBUG_RESPONSE is on, and for
 * any network type its switch does not list.
 */
package com.cisco.lighting.manager;

import android.content.Context;

import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.manager.wireless.DebugHttpClient;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.manager.wireless.WirelessManager;
import com.cisco.lighting.request.AbstractRequest;

import java.util.ArrayList;

/**
 * Manager that serves requests through {@link DebugHttpClient} instead of a real connection.
 */
public class DebugManager extends WirelessManager {

    public DebugManager(ManagerCallback callback, ArrayList<AbstractRequest> request) {
        super(callback, request);
    }

    /**
     * Builds a new DebugHttpClient on every call in place of the client the parent class would
     * supply.
     */
    @Override
    protected IHttpClient getHttpClient() {
        return new DebugHttpClient();
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.NETWORK_DEBUG;
    }

    /**
     * Always returns STATUS_OK, so BaseManager goes straight to setting context, project and
     * switch and calling processRequest.
     */
    @Override
    protected MessageStatus canLaunchRequest(Context context) {
        return MessageStatus.STATUS_OK;
    }


    /**
     * Ignores the request; when DebugHttpClient.mTempSwitch is null the switch already set on the
     * manager is kept.
     */
    @Override
    protected void generateSwitchObject(AbstractRequest request) {
        if (DebugHttpClient.mTempSwitch != null)
            mSwitch = DebugHttpClient.mTempSwitch;
    }
}
