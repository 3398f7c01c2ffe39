/*
 * Holds one switch-port endpoint as typed fields reached through string keys: addParam and
 * getParam map keys such as "Port_Id" or "Status" to fields, and most getters read through
 * getParam. The status drives the rest. getInterfaceType, getSortedOrder and keepCache group the
 * status codes. generateTDRError turns a stored TDR result into readable errors and can raise the
 * status to TDR_ERROR, so those readers only see cable faults after it has run.
 * generateEndpointType writes a localized type label back through addParam. deepCopy and
 * clearContents copy or reset the fields, and equality is by port id alone.
 */
package com.cisco.lighting.controller.model;

import android.content.Context;
import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * 
 * Endpoint Structure
 * 
 */
public class EndPoint extends Node implements TEndPoint {

    private static final long serialVersionUID = -47116621777647134L;

    /**
     * Each field below is set and read through a string key in addParam and getParam, such as
     * "Vlan" for this one.
     */
    private String mVlan;
    private String mDuplex;
    private String mSpeed;
    private String mType;
    private String mMacAddress;
    private String mIpAddress;
    private String mPortId;
    private String mCert;
    private String mParent;
    private String mProtocol;
    private String mProfileType;
    private String mProfileName;
    private String mDeviceName;
    private String mPower;
    private String mHwRevision;
    private String mFmRevision;
    private String mSwRevision;
    private String mPowerClass;
    private TDRResult mTdrResult;

    /**
     * Connection status code from the Status constants. It is read by getConnectedStatus through
     * getParam and set by addParam, clearContents and generateTDRError.
     */
    private int mStatus;
    private String mLocation;
    private String mEndpointType;
    private int mPowerState;
    /**
     * Starts empty, and clearContents resets it to a new list. addParam and deepCopy can set it to
     * null, which getErrorList covers.
     */
    private ArrayList<String> mErrors = new ArrayList<>();
    /**
     * Messages built by generateTDRError. clearContents with DISABLED empties it, and
     * generateTDRError on a DISABLED port sets it to null.
     */
    private ArrayList<String> mTdrErrorList;
    /**
     * Stored and read under the key "Endpoints - Total".
     */
    private boolean mCoapEnabled;

    /**
     * DeepCopy of endpoint
     */
    public void deepCopy(EndPoint endPoint) {
        // The TDR result, the error list and the TDR error list are duplicated, so a change to one
        // endpoint does not show in the other. A null TDR result in the source leaves this one's
        // unchanged.
        mIpAddress = endPoint.mIpAddress;
        mVlan = endPoint.mVlan;
        mDuplex= endPoint.mDuplex;
        mSpeed= endPoint.mSpeed;
        mType= endPoint.mType ;
        mMacAddress= endPoint.mMacAddress;
        mPortId= endPoint.mPortId;
        mCert= endPoint.mCert;
        mParent= endPoint.mParent;
        mProtocol= endPoint.mProtocol;
        mProfileType= endPoint.mProfileType;
        mProfileName= endPoint.mProfileName;
        mDeviceName= endPoint.mDeviceName;
        mPower= endPoint.mPower;
        mHwRevision= endPoint.mHwRevision ;
        mFmRevision=endPoint. mFmRevision ;
        mSwRevision= endPoint.mSwRevision;
        mLocation= endPoint.mLocation;
        mEndpointType= endPoint.mEndpointType;
        mTdrErrorList= endPoint.mTdrErrorList != null ? new ArrayList<>(endPoint.mTdrErrorList) : null;
        mStatus= endPoint.mStatus;
        mPowerClass=endPoint. mPowerClass  ;
        mPowerState= endPoint.mPowerState;
        mCoapEnabled = endPoint.mCoapEnabled;

        if (endPoint.mTdrResult != null) {
            mTdrResult = new TDRResult();
            mTdrResult.deepCopy(endPoint.mTdrResult);
        }
        mErrors = endPoint.mErrors != null ? new ArrayList<>(endPoint.mErrors) : null;
    }

    public static boolean isValidEndpoint(EndPoint endPoint) {
        boolean isValid = true;

        return isValid;
    }

