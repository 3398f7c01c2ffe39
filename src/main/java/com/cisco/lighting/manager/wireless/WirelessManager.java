/*
 * Runs lighting-switch operations over Wi-Fi: it scans and joins Wi-Fi networks for the device
 * picker, and sends HTTP requests to the switch from a process bound to the Wi-Fi network.
 * processRequest dispatches on mMessageType to the power, test, template or generic path. Each
 * path fills or reads mRequest and walks it through processAllRequests or processTemplate into
 * processSingleRequest. processSingleRequest builds a fresh HTTP client per attempt, maps HTTP
 * codes and exceptions to a MessageStatus, and retries once on a POST 404 or an SSL error. A CSRF
 * token taken from parsed responses is kept in a static field and attached to every later request,
 * while scan replies travel in an Android Message and connect replies go to mCallback.
 */
package com.cisco.lighting.manager.wireless;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.AbstractManager;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.request.AbstractRequest;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestBuilder;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestGetSwitchConfig;
import com.cisco.lighting.request.RequestParam;
import com.cisco.lighting.request.RequestType;
import com.cisco.lighting.request.TemplateRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * Relies on mContext, mCallback, mRequest, mSwitch and mMessageType inherited from
 * AbstractManager; the power and test paths overwrite mRequest with their own request list before
 * processing it.
 */
public class WirelessManager extends AbstractManager {
    private static final String TAG = "WirelessManager - ";
    /**
     * Serves two roles: processTestAll runs its off-and-restore cycle while j < 1, so exactly
     * once, and processSingleRequest allows a retry while retryCount <= 1, so a request gets at
     * most two attempts.
     */
    private static final int MAX_RETRY_COUNT = 1;
    /**
     * Static, so one token is shared by every WirelessManager in the process; it starts null, is
     * attached to each request, and is replaced only when a parsed response carries a non-empty
     * token.
     */
    private static String CSRF_TOKEN = null;

    public WirelessManager(ManagerCallback callback, ArrayList<AbstractRequest> request) {
        super(callback, request);
    }

    /**
     * With Wi-Fi off, no scan is started and the caller immediately gets STATUS_OK with an empty
     * list rather than an error status; with Wi-Fi on, the reply comes later from Scanner.
     */
    public void processStartScan(Message message) {
        if (this.isEnabled(mContext)) {
            Scanner scanner = new Scanner();
            scanner.startScan(message);
        } else {
            ArrayList<Device> deviceList = new ArrayList<>();
            sendDeviceList(message, MessageStatus.STATUS_OK, deviceList);
        }
    }

    /**
     * Packs the reply into the Android Message: what holds the status ordinal, obj the payload and
     * arg1 the network type ordinal, and sendToTarget hands it to the Message's handler, so a
     * Message that was already sent cannot be reused here.
     */
    protected void sendDeviceList(Message message, MessageStatus status, Object result) {
        message.what = status.ordinal();
        message.obj = result;
        message.arg1 = (getNetworkType()).ordinal();
        message.sendToTarget();
    }

    /**
     * With Wi-Fi off, a connect request is answered at once through mCallback with
     * STATUS_NETWORK_NOT_AVAILABLE and an empty list; with Wi-Fi on, the answer arrives later from
     * Scanner's background thread.
     */
    public void processConnectRequest(Device device, MessageType type) {
        if (this.isEnabled(mContext)) {
            Scanner scanner = new Scanner();
            scanner.connect(device, type);
        } else {
            ArrayList<Device> deviceList = new ArrayList<>();
            com.cisco.lighting.controller.model.Message message = new com.cisco.lighting.controller.model.Message(type, getNetworkType());
            message.setMessageStatus(MessageStatus.STATUS_NETWORK_NOT_AVAILABLE);
            message.setTargetObject(deviceList);
            mCallback.onMessageProcessed(message);
        }
    }

