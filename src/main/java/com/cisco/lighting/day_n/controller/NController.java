/*
 * Dispatcher between screens and the data layer. A receiver registers for a request type, and
 * sendRequest either handles the request locally (user lookup, email list, report mail) or passes
 * the content to a manager with this object as observer. Every result flows through
 * onContentReceived, which updates the cached user, campus or project name and hands the content
 * to that type's receiver on the main thread. The instance is created lazily and shared, so this
 * state is common to all callers.
 */
package com.cisco.lighting.day_n.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.config.NUtility;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NReportHolder;
import com.cisco.lighting.day_n.controller.model.NUser;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.manager.NDebugManager;
import com.cisco.lighting.day_n.manager.NManager;
import com.cisco.lighting.day_n.manager.database.NPreferencesManager;
import com.cisco.lighting.day_n.manager.database.NUserDatabase;
import com.cisco.lighting.manager.EmailUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NController implements INController , INObserver {

    private static final String TAG = "NController - ";
    private static INController mInstance;

    //User related
    private NUser mUser;
    /**
     * Together with mUser, this is replaced by each manager response other than CREATE_PROJECT,
     * even with null, and reset by clearContents.
     */
    private NCampus mCurrentCampus;

    //Project related
    private String mProjectName;

    //Communication related
    private Map<NRequestType, INResponseReceiver> mResponseReceiverMap = Collections.synchronizedMap(new HashMap<NRequestType, INResponseReceiver>());

    private NController(Context context) {
        // The project name is read once from preferences here; afterwards it changes only when a
        // CREATE_PROJECT response arrives.
        mProjectName = NPreferencesManager.getProject(context);
    }

    protected static INController getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new NController(context);
        }
        return mInstance;
    }

    @Override
    public String getProjectName() {
        return  mProjectName;
    }

    @Override
    public NCampus getCurrentCampus() {
        return  mCurrentCampus;
    }

    @Override
    public void registerResponseReceiver(NRequestType requestType, INResponseReceiver receiver) {
        NConfig.debug(TAG, "registerResponseReceiver ");
        // Only one receiver is kept per type, so registering again replaces the earlier one. The
        // map is synchronized because onContentReceived may read it from a background thread.
        mResponseReceiverMap.put(requestType, receiver);
    }

    @Override
    public void unregisterResponseReceiver(NRequestType requestType) {
        NConfig.debug(TAG, "unregisterResponseReceiver ");
        // Once the receiver is removed, later responses of this type are dropped by
        // onContentReceived.
        mResponseReceiverMap.remove(requestType);
    }

    @Override
    public void sendRequest(NRequestType requestType) {
        sendRequest(requestType, null);
    }

    @Override
    public void sendRequest(final NRequestType requestType, final Object requestData) {
        NConfig.debug(TAG, "sendRequest NRequestType " + requestType + ", has extras " + (requestData != null));
        final INResponseReceiver responseReceiver = mResponseReceiverMap.get(requestType);
        // Without a registered receiver the request is ignored, since every branch needs the
        // receiver's Activity.
        if(responseReceiver == null) {
            return;
        }
        switch (requestType) {
            case DISCOVER_USER:
                // The database lookup runs off the calling thread. requestData, when given, is the
                // String key of one entry; otherwise the most recent entry is used. The result
                // returns through onContentReceived, which moves it to the UI thread.
                Thread discoverUserThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final NUserDatabase nUserDatabase = new NUserDatabase();
                        nUserDatabase.initDatabaseComponent(responseReceiver.getActivity());
                        NUser user;
                        if(requestData != null) {
                            user = (NUser) nUserDatabase.getEntry((String) requestData);
                        } else {
                            user = nUserDatabase.getLastEntry();
                        }
                        NContent contentObj = new NContent();
                        contentObj.setUser(user);
                        contentObj.setRequestType(requestType);
                        contentObj.setRequestStatus(NRequestStatus.STATUS_OK);
                        onContentReceived(contentObj);
                    }
                });
                discoverUserThread.start();
                break;
            case SET_EMAIL_LIST:
               ArrayList<String> inputEmailList = (ArrayList<String>) requestData;
               // The list is saved synchronously on the calling thread and then echoed back as the
               // target object.
               NPreferencesManager.saveEmails(responseReceiver.getActivity(), inputEmailList);
               NContent contentObj = new NContent();
               contentObj.setUser(mUser);
               contentObj.setTargetObject(inputEmailList);
               contentObj.setRequestType(requestType);
               contentObj.setRequestStatus(NRequestStatus.STATUS_OK);
               onContentReceived(contentObj);
               break;
            case GET_EMAIL_LIST:
               ArrayList<String> emails = NPreferencesManager.getEmails(responseReceiver.getActivity());
               contentObj = new NContent();
               contentObj.setUser(mUser);
               contentObj.setTargetObject(emails);
               contentObj.setRequestType(requestType);
               contentObj.setRequestStatus(NRequestStatus.STATUS_OK);
               onContentReceived(contentObj);
               break;
            case SEND_REPORT:
               NReportHolder inHolder = (NReportHolder) requestData;
               // htmlUri is null if the file could not be written, and emailArray is null for an
               // empty list; both go to sendMail as they are, and the status is STATUS_OK
               // regardless.
               Uri htmlUri = NUtility.getHtmlReportUri(inHolder.getHtmlData(), mProjectName);
               String[] emailArray = NUtility.toArray(inHolder.getEmailAddresses());
                EmailUtility.sendMail(responseReceiver.getActivity(), htmlUri, emailArray, mProjectName, null, true);
                contentObj = new NContent();
                contentObj.setRequestType(requestType);
                contentObj.setRequestStatus(NRequestStatus.STATUS_OK);
               onContentReceived(contentObj);
                break;
            default:
                NContent inputContents = new NContent();
                inputContents.setUser(mUser);
                inputContents.setCampus(mCurrentCampus);
                inputContents.setRequestType(requestType);
                inputContents.setInOutObject(requestData);
                NManager manager = getManager();
                // Every other type goes to a new manager with this controller as observer,
                // carrying the cached user and campus plus requestData.
                manager.execute(this, inputContents, responseReceiver.getActivity());
                break;
        }

    }

    @Override
    public void onContentReceived(NContent contentObj) {
        NConfig.debug(TAG, "onContentReceived Request : " + contentObj.getRequestType()
                +", Status : " + contentObj.getRequestStatus());
        // The receiver is looked up again by type, so one that unregistered after sendRequest gets
        // nothing, and a replacement gets the result.
        final INResponseReceiver responseReceiver = mResponseReceiverMap.get(contentObj.getRequestType());
        if(responseReceiver == null) {
            return;
        }
        switch (contentObj.getRequestType()) {
            case CREATE_PROJECT:
                // For CREATE_PROJECT, the target object is the new project name as a String.
                mProjectName = (String) contentObj.getTargetObject();
                break;
            case SEND_REPORT:
            case GET_EMAIL_LIST:
            case SET_EMAIL_LIST:
            case DISCOVER_USER:
               //for Nothing
               break;
            default:
                // Any other manager response replaces the cached user and campus, including with
                // null values.
                mUser = contentObj.getUser();
                mCurrentCampus =  contentObj.getCampus();
                break;
        }
        final NContent inputContent = contentObj;
        // On the main thread the content is delivered directly; otherwise it is posted to the
        // receiver's Activity, so onReceiveResponse runs on the UI thread.
        if(Looper.getMainLooper() ==  Looper.myLooper()) {
            responseReceiver.onReceiveResponse(contentObj);
        }
        else {
            responseReceiver.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    responseReceiver.onReceiveResponse(inputContent);
                }
            });
        }
    }

    private NManager getManager() {
        // DEBUG_RESPONSE selects NDebugManager, and a new manager is created for every request.
        if(NConfig.DEBUG_RESPONSE) {
            return  new NDebugManager();
        }
        return  new NManager();
    }

    @Override
    public ArrayList<String> getEmails(Context context) {
        return NPreferencesManager.getEmails(context);
    }


    @Override
    public void clearContents() {
        // The project name and the registered receivers are kept.
        mUser = null;
        mCurrentCampus = null;
    }
}