    /**
     * True unless the endpoint is missing or its status is 7 or 8
     */
    public static boolean isValidLightningDevice(EndPoint endPoint) {
        boolean isNotOffline = false;

        if (endPoint != null) {
            // The status is read through getParam. DISABLED and NOT_CONNECTED both fall to the
            // break and leave the result false.
            switch (endPoint.getConnectedStatus()) {
                case Status.DISABLED:
                case Status.NOT_CONNECTED:

                    break;
                default:
                    isNotOffline = true;
                    break;
            }
        }

        return isNotOffline;
    }

    /**
     * Keeps the caller's object itself, not a copy, so later changes to it show in
     * generateTDRError.
     */
    public void setTDRResult(TDRResult tdr){
        mTdrResult = tdr;
    }

    public void setTDRError(ArrayList<String> list) {
        mTdrErrorList = list;
    }

    public ArrayList<String> getTDRError() {
        return mTdrErrorList;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEquals = false;

        // Endpoints are equal when their port ids match. TextUtils.equals also treats two null
        // port ids as equal, and every other field, status included, is ignored.
        if (object instanceof EndPoint) {
            String value = (String)((EndPoint)object).getParam("Port_Id");
            String thisValue = (String)getParam("Port_Id");

            isEquals = TextUtils.equals(thisValue, value);
        }

        return isEquals;
    }

    /**
     * @return EndPoint Status
     */
    public int getConnectedStatus() {
        // getParam boxes the int field, so this unboxing never meets null unless a subclass
        // overrides getParam.
        return (Integer) getParam("Status");
    }

    public String getDeviceName() {
        return (String) getParam("Device_Name");
    }

    public ArrayList<String> getErrorList() {
        // A null list, possible after addParam or deepCopy, gives a fresh empty list that is not
        // stored, so anything added to it is lost.
        ArrayList<String> errorList = (ArrayList<String>) getParam("param_error_list");

        if (errorList == null)
            errorList = new ArrayList<>();

        return errorList;
    }

    /**
     * Clear EndPoint content
     *
     * @param status
     */
    public void clearContents(int status) {
        // Resets the endpoint to NOT_CONNECTED, powered off, with no errors. Profile type, profile
        // name, device name and the COAP flag are kept.
        this.mIpAddress = null;
        this.mVlan = null;
        this.mDuplex = null;
        this.mSpeed = null;
        this.mType = null;
        this.mMacAddress = null;
        this.mPortId = null;
        this.mCert = null;
        this.mParent = null;
        this.mProtocol = null;

        this.mPower = null;
        this.mHwRevision = null;
        this.mFmRevision = null;
        this.mSwRevision = null;
        this.mPowerClass = null;
        this.mLocation = null;
        this.mEndpointType = null;
        this.mStatus = Status.NOT_CONNECTED;
        mPowerState = PowerState.POWER_OFF;
        mErrors = new ArrayList<>();

        // TDR data survives unless the given status is DISABLED, so an endpoint cleared as
        // NOT_CONNECTED still keeps its last cable test.
        if (status == Status.DISABLED) {
            mTdrErrorList = new ArrayList<>();
            this.mTdrResult = null;
        }
    }

    public String getIPAddress(){
        return (String) getParam("IP address");
    }

    public String getMacAddress() {
        return (String)getParam("MAC_Address");
    }

    @Override
    public int getNodeType() {
        return NodeType.TYPE_ENDPOINT;
    }

    public String getPortId(){
        return (String) getParam("Port_Id");
    }

    public int getPortType(){
        // Port ids starting with "Te" give PORT_TYPE_TE and all others give PORT_TYPE_GENERIC. A
        // null port id throws NullPointerException.
        return ((String)getParam("Port_Id")).startsWith("Te") ? PORT_TYPE_TE : PORT_TYPE_GENERIC;
    }

    public static int getPortType(String portId){
        // Same rule as the instance method, applied to a port id passed in as text.
        return portId.startsWith("Te") ? PORT_TYPE_TE : PORT_TYPE_GENERIC;
    }

    public String getPortNumber(){
        // Every character except digits and dots becomes a space, and the last space-separated
        // token is returned. For example, "Gi1/0/12" becomes "1 0 12" and yields "12".
        String str = ((String)getParam("Port_Id")).replaceAll("[^\\d.]", " ").trim();
        String[] array = str.split(" ");
        return  array.length > 0 ? array[array.length - 1] : "0";
    }

