package com.cisco.lighting.day_n.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.config.NUtility;
import com.cisco.lighting.day_n.controller.INObserver;
import com.cisco.lighting.day_n.controller.NRequestStatus;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NUser;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;
import com.cisco.lighting.day_n.manager.communication.NDebugHttpsClient;
import com.cisco.lighting.day_n.manager.communication.NHttpsClient;
import com.cisco.lighting.day_n.manager.communication.NResponse;
import com.cisco.lighting.day_n.manager.database.NPreferencesManager;
import com.cisco.lighting.day_n.request.NAbstractRequest;
import com.cisco.lighting.day_n.request.NRequestBuilder;
import com.cisco.lighting.day_n.utils.NIpUtility;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

/**
 * It defines AsyncTask used by all other (sub-classed) managers to perform the request. It takes
 * NContent as an input parameters, processed that request and sends output as NContent to the
 * observer.
 */
public class NManager extends AsyncTask<Object, Void, NContent> {
    private INObserver mContentObserver;
    private NContent mInputContent;
    private static final String TAG = "NManager";
    protected Context mContext;

    @Override
    protected NContent doInBackground(Object... params) {
        mContentObserver = (INObserver) params[0];
        mInputContent = (NContent) params[1];
        mContext = (Context) params[2];

        NRequestType requestType = mInputContent.getRequestType();
        NContent outputContent = mInputContent.clone();

        //Check connectivity
        if (!NUtility.isWiFiNetworkAvailable(mContext)) {
            outputContent.setRequestStatus(NRequestStatus.STATUS_NETWORK_NOT_AVAILABLE);
            return outputContent;
        }

        //Connectivity fine. Process user input
        switch (requestType) {
            case CREATE_PROJECT:
                processCreateProjectRequest(outputContent);
                break;
            case GET_PROJECT:
                processGetProjectRequest(outputContent);
                break;
            case LOGIN:
                NUser loginUser = (NUser) outputContent.getInOutObject();

                //Check if the user entered IP address is IPv4 / IPv6
                if (NIpUtility.isIpv6Address(loginUser.getServerIpAddress())) {
                    //Now get the scope index
                    int scopeId = NIpUtility.getNetworkScopeId();
                    loginUser.setScopeIndex(scopeId);
                }

                //falls through to server request processing
            default:
                //This will be any of the requests which need to be processed by server
                processServerRequests(outputContent);
                break;
        }

        return outputContent;
    }

    /**
     * Invoked when background processing is done. At this point the output content object is
     * returned to the observer.
     * @param status The NContent object containing response from server or any errors.
     */
    @Override
    protected void onPostExecute(NContent status) {
        status.printContents();
        mContentObserver.onContentReceived(status);
    }

    /**
     * Invoked when request type is create project. Save it to persistent store for later use.
     * @param outputContent Output object to be sent to observer
     */
    protected void processCreateProjectRequest(NContent outputContent) {
        String project = (String) mInputContent.getInOutObject();

        NPreferencesManager.saveProject(mContext, project);
        outputContent.setRequestStatus(NRequestStatus.STATUS_OK);
        outputContent.setTargetObject(project);
    }

    /**
     * Invoked when request type is get project. Read project from persistent store and send it to
     * observer
     * @param outputContent Output object to be send to observer.
     */
    protected void processGetProjectRequest(NContent outputContent) {
        String project = NPreferencesManager.getProject(mContext);

        outputContent.setRequestStatus(NRequestStatus.STATUS_OK);
        outputContent.setTargetObject(project);
    }

    /**
     * This method builds request based on the input object. It then starts processing the request
     * which involves server communication.
     *
     * @param dayNContent The NContent object containing request type, input as well as target
     *                    object.
     */
    @SuppressWarnings("WeakerAccess")
    protected void processServerRequests(NContent dayNContent) {
        //First build the request
        ArrayList<NAbstractRequest> requestList = NRequestBuilder.buildRequest(dayNContent);

        //Then Process the request
        processBulkRequests(dayNContent, requestList);
    }

