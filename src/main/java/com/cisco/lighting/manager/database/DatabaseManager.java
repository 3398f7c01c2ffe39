package com.cisco.lighting.manager.database;

import android.content.Context;

import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.Message;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.manager.AbstractManager;
import com.cisco.lighting.request.AbstractRequest;

import java.util.ArrayList;

/**
 * Serves local-database requests through the AbstractManager request flow. canLaunchRequest picks
 * the table component for the message type and opens it. processRequest then reads or writes
 * through that component and wraps the result in a Message. Capturing a snapshot writes a switch
 * report. Snapshot and report lookups, switch discovery, and the project and template lists are
 * reads.
 */
public class DatabaseManager extends AbstractManager {

    private AbstractDatabaseComponent mComponent;

    public DatabaseManager(ManagerCallback a_Callback, ArrayList<AbstractRequest> a_RequestList) {
        super(a_Callback, a_RequestList);

    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.NETWORK_DB;
    }

    @Override
    protected MessageStatus canLaunchRequest(Context a_Context) {

        // Snapshot capture, snapshot listing and report generation all share the switch report
        // table.
        switch (mMessageType) {
            case TYPE_CAPTURE_SNAPSHOT:
            case TYPE_GET_SNAPSHOTS:
            case TYPE_GENERATE_REPORT:
                mComponent = new SwitchReportDatabase();
                break;

            case TYPE_DISCOVER_SWITCH:
                mComponent = new SwitchDatabase();
                break;
            case TYPE_GET_PROJECT_LIST:
                mComponent = new ProjectDatabase();
                break;
            case TYPE_GET_ALL_TEMPLATES:
            	mComponent = new TemplateDatabase();
            	break;

        }

        // A database that cannot be opened is reported as STATUS_NETWORK_NOT_AVAILABLE, the same
        // status the CCO path uses when no network is present.
        if (mComponent.initDatabaseComponent(a_Context)) {
            return MessageStatus.STATUS_OK;
        } else {
            return MessageStatus.STATUS_NETWORK_NOT_AVAILABLE;
        }

    }

    @Override
    protected Message processRequest() {

        Message mResponseMessage = new Message(mMessageType, getNetworkType());

        // The status stays STATUS_OK whatever the component returns, so a null or empty result
        // still counts as success.
        mResponseMessage.setMessageStatus(MessageStatus.STATUS_OK);

        mResponseMessage.setSwitch(mSwitch);

        switch (mMessageType) {
            case TYPE_CAPTURE_SNAPSHOT:
                mComponent.addEntry(mSwitch);
                break;

            case TYPE_GET_SNAPSHOTS:
            case TYPE_GENERATE_REPORT:
                // Reports are looked up by the current project.
                ArrayList<SwitchReport> reportList = (ArrayList<SwitchReport>) mComponent.getEntry(getProject());
                mResponseMessage.setTargetObject(reportList);
                break;

            case TYPE_DISCOVER_SWITCH:
                // The switch is looked up by its endpoint. If nothing is stored, the incoming
                // mSwitch is returned as the target, so the caller always gets a switch back.
                Switch outSwitch = (Switch) mComponent.getEntry(mSwitch.getEndPoint());

                if (outSwitch == null) {
                    mResponseMessage.setTargetObject(mSwitch);
                } else {
                    mResponseMessage.setTargetObject(outSwitch);
                }

                break;

            case TYPE_GET_PROJECT_LIST:
                // A null criterion asks the component for its full list.
                ArrayList<Project> projectArrayList = (ArrayList<Project>) mComponent.getEntry(null);
                mResponseMessage.setTargetObject(projectArrayList);
                break;
                
            case TYPE_GET_ALL_TEMPLATES:
            	ArrayList<Template> templateArrayList = (ArrayList<Template>) mComponent.getEntry(null);
                mResponseMessage.setTargetObject(templateArrayList);
                break;
            default:
                break;

        }

        return mResponseMessage;
    }

}