    public static String getPortNumber(String strPortId){
        // Same parsing applied to a given port id, so "Te1/1/4" yields "4".
        String str = strPortId.replaceAll("[^\\d.]", " ").trim();
        String[] array = str.split(" ");
        return  array.length > 0 ? array[array.length - 1] : "0";
    }


    public boolean hasValidPower() {
        boolean isValidPower = false;
        try {
            // Parses only to test the text. "15.4" counts as valid, while "n/a" or a null value
            // throws, is logged, and leaves the result false.
            Float.parseFloat(mPower);
            isValidPower = true;
        } catch (Exception e) {
            Config.debug("TAG", e.getMessage());
        }
        return isValidPower;
    }

    public String getPower() {
        // Reads the text stored under "power_alloc", the same field that hasValidPower tests.
        return (String) getParam("power_alloc");
    }

    public int getPowerState() {
        // Unboxes the int power state, which clearContents sets to POWER_OFF.
        return (Integer) getParam("power_state");
    }

    public String getProfileName() {
        return (String) getParam("Profile Name");
    }

    public String getProfileType() {
        return (String) getParam("ProfileType");
    }

    public String getHardwareRevision() {
        return (String) getParam("H/W revision:");
    }

    public String getFirmwareRevision() {
        return (String) getParam("F/W revision:");
    }

    public String getSoftwareRevision() {
        return (String) getParam("S/W revision:");
    }

    public String getPowerClass() {
        // Reads the field directly, which gives the same value as getParam("Power Class:").
        return mPowerClass;
    }

    public String getLocation() {
        return (String) getParam("Location -");
    }

    public String getEndpointType() {
        // Null until addParam or generateEndpointType stores a label under this key.
        return (String) getParam("Device type:");
    }

