/*
 * Enables or disables one switch port from the PARAM_POWER_STATE and PARAM_PORT_ID parameters,
 * then records the resulting status on the matching endpoint in the current switch's endpoint
 * list. Over USB the command is the bare interface text shutdown or no shutdown. Any other network
 * type gets a /level/15/interface/ URL path for the port. The command builders set nodeStatus as a
 * side effect, and parseWiFiResponse later writes that value, so a command must be built before a
 * response is parsed.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.UsbAttributes;

import java.util.ArrayList;

public class RequestChangePowerStatus extends AbstractConfigRequest {

    /**
     * Status to store on the endpoint: CONNECTED for power on, DISABLED otherwise. It is set only
     * by getBaseCommand or getRequestCommand and stays 0 until one of them runs.
     */
    private int nodeStatus;

    public RequestChangePowerStatus(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        String command = null;
        // Any power state other than POWER_ON maps to shutdown, not just an explicit off value.
        if ((int) mRequestMessage.getParam(RequestParam.PARAM_POWER_STATE) == Node.PowerState.POWER_ON) {
            nodeStatus = Node.Status.CONNECTED;
            command = "no shutdown";
        } else {
            nodeStatus = Node.Status.DISABLED;
            command = "shutdown";
        }
        return command;
    }

    @Override
    protected String getCommandUrl() {
        // Also sets the inherited portId field, which parseWiFiResponse uses to find the endpoint.
        portId = (String) mRequestMessage.getParam(RequestParam.PARAM_PORT_ID);
        Config.debug("RequestPower ", "Shut port " + portId);
        int powerState = (int) mRequestMessage.getParam(RequestParam.PARAM_POWER_STATE);

        StringBuilder requestCommandBuilder = new StringBuilder("/level/15/interface/");
        // Each slash in the port id is prefixed with a literal backslash, so 1/0/3 becomes
        // 1\/0\/3.
        requestCommandBuilder.append(portId.replace("/", "\\/"));
        if (powerState == Node.PowerState.POWER_ON) {
            requestCommandBuilder.append("/-");
        } else {
            requestCommandBuilder.append("/-");
        }

        return requestCommandBuilder.toString();
    }

    @Override
    protected boolean isCRRequired() {
        return false;
    }

    @Override
    public boolean validateInput() {
        // Caches portId as a side effect and accepts any non-empty port id; the power state is not
        // checked here.
        portId = (String) mRequestMessage.getParam(RequestParam.PARAM_PORT_ID);
        return !TextUtils.isEmpty(portId);
    }


    @Override
    public String getRequestCommand(NetworkType networkType) {
        portId = (String) mRequestMessage.getParam(RequestParam.PARAM_PORT_ID);
        Config.debug("RequestPower ", "Shut port " + portId);
        int powerState = (int) mRequestMessage.getParam(RequestParam.PARAM_POWER_STATE);
        String command;
        // The USB text names no interface; getTerminalMode reports CONFIG_INTERFACE for this
        // request.
        if (networkType == NetworkType.NETWORK_USB) {
            if (powerState == Node.PowerState.POWER_ON) {
                nodeStatus = Node.Status.CONNECTED;
                command = "no shutdown";
            } else {
                nodeStatus = Node.Status.DISABLED;
                command = "shutdown";
            }
        } else {
            StringBuilder requestCommandBuilder = new StringBuilder("/level/15/interface/");
            // Here each slash gets a %5c prefix, the percent-encoded backslash. Port 1/0/3 with
            // power on yields /level/15/interface/1%5c/0%5c/3/-/no/shutdown.
            requestCommandBuilder.append(portId.replace("/", "%5c/"));
            if (powerState == Node.PowerState.POWER_ON) {
                requestCommandBuilder.append("/-/no/shutdown");
                nodeStatus = Node.Status.CONNECTED;
            } else {
                requestCommandBuilder.append("/-/shutdown");
                nodeStatus = Node.Status.DISABLED;
            }
            command = requestCommandBuilder.toString();
        }
        return command;
    }


    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_POWER_INLINE;
    }


    @Override
    protected void parseWiFiResponse(String responseString) {
        // The response text is not examined. The endpoint is found with a probe EndPoint that
        // carries only Port_Id, so the lookup depends on how EndPoint.equals treats that
        // parameter.
        ArrayList<EndPoint> endpointArrayList = mCurrentSwitch.getEndpointList();

        EndPoint endpoint = new EndPoint();
        endpoint.addParam("Port_Id", portId);
        int index = endpointArrayList.indexOf(endpoint);

        EndPoint matchedEndpoint = endpointArrayList.get(index);
        matchedEndpoint.addParam("Status", nodeStatus);
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        // Runs the parent's USB handling first, then applies the same status update as the WiFi
        // path.
        super.parseUsbResponse(responseString);
        parseWiFiResponse(responseString);
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG_INTERFACE;
    }


}
