/*
 * Turns a controller Message into an ordered list of AbstractRequest objects for a switch. The
 * message type picks the commands, and the message's network type is passed to each one. Input
 * comes from the message's target object (a Request, a list of Requests or a String, depending on
 * the type) or from its Switch. It is packed into Request parameter bags keyed by RequestParam.
 * Requests are appended in sequence, so list position mirrors the command order: for example, TDR
 * tests come first, then one delay request, then the result reads. Two smaller helpers wrap
 * template child entries and power-change requests one-to-one.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Message;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.manager.wireless.IHttpClient;

import java.util.ArrayList;

public class RequestBuilder {


    /**
     * Wraps each TemplateRequest in a RequestGlobalChild by copying its command URL, hidden
     * command and child URL into a fresh Request. Output order matches input order, an empty list
     * yields an empty list, and a null list throws NullPointerException in the loop.
     */
    public static ArrayList<AbstractRequest> buildGlobalTemplateChildRequests(ArrayList<TemplateRequest> commandMap, NetworkType networkType) {
        ArrayList<AbstractRequest> childRequest = new ArrayList<>();

        for (TemplateRequest templateRequest : commandMap) {
            Request request = new Request();
            request.addParam(RequestParam.PARAM_CHILD_COMMAND_URL, templateRequest.commandUrl);
            request.addParam(RequestParam.PARAM_CHILD_HIDDEN_COMMAND, templateRequest.hiddenCommand);
            request.addParam(RequestParam.PARAM_CHILD_URL, templateRequest.childUrl);
            childRequest.add(new RequestGlobalChild(request, networkType));
        }

        return childRequest;
    }

    /**
     * Always returns a list, never null. Message types with no case fall to default and yield an
     * empty list.
     */
    public static ArrayList<AbstractRequest> buildRequest(Message inputMessage) {
        MessageType requestType = inputMessage.getMessageType();
        NetworkType networkType = inputMessage.getNetworkType();
        ArrayList<AbstractRequest> requestList = new ArrayList<>();
        // Switching on a null enum value throws NullPointerException, so the message type must be
        // set.
        switch (requestType) {
            case TYPE_SWITCH_LOGIN:
                AbstractRequest loginRequest = new RequestLogin(null, networkType);
                requestList.add(loginRequest);
                break;
            case TYPE_GET_SWITCH_CONFIG:
                // On USB only, a logout request and a no-logging-console request are queued before
                // the configuration read. Other networks start directly with the read.
                if (networkType == NetworkType.NETWORK_USB) {
                    AbstractRequest logoutRequest = new RequestUsbLogout(null, networkType);
                    requestList.add(logoutRequest);
                    AbstractRequest closeNoLogRequest = new RequestNoLoggingConsole(null, networkType);
                    requestList.add(closeNoLogRequest);
                }
                Request swConfigRequest = new Request();
                // The originating message type goes into the parameters of RequestGetSwitchConfig.
                // The configuration-1 refresh and RSA cases build the same class with a null
                // Request, so they carry no such parameter.
                swConfigRequest.addParam(RequestParam.PARAM_MESSAGE_TYPE, requestType);
                AbstractRequest getConfigRequest = new RequestGetSwitchConfig(swConfigRequest, networkType);
                requestList.add(getConfigRequest);
                AbstractRequest getLocationRequest = new RequestGetLocation(null, networkType, false);
                requestList.add(getLocationRequest);
                break;
            case TYPE_LOCATE_SWITCH:
                AbstractRequest locateSwitchRequest = new RequestLocateSwitch(null, networkType);
                requestList.add(locateSwitchRequest);
                break;
            // Both list types queue location and temperature first, then fall into the refresh
            // group. They yield eleven requests, while a plain refresh yields only the nine
            // refresh requests.
            case TYPE_GET_ENDPOINT_LIST:
            case TYPE_GET_ENDPOINT_MANUAL_REFRESH:
                AbstractRequest endPointSwitchLocationRequest = new RequestGetLocation(null, networkType, false);
                requestList.add(endPointSwitchLocationRequest);
                AbstractRequest getTemperatureRequest = new RequestGetTemperature(null, networkType, false);
                requestList.add(getTemperatureRequest);
                // falls through to add the endpoint refresh requests
            case TYPE_GET_ENDPOINT_REFRESH:
                Request endPointRequest = new Request();
                // The same Request instance, carrying the message type, is handed to both the
                // endpoint-details and the LLDP requests. The other refresh requests get null.
                endPointRequest.addParam(RequestParam.PARAM_MESSAGE_TYPE, requestType);
                AbstractRequest interfacesStatusRequest = new RequestGetInterfacesStatus(null,
                        networkType);
                requestList.add(interfacesStatusRequest);
                AbstractRequest getEndPointRequest = new RequestGetEndPointDetails(endPointRequest,
                        networkType, false);
                requestList.add(getEndPointRequest);
                AbstractRequest getLLDPRequest = new RequestGetLLDPDetails(endPointRequest, networkType, false);
                requestList.add(getLLDPRequest);
                AbstractRequest getIPBindingsRequest = new RequestGetIPBinding(null, networkType, false);
                requestList.add(getIPBindingsRequest);
                AbstractRequest getCoAPRequest = new RequestGetCoAPEndpoints(null, networkType, false);
                requestList.add(getCoAPRequest);
                AbstractRequest getPoERequest = new RequestGetPowerInline(null, networkType);
                requestList.add(getPoERequest);
                AbstractRequest shutdownStatus = new RequestGetDeepSleepPower(null, networkType);
                requestList.add(shutdownStatus);
                AbstractRequest getInterfacesErrorsRequest = new RequestGetInterfacesErrors(null, networkType, false);
                requestList.add(getInterfacesErrorsRequest);
                AbstractRequest getInterfacesErrorsDisableRequest = new RequestGetInterfacesErrorsDisabled(null, networkType, false);
                requestList.add(getInterfacesErrorsDisableRequest);
                break;
            case TYPE_CHANGE_ENDPOINT_POWER:
                // The target object must be a Request, or the cast throws ClassCastException.
                Request request = (Request) inputMessage.getTargetObject();
                AbstractRequest abstractRequest = new RequestChangePowerStatus(request, networkType);
                requestList.add(abstractRequest);
                break;
            case TYPE_CHNAGE_CONFIG:
                // RequestChangeConfig's command is the single answer "y".
                AbstractRequest input1Request = new RequestChangeConfig(null, networkType);
                requestList.add(input1Request);
                break;
            case TYPE_CHNAGE_CONFIG_NO:
                // RequestChangeConfigNo's command is the single answer "n".
                AbstractRequest input2Request = new RequestChangeConfigNo(null, networkType);
                requestList.add(input2Request);
                break;
            case TYPE_SET_CONFIGURATION_1:
                // The hostname request is always queued. The location request shares the same
                // Request and is added only when PARAM_LOCATION is non-empty. A configuration and
                // location read then follows to refresh the switch state.
                Request globalRequest = (Request) inputMessage.getTargetObject();
                AbstractRequest hostnameRequest = new RequestSetHostname(globalRequest, networkType);
                requestList.add(hostnameRequest);
                if (!TextUtils.isEmpty((String) globalRequest.getParam(RequestParam.PARAM_LOCATION))) {
                    AbstractRequest locationRequest = new RequestSetLocation(globalRequest, networkType);
                    requestList.add(locationRequest);
                }

                AbstractRequest refreshRequest = new RequestGetSwitchConfig(null, networkType);
                requestList.add(refreshRequest);
                AbstractRequest getLocation = new RequestGetLocation(null, networkType, false);
                requestList.add(getLocation);
                break;
            case TYPE_SET_CONFIGURATION_2:
                // Timezone and clock requests take no parameters, and an interface status read
                // follows them.
                AbstractRequest timezoneRequest = new RequestSetTimezone(null, networkType);
                requestList.add(timezoneRequest);
                AbstractRequest clockRequest = new RequestSetClock(null, networkType);
                requestList.add(clockRequest);
                AbstractRequest interfaceRequest = new RequestGetInterfacesStatus(null, networkType);
                requestList.add(interfaceRequest);
                break;
            case TYPE_SET_CONFIGURATION_3:
                // This reuses the globalRequest variable declared in an earlier case, which is
                // legal because all cases share one switch scope.
                globalRequest = (Request) inputMessage.getTargetObject();
                // Credentials change only if a username or password was given. A missing one is
                // filled from the switch's current values by writing into the caller's Request.
                // Example: the switch has admin/p1 and the request has username "ops" with no
                // password. The request becomes ops/p1, a RequestUserCredentials is queued, and
                // then a RequestDeleteUser for admin/p1 follows because the name changed.
                if (!TextUtils.isEmpty((String) globalRequest.getParam(RequestParam.PARAM_USERNAME))
                        || !TextUtils.isEmpty((String) globalRequest.getParam(RequestParam.PARAM_PASSWORD))) {
                    String currPassword = inputMessage.getSwitch().getPassword();
                    String prevUserName = inputMessage.getSwitch().getUserName();
                    String setPassword = (String) globalRequest.getParam(RequestParam.PARAM_PASSWORD);
                    if (TextUtils.isEmpty((String) globalRequest.getParam(RequestParam.PARAM_USERNAME))) {
                        globalRequest.addParam(RequestParam.PARAM_USERNAME, prevUserName);
                    }
                    if (TextUtils.isEmpty(setPassword)) {
                        globalRequest.addParam(RequestParam.PARAM_PASSWORD, currPassword);
                    }
                    String userName = (String) globalRequest.getParam(RequestParam.PARAM_USERNAME);
                    AbstractRequest userCredRequest = new RequestUserCredentials(globalRequest, networkType);
                    requestList.add(userCredRequest);
                    // TextUtils.equals treats two nulls as equal. Giving only a new password keeps
                    // the old name, so no delete request is added and the existing user just gets
                    // the new password.
                    if (!TextUtils.equals(prevUserName, userName)) {
                        Request request1 = new Request();
                        request1.addParam(RequestParam.PARAM_USERNAME, prevUserName);
                        request1.addParam(RequestParam.PARAM_PASSWORD, currPassword);
                        userCredRequest = new RequestDeleteUser(request1, networkType);
                        requestList.add(userCredRequest);
                    }
                }
                // The enable password is handled independently of the user credentials and may be
                // set on its own.
                if (!TextUtils.isEmpty((String) globalRequest.getParam(RequestParam.PARAM_ENABLE_PASSWORD))) {
                    AbstractRequest credentialRequest = new RequestPrivilegeCredential(globalRequest, networkType);
                    requestList.add(credentialRequest);
                }
                break;
            case TYPE_ENABLE_SCP:
                // SCP enablement queues six parameterless requests in fixed order: AAA new-model,
                // authentication, authorization, SSH timeout, SSH retries, then SCP server enable.
                AbstractRequest aaaModelRequest = new RequestAaaNewModel(null, networkType);
                requestList.add(aaaModelRequest);
                AbstractRequest authRequest = new RequestAaaAuthentication(null, networkType);
                requestList.add(authRequest);
                AbstractRequest authoRequest = new RequestAaaAuthorization(null, networkType);
                requestList.add(authoRequest);
                AbstractRequest sshRequest = new RequestSshTimeout(null, networkType);
                requestList.add(sshRequest);
                AbstractRequest timProxyRequest = new RequestSshAuthenticationRetries(null, networkType);
                requestList.add(timProxyRequest);
                AbstractRequest sxpServerRequest = new RequestScpServerEnable(null, networkType);
                requestList.add(sxpServerRequest);
                break;
            case TYPE_APPLY_TEMPLATE:
                // This is an unchecked cast. Each entry must hold a Template under PARAM_INOBJECT
                // and may hold selected port ids under PARAM_PORT_ID_LIST.
                ArrayList<Request> list = (ArrayList<Request>) inputMessage.getTargetObject();
                ArrayList<AbstractRequest> subRequestList = new ArrayList<>();
                ArrayList<AbstractRequest> appRequestList = new ArrayList<>();
                String globalContent;
                for (Request request1 : list) {
                    Template template = (Template) request1.getParam(RequestParam.PARAM_INOBJECT);
                    ArrayList<String> selectedPortList = (ArrayList<String>) request1.getParam(RequestParam.PARAM_PORT_ID_LIST);
                    globalContent = template.getGlobalContent();
                    if (globalContent != null && !TextUtils.isEmpty(globalContent)) {
                        String[] globalContentList = globalContent.split("\n");
                        if (globalContentList.length > 0) {
                            ArrayList<String> subCommandList = new ArrayList<>();
                            // A parent is emitted only when the next parent line appears, or after
                            // the loop for the last one. Example: "router x\n net 1\n net 2\nip y"
                            // gives RequestGlobalMain("router x", [net 1, net 2]) and
                            // RequestGlobalMain("ip y") with no child list. Only a leading space
                            // marks a child, so a tab-indented line becomes a new parent. Indented
                            // lines before the first parent stay in the list and attach to that
                            // first parent.
                            String parentCommand = null;
                            // Indented lines are sub-commands of the preceding parent command
                            for (String globalCommand : globalContentList) {
                                if (!TextUtils.isEmpty(globalCommand.trim())) {
                                    if (globalCommand.startsWith(" ")) {
                                        subCommandList.add(globalCommand.trim());
                                    } else {
                                        if (!TextUtils.isEmpty(parentCommand)) {
                                            Request request2 = new Request();
                                            request2.addParam(RequestParam.PARAM_PARENT_COMMAND, parentCommand);
                                            if (!subCommandList.isEmpty()) {
                                                request2.addParam(RequestParam.PARAM_CHILD_COMMAND_LIST, subCommandList);
                                            }
                                            subRequestList.add(new RequestGlobalMain(request2, networkType));
                                            // A new list is created rather than cleared, because
                                            // the previous list instance is now held inside
                                            // request2. Clearing it would empty that parent's
                                            // stored children.
                                            subCommandList = new ArrayList<>();
                                        }
                                        parentCommand = globalCommand.trim();
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(parentCommand)) {
                                Request request2 = new Request();
                                request2.addParam(RequestParam.PARAM_PARENT_COMMAND, parentCommand);
                                if (!subCommandList.isEmpty()) {
                                    request2.addParam(RequestParam.PARAM_CHILD_COMMAND_LIST, subCommandList);
                                }
                                subRequestList.add(new RequestGlobalMain(request2, networkType));
                            }
                        }
                    }
                    // Interface commands are emitted per port, then per line. Two ports and three
                    // lines give six RequestApplyInterfaceTemplate requests, grouped by port, each
                    // carrying one command and one port id. Templates without selected ports add
                    // no interface requests.
                    if (selectedPortList != null && !selectedPortList.isEmpty()) {
                        String interfaceContent = template.getInterfaceContent();
                        if (interfaceContent != null && !TextUtils.isEmpty(interfaceContent)) {
                            String[] interfaceContentList = UtilityManager.split(interfaceContent, "\n");
                            if (interfaceContentList != null && interfaceContentList.length > 0) {
                                for (String portId : selectedPortList) {
                                    for (String command : interfaceContentList) {
                                        Request request2 = new Request();
                                        request2.addParam(RequestParam.PARAM_INOBJECT, command);
                                        request2.addParam(RequestParam.PARAM_PORT_ID, portId);
                                        appRequestList.add(new RequestApplyInterfaceTemplate(request2, networkType));
                                    }
                                }
                            }
                        }
                    }
                }
                // Global requests from every template in the list come before all interface
                // requests, not interleaved per template.
                requestList.addAll(subRequestList);
                requestList.addAll(appRequestList);
                break;
            case TYPE_SAVE_CONFIGURATION:
                // The target object is a config file name string, reusing the globalContent
                // variable.
                globalContent = (String) inputMessage.getTargetObject();
                globalRequest = new Request();
                globalRequest.addParam(RequestParam.PARAM_CONFIG_FILE_NAME, globalContent);
                AbstractRequest saveConfigRequest = new RequestSaveConfiguration(globalRequest, networkType);
                requestList.add(saveConfigRequest);
                break;
            case TYPE_UPDATE_IMAGE:
                // The image file name becomes PARAM_IMAGE_FILE_NAME for RequestArchiveTarImage,
                // which builds the download command from it.
                globalContent = (String) inputMessage.getTargetObject();
                globalRequest = new Request();
                globalRequest.addParam(RequestParam.PARAM_IMAGE_FILE_NAME, globalContent);
                AbstractRequest updateImageRequest = new RequestArchiveTarImage(globalRequest, networkType);
                requestList.add(updateImageRequest);
                break;
            case TYPE_APPLY_CONFIG_FILE:
                globalContent = (String) inputMessage.getTargetObject();
                globalRequest = new Request();
                globalRequest.addParam(RequestParam.PARAM_CONFIG_FILE_NAME, globalContent);
                // Four steps run in this order: a parameterless copy-config request, a file copy
                // and a config delete that both carry the file name, then a reload.
                AbstractRequest configFileRequest = new RequestCopyConfigFile(null, networkType);
                requestList.add(configFileRequest);
                configFileRequest = new RequestCopyFile(globalRequest, networkType);
                requestList.add(configFileRequest);
                configFileRequest = new RequestDeleteConfigFile(globalRequest, networkType);
                requestList.add(configFileRequest);
                configFileRequest = new RequestReload(null, networkType);
                requestList.add(configFileRequest);
                break;
            case TYPE_TDR_CHECK:
                // Each endpoint that is not DISABLED gets a test request in the main list and a
                // result read in a deferred list; both share one Request holding the port id.
                // Example: ports A and B give test A, test B, a delay of 5000, get A, get B. An
                // empty endpoint list still yields the lone delay, and a null list throws.
                ArrayList<EndPoint> endPoints = inputMessage.getSwitch().getEndpointList();
                ArrayList<AbstractRequest> bounceRequestList = new ArrayList<>();
                Request subRequest;
                AbstractRequest tdrRequest;
                for (EndPoint endPoint : endPoints) {
                    if (endPoint.getConnectedStatus() != Node.Status.DISABLED) {
                        subRequest = new Request();
                        subRequest.addParam(RequestParam.PARAM_PORT_ID, endPoint.getPortId());
                        tdrRequest = new RequestTestTDRResults(subRequest, networkType);
                        requestList.add(tdrRequest);
                        tdrRequest = new RequestGetTDRResults(subRequest, networkType);
                        bounceRequestList.add(tdrRequest);
                    }
                }
                subRequest = new Request();
                subRequest.addParam(RequestParam.PARAM_DELAY, 5000);
                tdrRequest = new RequestDelay(subRequest, networkType);
                requestList.add(tdrRequest);
                requestList.addAll(bounceRequestList);
                break;
            case TYPE_TDR_CHECK_IMPLICIT:
                // Same layout as the explicit TDR check, but only endpoints whose status is none
                // of DISABLED, CONNECTED or NOT_CONNECTED are tested.
                endPoints = inputMessage.getSwitch().getEndpointList();
                bounceRequestList = new ArrayList<>();
                for (EndPoint endPoint : endPoints) {
                    if (endPoint.getConnectedStatus() != Node.Status.DISABLED
                            && endPoint.getConnectedStatus() != Node.Status.CONNECTED
                            && endPoint.getConnectedStatus() != Node.Status.NOT_CONNECTED) {
                        subRequest = new Request();
                        subRequest.addParam(RequestParam.PARAM_PORT_ID, endPoint.getPortId());
                        tdrRequest = new RequestTestTDRResults(subRequest, networkType);
                        requestList.add(tdrRequest);
                        tdrRequest = new RequestGetTDRResults(subRequest, networkType);
                        bounceRequestList.add(tdrRequest);
                    }
                }
                subRequest = new Request();
                subRequest.addParam(RequestParam.PARAM_DELAY, 5000);
                tdrRequest = new RequestDelay(subRequest, networkType);
                requestList.add(tdrRequest);
                requestList.addAll(bounceRequestList);
                break;

            case TYPE_BATCH_SWITCH_STATUS:
                // This uses the same USB logout and no-logging prelude as the configuration read.
                // The interface requests here use the two-argument constructors, unlike the
                // endpoint refresh group.
                if (networkType == NetworkType.NETWORK_USB) {
                    AbstractRequest logoutRequest = new RequestUsbLogout(null, networkType);
                    requestList.add(logoutRequest);
                    AbstractRequest closeNoLogRequest = new RequestNoLoggingConsole(null, networkType);
                    requestList.add(closeNoLogRequest);
                }
                Request switchStatusRequest = new Request();
                switchStatusRequest.addParam(RequestParam.PARAM_MESSAGE_TYPE, requestType);
                AbstractRequest getSwitchConfigRequest = new RequestGetSwitchConfig(switchStatusRequest,
                        networkType);
                requestList.add(getSwitchConfigRequest);
                AbstractRequest interfaceStatusRequest = new RequestGetInterfacesStatus(null,
                        networkType);
                requestList.add(interfaceStatusRequest);
                AbstractRequest interfaceErrorsRequest = new RequestGetInterfacesErrors(null,
                        networkType);
                requestList.add(interfaceErrorsRequest);
                AbstractRequest interfaceDisabReasonRequest = new RequestGetInterfacesErrorsDisabled(null, networkType);
                requestList.add(interfaceDisabReasonRequest);
                break;
            case TYPE_GET_SWITCH_UID:
                AbstractRequest switchUIDRequest = new RequestGetInventory(null, networkType);
                requestList.add(switchUIDRequest);
                break;
            case TYPE_GET_USB_SD_SWITCH_IMAGES:
                Switch mCurrentSwitch = inputMessage.getSwitch();
                // The switch's image list is replaced with an empty list at build time, before any
                // of the USB, SD card or flash listing requests exist.
                mCurrentSwitch.setSwitchImageList(new ArrayList<>());
                AbstractRequest usbRequest = new RequestGetUsbFiles(null, networkType, false);
                requestList.add(usbRequest);
                usbRequest = new RequestGetSDCardFiles(null, networkType, false);
                requestList.add(usbRequest);
                usbRequest = new RequestGetFlashCardFiles(null, networkType, false);
                requestList.add(usbRequest);
                break;
            case TYPE_COPY_SOFTWARE_IMAGE:
                // The target object must be a Request describing the copy, or the cast throws.
                Request inRequest = (Request) inputMessage.getTargetObject();
                AbstractRequest copyRequest = new RequestCopyImageSwitch(inRequest,
                        networkType, true);
                requestList.add(copyRequest);
                break;
            case TYPE_WR_MEMORY:
                AbstractRequest wrMemRequest = new RequestWrMemory(null,
                        networkType, true);
                requestList.add(wrMemRequest);
                break;
            case TYPE_LED_STATUS_ON:
                AbstractRequest ledOnStatusRequest = new RequestLEDStatus(null, networkType, true);
                requestList.add(ledOnStatusRequest);
                break;
            case TYPE_LED_STATUS_OFF:
                AbstractRequest ledOffStatusRequest = new RequestLEDStatusOFF(null, networkType, true);
                requestList.add(ledOffStatusRequest);
                break;
            case TYPE_FACTORY_RESET:
                // Factory reset writes memory, erases, then reloads, in that order.
                AbstractRequest writeMemoryRequest = new RequestWrMemory(null,
                        networkType, true);
                requestList.add(writeMemoryRequest);
                AbstractRequest eraseRequest = new RequestWriteErase(null, networkType);
                requestList.add(eraseRequest);
                AbstractRequest wiFiExplicitReloadRequest = new RequestReload(null, networkType);
                requestList.add(wiFiExplicitReloadRequest);
                break;
            case TYPE_DAY0_DEFAULT_MODE:
                AbstractRequest day0DefaultRequest = new RequestResetToDay0Mode(null, networkType, true);
                requestList.add(day0DefaultRequest);
                break;
            case TYPE_DAYN_DEFAULT_MODE:
                AbstractRequest dayNDefaultRequest = new RequestResetToDayNMode(null, networkType, true);
                requestList.add(dayNDefaultRequest);
                break;
            case TYPE_EXPLICIT_RELOAD:
                AbstractRequest wifiExplicitReloadRequest = new RequestReload(null, networkType);
                requestList.add(wifiExplicitReloadRequest);
                break;
            case TYPE_GENERATE_RSA:
                // Only the initial configuration read and the final write-memory are tagged with
                // the HTTP protocol identifier. The zeroize and RSA generation requests between
                // them are left untagged.
                AbstractRequest wifiTestConnectionRequest = new RequestGetSwitchConfig(null, networkType);
                wifiTestConnectionRequest.setIdentifier(IHttpClient.Protocol.HTTP);
                requestList.add(wifiTestConnectionRequest);
                AbstractRequest zeroizeRequest = new RequestZeroize(null, networkType);
                requestList.add(zeroizeRequest);
                AbstractRequest generateRSARequest = new RequestGenerateRSA(null, networkType);
                requestList.add(generateRSARequest);
                AbstractRequest wrMemoryRequest = new RequestWrMemory(null,
                        networkType, true);
                wrMemoryRequest.setIdentifier(IHttpClient.Protocol.HTTP);
                requestList.add(wrMemoryRequest);
                break;
            default:
                break;
        }
        return requestList;
    }

    /**
     * Each input Request becomes one RequestChangePowerStatus in the same order. A null or empty
     * input yields an empty list.
     */
    public static ArrayList<AbstractRequest> buildTestEndpointRequest(ArrayList<Request> inputRequest, NetworkType networkType) {
        ArrayList<AbstractRequest> requestList = new ArrayList<>();
        if (inputRequest != null && !inputRequest.isEmpty()) {
            for (Request inputRequest2 : inputRequest) {
                AbstractRequest powerStatusRequest = new RequestChangePowerStatus(inputRequest2, networkType);
                requestList.add(powerStatusRequest);
            }
        }
        return requestList;
    }
}