    /**
     * This method processes the requests sequentially, stopping at the first request which does
     * not return STATUS_OK.
     *
     * @param dayNContent The NContent Object containing request type, input as well as output
     *                    objects.
     * @param requestList a list of Sequential requests which are to be processed.
     */
    protected void processBulkRequests(NContent dayNContent, ArrayList<NAbstractRequest> requestList) {
        long startTime = System.currentTimeMillis();
        NAbstractRequest currentRequest;
        //Request Status for bulk requests will contain the overall status
        NRequestStatus requestStatus = NRequestStatus.STATUS_OK;

        for (int i = 0; i < requestList.size() && requestStatus == NRequestStatus.STATUS_OK; i++) {
            currentRequest = requestList.get(i);

            //Request Status of individual requests can be obtained from currentRequestStatus
            requestStatus = processSingleRequest(dayNContent, currentRequest);
        }

        //Set overall Request status for bulk requests
        dayNContent.setRequestStatus(requestStatus);

        NConfig.debug(TAG, "processBulkRequests took " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    /**
     * This method performs single request processing involving communication with server,
     * generating request status and then it populates the outputs. The requests is made generic so
     * that it can be processed for every request type.
     *
     * @param dayNContent    The NCountent Object containing request type, input as well as output
     *                       objects. This will contain final output at the end after going through
     *                       all related requests.
     * @param currentRequest AbstractRequest object which gives information on parameters which
     *                       needs to be passed for a server request. It also has tool to parse the
     *                       response.
     * @return Status of the request, contains general error status like STATUS_OK,
     * STATUS_COMMUNICATION_ERROR, STATUS_PARSING_ERROR etc
     */
    protected NRequestStatus processSingleRequest(NContent dayNContent, NAbstractRequest currentRequest) {
        NConfig.debug(TAG, "processSingleRequest Current Request is " + currentRequest.getRequestType());
        long startTime = System.currentTimeMillis();

        currentRequest.setInputContent(dayNContent);
        currentRequest.setContext(mContext);

        NRequestStatus requestStatus = NRequestStatus.STATUS_OK;
        NResponse response = null;
        INHttpClient httpClient = getHttpClient();
        httpClient.setContext(mContext);

        httpClient.setRequestType(currentRequest.getRequestType());
        if (null != dayNContent.getUser()) {
            currentRequest.setCurrentUser(dayNContent.getUser());

            //User is available in object itself.
            httpClient.initConnection(dayNContent.getUser().isBypassSSL());
            httpClient.setAuthentication(dayNContent.getUser().getAuthToken());
        } else {
            //User is not available get it from input
            httpClient.initConnection(((NUser) dayNContent.getInOutObject()).isBypassSSL());
            currentRequest.setCurrentUser(((NUser) dayNContent.getInOutObject()));
        }

        try {
            response = httpClient.execute(currentRequest.getRequestMethod(), currentRequest.getUrl(), currentRequest.getQueryString(), currentRequest.getInput());
            //TODO: Throw specific exceptions, to be handled accordingly
        } catch (Exception e) {
            if (e instanceof SSLException) {
                requestStatus = NRequestStatus.STATUS_SSL_ERROR;
            } else if (e instanceof SocketException || e instanceof TimeoutException) {
                requestStatus = NRequestStatus.STATUS_COMMUNICATION_ERROR;
            }
        }

        //Update request status
        if (null != response) {
            if (response.getStatusCode() >= 300 && response.getStatusCode() < 400) {
                requestStatus = NRequestStatus.STATUS_ERROR;
            } else if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
                if(response.getStatusCode() == 400 || response.getStatusCode() == 404){
                    requestStatus = NRequestStatus.STATUS_COMMAND_NOT_FOUND;
                } else {
                    requestStatus = NRequestStatus.STATUS_AUTH_FAILED;
                }
            } else if (response.getStatusCode() >= 500) {
                requestStatus = NRequestStatus.STATUS_SERVER_ERROR;
            }
        } else {
            if (requestStatus == NRequestStatus.STATUS_OK) {
                requestStatus = NRequestStatus.STATUS_ERROR;
            }
        }

        //Parse the response
        currentRequest.setRequestStatus(requestStatus);
        if (currentRequest.hasResponseToParse(response)) {
            try {
                currentRequest.parseResponse(response.getResponseString());
                //After parsing response is complete save it
                currentRequest.saveResponse(dayNContent.getCampus());
            } catch (JSONException e) {
                requestStatus = NRequestStatus.STATUS_PARSING_ERROR;
                NConfig.error(TAG, "processSingleRequest Exception ", e);
            } catch (Exception e) {
                requestStatus = NRequestStatus.STATUS_ERROR;
                NConfig.error(TAG, "processSingleRequest Exception ", e);
            }
        }

        NConfig.debug(TAG, "processSingleRequest took " + (System.currentTimeMillis() - startTime) + " ms.");

        return requestStatus;
    }

    private INHttpClient getHttpClient() {
        if (NConfig.DEBUG_RESPONSE)
            return new NDebugHttpsClient();
        else
            return new NHttpsClient();
    }
}