    /**
     * On API 23 and up, binds the whole process to the first network whose type matches
     * getNetworkType, so the switch's sockets use that link even when another network is the
     * system default. Below API 23 nothing is bound and traffic follows the default network.
     */
    protected void bindProcessToNetwork() {
        if (Build.VERSION.SDK_INT >= 23) {
            ConnectivityManager ConnectManager =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networkArray = ConnectManager.getAllNetworks();
            if (null != networkArray && networkArray.length > 0) {
                for (Network nw : networkArray) {
                    // For Wi-Fi, a WiMAX network also counts as a match; the Bluetooth branch is
                    // reached only when getNetworkType returns NETWORK_BLUETOOTH, which this
                    // class's own implementation never does.
                    if (getNetworkType() == NetworkType.NETWORK_WIFI
                            && (ConnectManager.getNetworkInfo(nw).getType() == ConnectivityManager.TYPE_WIFI
                            || ConnectManager.getNetworkInfo(nw).getType() == ConnectivityManager.TYPE_WIMAX)) {
                        ConnectManager.bindProcessToNetwork(nw);
                        break;
                    }
                    if (getNetworkType() == NetworkType.NETWORK_BLUETOOTH
                            && ConnectManager.getNetworkInfo(nw).getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                        ConnectManager.bindProcessToNetwork(nw);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Called before every attempt in processSingleRequest, so each attempt rebinds the process and
     * gets a new client instead of reusing an earlier connection.
     */
    protected IHttpClient getHttpClient() {
        bindProcessToNetwork();
        return new HttpClientImpl();
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.NETWORK_WIFI;
    }

    /**
     * Gives STATUS_OK only when UtilityManager.isWiFiNetworkAvailable holds; Scanner.connect also
     * uses this result, after joining, as half of its success test.
     */
    @Override
    protected MessageStatus canLaunchRequest(Context context) {
        return (UtilityManager.isWiFiNetworkAvailable(context)) ?
                MessageStatus.STATUS_OK :
                MessageStatus.STATUS_NETWORK_NOT_AVAILABLE;
    }

    protected boolean isEnabled(Context context) {
        return UtilityManager.isWiFiNetworkEnabled(context);
    }

    /**
     * Snapshots the valid endpoints, builds one request per endpoint that sets it to powerOn's
     * state, and replaces mRequest with that list. Any exception becomes STATUS_ERROR, and on any
     * failure the response target is the REQUEST_POWER_INLINE type instead of the switch.
     */
    private com.cisco.lighting.controller.model.Message processPowerRequest(boolean powerOn) {
        Config.debug(TAG, "processPowerRequest " + powerOn);
        MessageStatus status = MessageStatus.STATUS_OK;
        try {
            // Capture reference for current endpoint list
            ArrayList<TEndpoint> currentEndpoints = createCurrentEndpointList();
            // Create request to set all endpoints to the requested power state
            ArrayList<Request> arrTestRequest = createCheckRequest(currentEndpoints, powerOn);
            // Create Template request for processing
            mRequest = RequestBuilder.buildTestEndpointRequest(arrTestRequest, NetworkType.NETWORK_WIFI);
            // Process
            status = processAllRequests();
        } catch (Exception e) {
            Config.error(TAG, "Error while turning ON endpoints.", e);
            status = MessageStatus.STATUS_ERROR;
        }
        Config.debug(TAG, "processPowerRequest status:" + status);
        com.cisco.lighting.controller.model.Message mResponseMessage =
                new com.cisco.lighting.controller.model.Message(mMessageType, getNetworkType());
        mResponseMessage.setMessageStatus(status);
        if (status == MessageStatus.STATUS_OK) {
            mResponseMessage.setSwitch(mSwitch);
            mResponseMessage.setTargetObject(mSwitch);
        } else {
            mResponseMessage.setTargetObject(RequestType.REQUEST_POWER_INLINE);
        }
        return mResponseMessage;
    }

    /**
     * Switches every valid endpoint off and then sends each one back its earlier state. The
     * restore step runs only if switching off returned STATUS_OK, so after a failed off step no
     * restore is attempted.
     */
    private com.cisco.lighting.controller.model.Message processTestAll() {
        Config.debug(TAG, "processTestAll");
        MessageStatus status = MessageStatus.STATUS_OK;
        try {
            for (int j = 0; j < MAX_RETRY_COUNT && status == MessageStatus.STATUS_OK; j++) {
                // Capture reference for current endpoint list
                ArrayList<TEndpoint> currentEndpoints = createCurrentEndpointList();
                // Create request to turn all endpoints off
                ArrayList<Request> arrTestRequest = createCheckRequest(currentEndpoints, false);
                // Create Template request for processing
                mRequest = RequestBuilder.buildTestEndpointRequest(arrTestRequest, NetworkType.NETWORK_WIFI);
                // Process
                status = processAllRequests();
                // Verify to come back if status is success
                if (status == MessageStatus.STATUS_OK) {
                    // Create request to turn each endpoint back to its original power state
                    arrTestRequest = createCheckRequest(currentEndpoints, true);
                    // Requests and endpoints are paired by index k, which holds because
                    // createCheckRequest emits one request per endpoint in list order. For port A
                    // originally on and port B originally off, A's request gets POWER_ON and B's
                    // gets POWER_OFF as this PARAM_POWER_STATE value.
                    for (int k = 0; k < arrTestRequest.size(); k++) {
                        arrTestRequest.get(k).addParam(RequestParam.PARAM_POWER_STATE, currentEndpoints.get(k).original);
                    }
                    // Create Template request for processing
                    mRequest = RequestBuilder.buildTestEndpointRequest(arrTestRequest, NetworkType.NETWORK_WIFI);
                    // Process
                    status = processAllRequests();
                }
            }

        } catch (Exception e) {
            Config.error(TAG, "Error while testing all endpoints.", e);
            status = MessageStatus.STATUS_ERROR;
        }
        com.cisco.lighting.controller.model.Message mResponseMessage =
                new com.cisco.lighting.controller.model.Message(mMessageType, getNetworkType());
        mResponseMessage.setMessageStatus(status);
        if (status == MessageStatus.STATUS_OK) {
            mResponseMessage.setSwitch(mSwitch);
            mResponseMessage.setTargetObject(mSwitch);
        } else {
            mResponseMessage.setTargetObject(RequestType.REQUEST_POWER_INLINE);
        }
        return mResponseMessage;
    }

    /**
     * Endpoints that fail EndPoint.isValidEndpoint are left out, so the list can be shorter than
     * the switch's endpoint list or empty. The changed state is the opposite of the original one:
     * POWER_ON gives POWER_OFF, and any other state gives POWER_ON.
     */
    private ArrayList<TEndpoint> createCurrentEndpointList() {
        ArrayList<TEndpoint> arrTestEndPoints = new ArrayList<>();
        ArrayList<EndPoint> arrEndpoint = mSwitch.getEndpointList();
        for (EndPoint endpoint : arrEndpoint) {
            if(EndPoint.isValidEndpoint(endpoint)){
                TEndpoint testEndPoint = new TEndpoint();
                testEndPoint.portId = endpoint.getPortId();
                testEndPoint.original = endpoint.getPowerState();
                testEndPoint.changed = testEndPoint.original == Node.PowerState.POWER_ON ? Node.PowerState.POWER_OFF : Node.PowerState.POWER_ON;
                arrTestEndPoints.add(testEndPoint);
            }
        }
        return arrTestEndPoints;
    }

    /**
     * Builds one Request per entry, in reportList order, each carrying the port ID and the same
     * target state; an empty list yields an empty request list.
     */
    private ArrayList<Request> createCheckRequest(ArrayList<TEndpoint> reportList, boolean makeOn) {
        ArrayList<Request> arrRequestList = new ArrayList<>();
        for (TEndpoint testEndPoint : reportList) {
            Request onRequest = new Request();
            onRequest.addParam(RequestParam.PARAM_PORT_ID, testEndPoint.portId);
            onRequest.addParam(RequestParam.PARAM_POWER_STATE, (makeOn ? Node.PowerState.POWER_ON : Node.PowerState.POWER_OFF));
            arrRequestList.add(onRequest);
        }
        return arrRequestList;
    }

    /**
     * Sends each request in mRequest in order, and after a parent succeeds, expands its
     * PARAM_CHILD_COMMAND_URLS into child requests and sends those as well. The first failure ends
     * the run: a failed parent reports its PARAM_ERROR_STRING and a failed child reports its
     * PARAM_CHILD_HIDDEN_COMMAND. A null or empty mRequest gives STATUS_ERROR with a null error
     * message.
     */
    private com.cisco.lighting.controller.model.Message processTemplate() {
        MessageStatus status = MessageStatus.STATUS_OK;
        String errorMessage = null;
        Config.debug(TAG, "processTemplate ");
        if (mRequest == null || mRequest.isEmpty()) {
            status = MessageStatus.STATUS_ERROR;
        } else {
            int i = 0;
            while (i < mRequest.size() && status == MessageStatus.STATUS_OK) {
                AbstractRequest request = mRequest.get(i);
                status = processSingleRequest(request);
                if (status != MessageStatus.STATUS_OK) {
                    errorMessage = (String) request.getRequestMessage().getParam(RequestParam.PARAM_ERROR_STRING);
                    break;
                }
                ArrayList<TemplateRequest> childRequests = (ArrayList<TemplateRequest>) request.getRequestMessage().getParam(RequestParam.PARAM_CHILD_COMMAND_URLS);
                if (childRequests != null && !childRequests.isEmpty()) {
                    ArrayList<AbstractRequest> arrTemplateRequests = RequestBuilder.buildGlobalTemplateChildRequests(childRequests, NetworkType.NETWORK_WIFI);
                    for (AbstractRequest templateRequest : arrTemplateRequests) {
                        // A failing child stops the remaining children and its command is
                        // reported, as over USB.
                        status = processSingleRequest(templateRequest);
                        if (status != MessageStatus.STATUS_OK) {
                            errorMessage = (String) templateRequest.getRequestMessage().getParam(RequestParam.PARAM_CHILD_HIDDEN_COMMAND);
                            break;
                        }
                    }
                }
                // Also reached after a child failure; the loop then ends through the status test
                // in the while condition, so no later parent is sent.
                i++;
            }
        }

        Config.debug(TAG, "processTemplate Current Switch : ");
        // Printed whatever the status, so the log also shows the switch after a partly applied
        // template.
        mSwitch.printSwitchDetails();

        com.cisco.lighting.controller.model.Message mResponseMessage =
                new com.cisco.lighting.controller.model.Message(mMessageType, getNetworkType());
        mResponseMessage.setMessageStatus(status);
        if (status == MessageStatus.STATUS_OK) {
            mResponseMessage.setSwitch(mSwitch);
            mResponseMessage.setTargetObject(mSwitch);
        } else {
            mResponseMessage.setTargetObject(errorMessage);
        }
        return mResponseMessage;
    }

    /**
     * Sends with the user name and password stored on mSwitch.
     */
    private MessageStatus processSingleRequest(AbstractRequest request) {
        return processSingleRequest(request, mSwitch.getUserName(), mSwitch.getPassword());
    }

    /**
     * Each pass of the loop is one attempt with a fresh client, and status is reset to STATUS_OK
     * at its start, so only the last attempt's outcome counts. The first attempt has retryCount 1,
     * which passes the <= MAX_RETRY_COUNT test and allows one retry; the second has retryCount 2
     * and cannot retry.
     */
    private MessageStatus processSingleRequest(AbstractRequest request, String userName, String password) {
        boolean retry = true;
        int retryCount = 0;
        MessageStatus status = MessageStatus.STATUS_OK;
        long ts = System.currentTimeMillis();
        while (retry) {
            retryCount++;
            retry = false;
            status = MessageStatus.STATUS_OK;
            request.setContext(mContext);
            // Set switch object in request
            request.setInputSwitch(mSwitch);

            IHttpClient httpClient = getHttpClient();
            httpClient.setContext(mContext);
            httpClient.setRequestMessage(request.getRequestMessage());
            httpClient.setRequestType(request.getRequestType());
            // initConnection gets the switch's SSL-verified flag, which also decides below whether
            // an SSLException may be retried; the request message then takes the current static
            // CSRF_TOKEN, which is null until some response has supplied one.
            httpClient.initConnection(mSwitch.isSSLVerified());
            httpClient.setAuthentication(userName, password);
            request.getRequestMessage().setCsrfToken(CSRF_TOKEN);

            try {
                Response response = null;
                switch (request.getMethod()) {
                    // REQUEST_GET is sent with doGet. Every other code, including REQUEST_POST,
                    // is sent with doPost and the built body.
                    case RequestConstant.REQUEST_GET:
                        response = httpClient.doGet(request.getServiceUrl());
                        break;
                    default:
                        response = httpClient.doPost(request.getServiceUrl(), request.getBuildBody());
                        break;
                }

                // Handling status
                if (response != null) {
                    // HTTP codes map as follows: 301 to 399 give STATUS_ERROR, 400 to 499 give
                    // STATUS_AUTH_FAILED unless the POST 404 retry applies, and 500 and up give
                    // STATUS_SERVER_ERROR. Any other code, including 2xx codes and 300 itself,
                    // leaves STATUS_OK, and so does a null response.
                    if (response.getStatusCode() > 300 && response.getStatusCode() < 400) {
                        //Redirection
                        status = MessageStatus.STATUS_ERROR;

                    } else if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
                        //Failed url

                        //Token expire response code
                        if (response.getStatusCode() == 404 && request.getMethod() == RequestConstant.REQUEST_POST && retryCount <= MAX_RETRY_COUNT) {

                            // retry request
                            retry = true;
                            Config.debug("WirelessManager", "Retry => Token expiry ");

                            // A switch-config GET is built from the same request message, and its
                            // response replaces the POST's response for the parsing step below. If
                            // the original request parses that response, any fresh token it
                            // carries lands in CSRF_TOKEN before the POST is retried. The status
                            // for this attempt stays STATUS_OK.
                            AbstractRequest dummyRequest = new RequestGetSwitchConfig(request.getRequestMessage(), request.getNetworkType());
                            dummyRequest.setContext(mContext);
                            // Set switch object in request
                            dummyRequest.setInputSwitch(mSwitch);
                            response = httpClient.doGet(dummyRequest.getServiceUrl());

                        } else {
                            status = MessageStatus.STATUS_AUTH_FAILED;
                        }

                    } else if (response.getStatusCode() >= 500) {
                        status = MessageStatus.STATUS_SERVER_ERROR;
                    }
                }
                // The HTTP-derived status is stored on the request before parsing and read back
                // afterwards, so parseResponse may change the status that is returned.
                request.setMessageStatus(status);
                // Parsing if request need response to parse
                try {
                    if (request.hasResponseToParse(response)) {
                        long rts = System.currentTimeMillis();
                        request.parseResponse(response);
                        long rt = System.currentTimeMillis() - rts;
                        Config.debug(TAG, "processAllRequests request parsing took " + rt + " ms.");
                        // Capture status
                        status = request.getMessageStatus();
                        // Capture CSRF TOKEN to process for next request
                        if (response != null && !TextUtils.isEmpty(response.getCsrfToken())) {
                            // Only a non-empty token replaces CSRF_TOKEN, so an earlier token
                            // survives responses that carry none, and a token is captured only
                            // from requests that parse their response.
                            CSRF_TOKEN = response.getCsrfToken();
                        } else {
                            Config.debug(TAG, " CSRF_TOKEN is null from response");
                        }
                    }
                } catch (Exception e) {
                    // The returned status becomes STATUS_PARSING_ERROR, and a parsing failure
                    // never triggers a retry.
                    Config.error(TAG, "parsing error in request.parseResponse() ", e);
                    status = MessageStatus.STATUS_PARSING_ERROR;
                }

            } catch (Exception e) {
                Config.error("WirelessManager", "Exception", e);
                // An SSLException is retried once, after a 1.5-second pause, but only when
                // mSwitch.isSSLVerified() is false; a verified switch, or a second SSL failure,
                // gives STATUS_SSL_ERROR. Any other exception from sending gives
                // STATUS_COMMUNICATION_ERROR without a retry.
                if (e instanceof SSLException) {
                    if (!mSwitch.isSSLVerified() && retryCount <= MAX_RETRY_COUNT) {
                        Config.debug("WirelessManager", "Retry => SSL ");
                        try {
                            // If the pause is interrupted, the interruption is logged and the
                            // retry still happens.
                            Thread.sleep(1500);
                        } catch (InterruptedException e1) {
                            Config.error("WirelessManager", "Exception", e1);
                        }
                        retry = true;
                    } else {
                        status = MessageStatus.STATUS_SSL_ERROR;
                    }
                } else {
                    status = MessageStatus.STATUS_COMMUNICATION_ERROR;
                }
            }
        }
        long rt = System.currentTimeMillis() - ts;
        Config.debug(TAG, "processSingleRequest request completed with status " + status + ", took " + rt + " ms.");
        // Runs once per call, after the last attempt and whatever the status, so failed requests
        // also pass through generateSwitchObject.
        generateSwitchObject(request);
        return status;
    }

    private MessageStatus processAllRequests() {
        return processAllRequests(null);
    }

    /**
     * Sends mRequest in order and returns the status of the last request sent. For
     * TYPE_SET_CONFIGURATION_1 and TYPE_GET_SWITCH_CONFIG, every request is validated before
     * anything is sent, and the first failure stops the rest. For other types every request is
     * sent, so a failure followed by a success returns STATUS_OK.
     */
    private MessageStatus processAllRequests(Result detailedResult) {
        long ts = System.currentTimeMillis();
        MessageStatus status = MessageStatus.STATUS_OK;
        // Identify if sequence is needs to completed and if error occurred no other request should be processed
        boolean dependantCalls = (mMessageType == MessageType.TYPE_SET_CONFIGURATION_1 || mMessageType == MessageType.TYPE_GET_SWITCH_CONFIG);
        Config.debug(TAG, "processAllRequests dependantCalls " + dependantCalls);
        RequestType failed = null;
        // Boolean to check if it's to login with normal or enable password
        boolean loginWithEnablePassWord = false;

        // Validate incoming parameter
        if (mRequest != null && dependantCalls) {
            // Validation covers the whole list before any network traffic, so one invalid request
            // returns STATUS_INVALID_INPUT with nothing sent and detailedResult left unfilled.
            for (AbstractRequest request : mRequest) {
                if (!request.validateInput()) {
                    Config.debug(TAG, "processAllRequests Invalid input for " + request.getRequestType());
                    status = MessageStatus.STATUS_INVALID_INPUT;
                    return status;
                }
            }
        }

        if (mRequest == null || mRequest.isEmpty()) {
            status = MessageStatus.STATUS_ERROR;
        } else {
            //Login
            status = MessageStatus.STATUS_OK;
            for (int i = 0; i < mRequest.size(); i++) {
                AbstractRequest request = mRequest.get(i);
                // Set before the request is sent, so it names the request that stopped a dependent
                // sequence; when the loop completes, it names the last request, which callers read
                // only on failure.
                failed = request.getRequestType();
                Config.debug(TAG, "processAllRequests next Request is " + request.getRequestType());
                // Process request if needed
                if (!request.processDelayRequest()) {
                    // Requests whose processDelayRequest returns true are skipped here: they are
                    // not sent and do not change status.
                    if (loginWithEnablePassWord) {
                        status = processSingleRequest(request, mSwitch.getUserName(), mSwitch.getEnablePassword());
                    } else {
                        status = processSingleRequest(request);
                    }
                    if (status != MessageStatus.STATUS_OK && dependantCalls) {
                        break;
                    }
                    // Reached only by requests that were sent, including failed ones when the
                    // calls are independent. generateSwitchObject has already run inside
                    // processSingleRequest, so each sent request passes through it twice.
                    generateSwitchObject(request);
                }
            }
        }

        long rt = System.currentTimeMillis() - ts;
        Config.debug(TAG, "processAllRequests Total time taken " + rt);
        Config.debug(TAG, "processAllRequests Current Switch : ");
        mSwitch.printSwitchDetails();
        // Filled only on this exit; after the early STATUS_INVALID_INPUT return above, both fields
        // stay null.
        if (detailedResult != null) {
            detailedResult._messageStatus = status;
            detailedResult._failedRequestType = failed;
        }
        return status;
    }

    /**
     * Only the default branch passes a Result, so only generic requests report the failing
     * RequestType. The power and test paths report REQUEST_POWER_INLINE, and templates report an
     * error string.
     */
    @Override
    protected com.cisco.lighting.controller.model.Message processRequest() {
        long ts = System.currentTimeMillis();

        com.cisco.lighting.controller.model.Message responseMessage;
        switch (mMessageType) {
            case TYPE_TEST_ENDPOINTS:
                responseMessage = processTestAll();
                break;
            case TYPE_POWER_ALL_ON:
                responseMessage = processPowerRequest(true);
                break;

            case TYPE_POWER_ALL_OFF:
                responseMessage = processPowerRequest(false);
                break;

            case TYPE_APPLY_TEMPLATE:
                responseMessage = processTemplate();
                break;

            default:
                Result detailedResult = new Result();
                MessageStatus status = processAllRequests(detailedResult);

                responseMessage = new com.cisco.lighting.controller.model.Message(mMessageType, getNetworkType());
                responseMessage.setMessageStatus(status);
                if (status == MessageStatus.STATUS_OK) {
                    responseMessage.setSwitch(mSwitch);
                    responseMessage.setTargetObject(mSwitch);
                } else {
                    // After a STATUS_INVALID_INPUT exit, _failedRequestType is still null, so the
                    // target object is null.
                    responseMessage.setTargetObject(detailedResult._failedRequestType);
                }
                break;
        }

        long rt = System.currentTimeMillis() - ts;
        Config.debug(TAG, " processRequest took " + rt + " ms");
        return responseMessage;
    }

    //Inner classes for utilities
    private class Scanner extends BroadcastReceiver {
        /**
         * Scanner is a non-static receiver that reads the outer mContext and replies through the
         * outer sendDeviceList and mCallback. A new instance is made per scan or connect, so these
         * fields belong to that one operation.
         */
        private WifiManager mWifiManager;
        private Message message;

        /**
         * The receiver is registered before startScan is called, so a results broadcast from this
         * scan cannot arrive while nothing is listening.
         */
        public void startScan(Message message) {
            this.message = message;
            mContext.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // A scan that does not start sends no results broadcast, so the last results are
            // given at once.
            if (!mWifiManager.startScan()) {
                mContext.unregisterReceiver(this);
                sendDeviceList(message, MessageStatus.STATUS_OK, buildDeviceList());
            }
        }

        /**
         * Runs on a new thread because it waits ten seconds, so mCallback is invoked on that
         * thread, not on the caller's.
         */
        public void connect(Device device, MessageType type) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
                    WifiConfiguration wifiConfig = null;
                    // Saved configurations hold the SSID wrapped in double quotes, so the device
                    // name is quoted both for the lookup and for a new configuration: a device
                    // named Lab is looked up with the quotes included.
                    String ssid = "\"" + device.getDeviceName() + "\"";
                    boolean connectNeeded = false;
                    for (WifiConfiguration i : list) {
                        if (i.SSID.equals(ssid)) {
                            wifiConfig = i;
                            break;
                        }
                    }
                    if (wifiConfig == null) {
                        wifiConfig = new WifiConfiguration();
                        wifiConfig.SSID = ssid;
                        connectNeeded = true;
                    }
                    // The password is stored, quoted, as a WPA pre-shared passphrase; with no
                    // password, an existing configuration keeps its key and a new one is added
                    // with no key set.
                    if (!TextUtils.isEmpty(device.getPassword())) {
                        wifiConfig.preSharedKey = "\"" + device.getPassword() + "\"";
                    }

                    int netId = 0;
                    // addNetwork returns -1 on failure, while an existing configuration reuses its
                    // networkId and is updated only when a password was given. With netId -1
                    // nothing is enabled, but the wait and the check below still run and report
                    // the failure.
                    if (connectNeeded) {
                        netId = mWifiManager.addNetwork(wifiConfig);
                    } else {
                        netId = wifiConfig.networkId;
                        if (!TextUtils.isEmpty(device.getPassword())) {
                            mWifiManager.updateNetwork(wifiConfig);
                        }
                    }

                    if (netId != -1) {
                        // Passing true to enableNetwork also disables the other saved networks so
                        // the device joins this one; reconnect is called only if enabling
                        // succeeded.
                        boolean result = mWifiManager.enableNetwork(netId, true);
                        if (result) {
                            mWifiManager.reconnect();
                        }
                    }

                    // Give some time to Wifi to connect
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After the fixed ten-second wait, success needs the current SSID, which
                    // Android reports quoted like ssid, to equal ssid, and canLaunchRequest to
                    // pass, so a slower join is reported as STATUS_WIFI_CONNECT_FAILED. The device
                    // list comes from cached scan results, not from a new scan.
                    WifiInfo innnd = mWifiManager.getConnectionInfo();
                    String testSSID = innnd.getSSID();
                    boolean success = (TextUtils.equals(ssid, testSSID)
                            && canLaunchRequest(mContext) == MessageStatus.STATUS_OK);
                    ArrayList<Device> deviceList = buildDeviceList();
                    com.cisco.lighting.controller.model.Message message = new com.cisco.lighting.controller.model.Message(type, getNetworkType());
                    message.setMessageStatus(success ? MessageStatus.STATUS_OK : MessageStatus.STATUS_WIFI_CONNECT_FAILED);
                    message.setTargetObject(deviceList);
                    mCallback.onMessageProcessed(message);
                }
            });

            thread.start();

        }

        /**
         * Builds the picker list from the last scan: at most one Device per non-empty SSID, marked
         * configured when a saved network has that name and connected when its BSSID is the one
         * currently joined. A null scan list or saved list is treated as empty.
         */
        private ArrayList<Device> buildDeviceList() {
            ArrayList<Device> deviceList = new ArrayList<>();

            List<ScanResult> arrScanResults = mWifiManager.getScanResults();
            List<WifiConfiguration> savedNetworks = mWifiManager.getConfiguredNetworks();
            if (arrScanResults == null) {
                arrScanResults = new ArrayList<>();
            }
            if (savedNetworks == null) {
                savedNetworks = new ArrayList<>();
            }
            Map<String, ScanResult> tempMap = new HashMap<>();

            // Keep only the strongest result per SSID
            for (ScanResult result : arrScanResults) {
                if (tempMap.containsKey(result.SSID)) {
                    ScanResult _result = tempMap.get(result.SSID);
                    // Level is in dBm, so the higher value is stronger: of two results at -70 and
                    // -55 for one SSID, the -55 one is kept, and on a tie the first one seen
                    // stays.
                    if (_result.level < result.level) {
                        tempMap.put(result.SSID, result);
                    }
                } else {
                    tempMap.put(result.SSID, result);
                }
            }
            // Taking the values of a HashMap drops the scan order, so devices are not listed in
            // scan order.
            arrScanResults = new ArrayList<>(tempMap.values());

            // The non-greedy pattern takes the text between the first pair of quotes, so a saved
            // SSID stored without quotes matches nothing and never marks a device as configured.
            Pattern pattern = Pattern.compile("\"(.*?)\"");
            ArrayList<String> ssidList = new ArrayList<>();
            for (WifiConfiguration net : savedNetworks) {
                Matcher matcher = pattern.matcher(net.SSID);
                if (matcher.find()) {
                    ssidList.add(matcher.group(1));
                }
            }
            if (!arrScanResults.isEmpty()) {
                WifiInfo innnd = mWifiManager.getConnectionInfo();
                // Connection is judged by BSSID, so only the kept, strongest access point can
                // match: a phone joined to a weaker access point with the same SSID shows that
                // device as not connected.
                String currentBSSID = innnd.getBSSID();
                for (ScanResult scanResult : arrScanResults) {
                    String name = scanResult.SSID;
                    Config.debug(TAG, "ScanResult SSID='" + name + "', BSSID='" + scanResult.BSSID + "'" + scanResult.capabilities);
                    int icon = Device.DEVICE_TYPE_WIFI;
                    // Results with an empty SSID, such as hidden networks, get no Device.
                    if (!TextUtils.isEmpty(name)) {
                        Device device = new Device(name, icon);
                        device.setConfigured(ssidList.contains(name));
                        device.setConnected(TextUtils.equals(currentBSSID, scanResult.BSSID));
                        deviceList.add(device);
                    }

                }
            }
            return deviceList;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Send broadcast
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // Unregistering on the first results broadcast means each scan sends at most one
                // reply; message is null only if startScan was never called on this instance.
                context.unregisterReceiver(this);

                // Notify back that scan done
                ArrayList<Device> deviceList = buildDeviceList();
                if (message != null) {
                    sendDeviceList(message, MessageStatus.STATUS_OK, deviceList);
                }
            }
        }

    }

    /**
     * Lets processAllRequests hand processRequest a second value besides its return: the final
     * status and the type of the last request reached.
     */
    private static class Result {
        RequestType _failedRequestType;
        MessageStatus _messageStatus;
    }
}