    @Override
    public void addParam(String key, Object value) {
        // Each known key sets one field, cast to that field's type. A value of the wrong type
        // throws ClassCastException. A null for "Status", "power_state" or "Endpoints - Total"
        // throws NullPointerException on unboxing. Unknown keys are ignored.
        switch (key) {
            case "Status":
                mStatus = (int) value;
                break;
            case "Vlan":
                mVlan = (String) value;
                break;
            case "Duplex":
                mDuplex = (String) value;
                break;
            case "Speed":
                mSpeed = (String) value;
                break;
            case "Type":
                mType = (String) value;
                break;
            case "MAC_Address":
                mMacAddress = (String) value;
                break;
            case "Port_Id":
                mPortId = (String) value;
                break;
            case "Cert":
                mCert = (String) value;
                break;
            case "Parent":
                mParent = (String) value;
                break;
            case "Protocol":
                mProtocol = (String) value;
                break;
            case "ProfileType":
                mProfileType = (String) value;
                break;
            case "Profile Name":
                mProfileName = (String) value;
                break;
            case "Power Class:":
                mPowerClass = (String) value;
                break;
            case "Device_Name":
                mDeviceName = (String) value;
                break;
            case "power_alloc":
                mPower = (String) value;
                break;
            case "power_state":
                mPowerState = (int) value;
                break;
            case "IP address":
                mIpAddress = (String) value;
                break;
            case "H/W revision:":
                mHwRevision = (String) value;
                break;
            case "F/W revision:":
                mFmRevision = (String) value;
                break;
            case "S/W revision:":
                mSwRevision = (String) value;
                break;
            case "Location -":
                mLocation = (String) value;
                break;
            case "Device type:":
                mEndpointType = (String) value;
                break;
            case "param_error_list":
                mErrors = (ArrayList) value;
                break;
            case "Endpoints - Total":
                // This key carries the COAP flag as a Boolean.
                mCoapEnabled = (boolean) value;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Covers the port, status, link, address, profile, power and error fields. Revisions,
        // location, endpoint type and TDR data are left out.
        final StringBuilder sb = new StringBuilder("EndPoint{");
        sb.append("mPortId='").append(mPortId).append('\'');
        sb.append(", mStatus=").append(mStatus);
        sb.append(", mVlan='").append(mVlan).append('\'');
        sb.append(", mDuplex='").append(mDuplex).append('\'');
        sb.append(", mSpeed='").append(mSpeed).append('\'');
        sb.append(", mType='").append(mType).append('\'');
        sb.append(", mMacAddress='").append(mMacAddress).append('\'');
        sb.append(", mIpAddress='").append(mIpAddress).append('\'');
        sb.append(", mCert='").append(mCert).append('\'');
        sb.append(", mParent='").append(mParent).append('\'');
        sb.append(", mProtocol='").append(mProtocol).append('\'');
        sb.append(", mProfileType='").append(mProfileType).append('\'');
        sb.append(", mProfileName='").append(mProfileName).append('\'');
        sb.append(", mDeviceName='").append(mDeviceName).append('\'');
        sb.append(", mPower='").append(mPower).append('\'');
        sb.append(", mPowerClass='").append(mPowerClass).append('\'');
        sb.append(", mPowerState=").append(mPowerState);
        sb.append(", mErrors=").append(mErrors);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Object getParam(String key) {
        Object object = null;

        // Mirrors addParam key for key, returning the ints as Integer and the COAP flag as
        // Boolean. An unknown key gives null.
        switch (key) {
            case "Vlan":
                object = mVlan;
                break;
            case "Duplex":
                object = mDuplex;
                break;
            case "Speed":
                object = mSpeed;
                break;
            case "Type":
                object = mType;
                break;
            case "MAC_Address":
                object = mMacAddress;
                break;
            case "Port_Id":
                object = mPortId;
                break;
            case "Cert":
                object = mCert;
                break;
            case "Parent":
                object = mParent;
                break;
            case "Protocol":
                object = mProtocol;
                break;
            case "ProfileType":
                object = mProfileType;
                break;
            case "Profile Name":
                object = mProfileName;
                break;
            case "Power Class:":
                object = mPowerClass;
                break;
            case "Device_Name":
                object = mDeviceName;
                break;
            case "power_alloc":
                object = mPower;
                break;
            case "power_state":
                object = mPowerState;
                break;
            case "Status":
                object = mStatus;
                break;
            case "param_error_list":
                object = mErrors;
                break;
            case "IP address":
                object = mIpAddress;
                break;
            case "H/W revision:":
                object = mHwRevision;
                break;
            case "F/W revision:":
                object = mFmRevision;
                break;
            case "S/W revision:":
                object = mSwRevision;
                break;
            case "Location -":
                object = mLocation;
                break;
            case "Device type:":
                object = mEndpointType;
                break;
            case "Endpoints - Total":
                object = mCoapEnabled;
                break;
        }

        return object;
    }

    public boolean isCOAPEnabled() {
        return mCoapEnabled;
    }

    /**
     * Maps the connection status and profile name to an interface type code
     */
    public int getInterfaceType() {
        // An error status wins over the profile. Otherwise the first matching substring decides,
        // in the order Phone, Light, Camera, Sensor, Switch, the access-point names, then PoE, so
        // "Light Switch" maps to ENDPOINT_TYPE_LIGHT. Matching is case-sensitive, and an empty or
        // unmatched profile name stays ENDPOINT_TYPE_UNKNOWN.
        int type = ENDPOINT_TYPE_UNKNOWN;

        switch (getConnectedStatus()) {
            case Status.TDR_ERROR:
            case Status.ERR_DISABLED:
            case Status.FAULTY:
            case Status.INACTIVE:
            case Status.INCOMPATIBLE:
                type = ENDPOINT_TYPE_ERROR;
                break;
            default:
                String profileName = getProfileName();
                if (!TextUtils.isEmpty(profileName)) {
                    if (profileName.contains("Phone")) {
                        type = ENDPOINT_TYPE_IP_PHONE;
                    } else if (profileName.contains("Light")) {
                        type = ENDPOINT_TYPE_LIGHT;
                    } else if (profileName.contains("Camera")) {
                        type = ENDPOINT_TYPE_CAMERA;
                    } else if (profileName.contains("Sensor")) {
                        type = ENDPOINT_TYPE_SENSOR;
                    } else if (profileName.contains("Switch")) {
                        type = ENDPOINT_TYPE_WALL_SWITCH;
                    } else if (profileName.contains("Aruba-AP") || profileName.contains("DLink-DAP")
                            || profileName.contains("Cisco-AP-Aironet") || profileName.contains("Cisco-AIR-LAP")
                            || profileName.contains("Cisco-AIR-AP") || profileName.contains("Cisco-Access-Point")) {
                        type = ENDPOINT_TYPE_ACCESS_POINT;
                    } else if (profileName.contains("PoE")) {
                        type = ENDPOINT_TYPE_POE;
                    }
                }
                break;
        }

        return type;
    }

    public void generateEndpointType(Context mContext) {
        // Needs the status and profile name set beforehand. Utils turns the interface type into a
        // string resource id, and -1 means there is no label, which leaves the stored type
        // unchanged.
        int type = Utils.getEndpointTypeResource(getInterfaceType());

        // Stored under "Device type:", so getEndpointType returns the localized label.
        if (type != -1)
            addParam("Device type:", mContext.getString(type));

    }

    public void generateTDRError(Context mContext) {
        // A DISABLED port drops all TDR data. For other statuses, nothing changes when no TDR
        // result is held, and the status stays as it was.
        if (mStatus == Status.DISABLED) {
            mTdrErrorList = null;
            mTdrResult = null;
        } else {
            if (mTdrResult != null) {
                // Built fresh on each run, so errors from an earlier call are replaced.
                mTdrErrorList = new ArrayList<>();
                ArrayList<TDRResultItem> resultList = mTdrResult.getResultItems();
                if (resultList != null && !resultList.isEmpty()) {
                    // Reads the first four pair results as items A to D, so a non-empty result
                    // list is read up to index 3.
                    TDRResultItem itemA = resultList.get(0);
                    TDRResultItem itemB = resultList.get(1);
                    TDRResultItem itemC = resultList.get(2);
                    TDRResultItem itemD = resultList.get(3);

                    // First check, on pair status: the error is the first non-empty status message
                    // from A, then B, and only at speeds above 100 also C and then D.
                    String error = Utils.getTdrStatusError(mContext, mStatus, itemA);
                    if (TextUtils.isEmpty(error)) {
                        error = Utils.getTdrStatusError(mContext, mStatus, itemB);
                        if (TextUtils.isEmpty(error)) {
                            if (mTdrResult.getSpeed() > 100) {
                                error = Utils.getTdrStatusError(mContext, mStatus, itemC);
                                if (TextUtils.isEmpty(error)) {
                                    error = Utils.getTdrStatusError(mContext, mStatus, itemD);
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(error)) {
                            // An error from pair A is dropped when both A and B report
                            // STATUS_OPEN.
                            if (itemA.getPairStatus() == TDRResultItem.STATUS_OPEN
                                    && itemB.getPairStatus() == TDRResultItem.STATUS_OPEN) {
                                error = null;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(error)) {
                        mTdrErrorList.add(error);
                    }
                    // Cleared so the pair-mapping check below starts without the status message.
                    error = null;

                    // Second check, on pair mapping. When A is not open and maps straight (its
                    // local pair equals its remote pair), a crossed B is reported. If B is open or
                    // straight instead, the first of C or D that is not open and crossed is
                    // reported.
                    if (itemA.getPairStatus() != TDRResultItem.STATUS_OPEN
                            && (itemA.getLocalPair() == itemA.getRemotePair())) {

                        if (itemB.getPairStatus() == TDRResultItem.STATUS_OPEN
                                || (itemB.getLocalPair() == itemB.getRemotePair())) {

                            if (itemC.getPairStatus() != TDRResultItem.STATUS_OPEN
                                    && (itemC.getLocalPair() != itemC.getRemotePair())) {

                                error = Utils.getTDRPairError(mContext, itemC.getLocalPair(), itemC.getRemotePair());

                            } else if (itemD.getPairStatus() != TDRResultItem.STATUS_OPEN
                                    && (itemD.getLocalPair() != itemD.getRemotePair())) {
                                error = Utils.getTDRPairError(mContext, itemD.getLocalPair(), itemD.getRemotePair());
                            }
                        } else {

                            error = Utils.getTDRPairError(mContext, itemB.getLocalPair(), itemB.getRemotePair());
                        }

                    } else {
                        // Otherwise, when A is not open and its local pair equals B's remote pair,
                        // the test runs against the partner pairs. B is reported unless it is open
                        // or its local pair equals A's remote pair. If B passes, C is reported
                        // when it is not open and its local pair differs from D's remote pair;
                        // failing that, D is tested the same way against C's remote pair. An open
                        // A reports nothing here.
                        if (itemA.getPairStatus() != TDRResultItem.STATUS_OPEN
                                && (itemA.getLocalPair() == itemB.getRemotePair())) {
                            if (itemB.getPairStatus() == TDRResultItem.STATUS_OPEN
                                    || (itemB.getLocalPair() == itemA.getRemotePair())) {
                                if (itemC.getPairStatus() != TDRResultItem.STATUS_OPEN
                                        && (itemC.getLocalPair() != itemD.getRemotePair())) {

                                    error = Utils.getTDRPairError(mContext, itemC.getLocalPair(),
                                            itemC.getRemotePair());
                                } else if (itemD.getPairStatus() != TDRResultItem.STATUS_OPEN
                                        && (itemD.getLocalPair() != itemC.getRemotePair())) {
                                    error = Utils.getTDRPairError(mContext, itemD.getLocalPair(),
                                            itemD.getRemotePair());
                                }
                            } else {
                                error = Utils.getTDRPairError(mContext, itemB.getLocalPair(), itemB.getRemotePair());
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(error)) {
                        mTdrErrorList.add(error);
                    }
                    error = null;

                    // Third check, on cable length. For example, A and B lengths of 50 and 40
                    // differ by 10, which is an error only if it exceeds
                    // TDRResult.LENGTH_TOLERANCE; the message carries all four lengths.
                    int itemALength = itemA.getPairLength();
                    int itemBLength = itemB.getPairLength();
                    int tempLength = itemALength - itemBLength;
                    if (Math.abs(tempLength) > TDRResult.LENGTH_TOLERANCE) {
                        error = Utils.getTDRPairLengthError(mContext, itemA.getPairLength(), itemB.getPairLength(),
                                itemC.getPairLength(), itemD.getPairLength());
                    } else {
                        // Only ports whose id starts with "Gi" also compare A against C, and then
                        // A against D. Other ports stop after the A and B comparison.
                        if (mPortId.startsWith("Gi")) {
                            int itemCLength = itemC.getPairLength();
                            tempLength = itemALength - itemCLength;
                            if (Math.abs(tempLength) > TDRResult.LENGTH_TOLERANCE) {
                                error = Utils.getTDRPairLengthError(mContext, itemA.getPairLength(),
                                        itemB.getPairLength(), itemC.getPairLength(), itemD.getPairLength());
                            } else {
                                int itemDLength = itemD.getPairLength();
                                tempLength = itemALength - itemDLength;
                                if (Math.abs(tempLength) > TDRResult.LENGTH_TOLERANCE) {
                                    error = Utils.getTDRPairLengthError(mContext, itemA.getPairLength(),
                                            itemB.getPairLength(), itemC.getPairLength(), itemD.getPairLength());
                                }
                            }

                        }

                    }

                    if (!TextUtils.isEmpty(error)) {

                        mTdrErrorList.add(error);
                    }
                }
                // Any message from the three checks raises the status to TDR_ERROR, which
                // getInterfaceType, getSortedOrder and keepCache then treat as an error.
                if (!mTdrErrorList.isEmpty()) {
                    mStatus = Status.TDR_ERROR;
                }

            }
        }
    }

    public int getSortedOrder(){
        // Groups statuses into five sort buckets. The error statuses share one bucket, WARNING,
        // CONNECTED and DISABLED each get their own, and any other status counts as not connected.
        switch (getConnectedStatus()) {
            case Status.TDR_ERROR:
            case Status.ERR_DISABLED:
            case Status.FAULTY:
            case Status.INACTIVE:
            case Status.INCOMPATIBLE:
                return ENDPOINT_SORT_ERROR;
            case Status.WARNING:
                return ENDPOINT_SORT_WARNING;
            case Status.CONNECTED:
                return ENDPOINT_SORT_CONNECTED;
            case Status.DISABLED:
                return ENDPOINT_SORT_DISABLED;
            default:
                return ENDPOINT_SORT_NOT_CONNECTED;
        }
    }

    public boolean keepCache(){
        boolean keepCache;

        // Reads the field directly. Returns true for the error statuses and DISABLED, and false
        // for connected, warning, not connected and any other value.
        switch (mStatus){
            case Status.TDR_ERROR:
            case Status.ERR_DISABLED:
            case Status.FAULTY:
            case Status.INACTIVE:
            case Status.INCOMPATIBLE:
            case Status.DISABLED:
                keepCache = true;
                break;
            default:
                keepCache = false;
                break;
        }
        return keepCache;
    }

}
