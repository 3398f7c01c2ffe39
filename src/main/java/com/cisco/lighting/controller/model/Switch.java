/*
 * Holds one network switch's login details, its device attributes and the endpoints found on it,
 * and derives counts and health states from them. Attributes arrive as key/value pairs through
 * addParam, keyed by the label constants below, and are read back through getParam or the getters
 * built on it. deepCopy clones a switch, giving each endpoint its own copy. updateEndpointCounts
 * fills four cached counts from each valid endpoint's connected status; getSwitchEndpointStatus
 * calls it first, but the count getters do not, so they return -1 until one of those two has run.
 */
package com.cisco.lighting.controller.model;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.manager.BatchCheckUtility;

import java.util.ArrayList;

public class Switch extends Node {

    /**
     * Several keys are label text with padding and a trailing colon, such as MODEL and
     * SWITCH_SERIAL_NO, so addParam and getParam match only when the caller passes exactly the
     * same string, spaces included.
     */
    public static final String AVAILABLE_POWER = "Available:";
    public static final String CISCO_IOS = "Cisco IOS Software";
    public static final String CONFIG_CHANGE =
            "System configuration has been modified.";
    public static final String DEEP_SLEEP_POWER =
            "Power Saved in Deep-Sleep : ";
    public static final String MODEL = "Model number                    :";
    public static final String NOTES = "Switch_Notes";
    public static final String PORTS = "Ports";
    public static final String RED_THRESHOLD = "Red Threshold    :";
    public static final String REMAINING_POWER = "Remaining:";
    public static final String SWITCH = "Switch";
    /** The switch params. */
    public static final String SWITCH_LOCATION = "switch_location";

    public static final String SWITCH_MAC_ADDR =
            "Base ethernet MAC Address       :";
    public static final String SWITCH_NAME = "name";
    public static final String SWITCH_PORTS_MODEL = "Switch Ports Model";
    public static final String SWITCH_SERIAL_NO =
            "System serial number            :";
    public static final String SWITCH_UPTIME = "uptime is";
    public static final String SW_IMAGE = "SW Image";
    public static final String SW_VERSION = "SW Version";
    public static final String SYSTEM_TEM_VALUE = "System Temperature Value:";
    /**
     * Return values of getTemperatureState: green when no alarm applies, yellow at or above the
     * yellow threshold, red at or above the red threshold.
     */
    public static final int TEMP_STATE_GREEN = 2001;
    public static final int TEMP_STATE_RED = 2003;
    public static final int TEMP_STATE_YELLOW = 2002;
    public static final String USED_POWER = "Used:";
    public static final String UUID = "UUID";
    public static final String YELLOW_THRESHOLD = "Yellow Threshold :";

    private static final long serialVersionUID = 3911781083558388456L;

    /**
     * Param keys of the switch configuration.
     */
    public final static String[] switchConfigurationArray =
            new String[]{SWITCH, PORTS, MODEL, SW_VERSION, SW_IMAGE};

    /**
     * Same keys as switchConfigurationArray with uptime and name placed first; getParam answers
     * every key in it.
     */
    public final static String[] switchParamArray = new String[]{
            SWITCH_UPTIME,
            SWITCH_NAME, SWITCH, PORTS, MODEL, SW_VERSION,
            SW_IMAGE};
    private static final String TAG = "Switch ";

    protected final static String PARAM_CONNECTED_DEVICES = "connected_devices";

    private String mPassword, mEnablePassword, mProfileName, mUserName, mConnectedProfile;

    private String mEndPoint, mParentEndPoint;

    private int mEndpointScopeId;

    private boolean mRemember;

    private boolean isConnected;

    private boolean isSSLVerified = true;


    private boolean isFirstUse;


    /**
     * Endpoints found on this switch; each counter method below reads this list and treats null
     * the same as an empty list.
     */
    protected ArrayList<EndPoint> mConnectedDeviceList;

    protected ArrayList<ImageDetails> mSwitchImageList;
    protected ArrayList<ImageDetails> mLocalSwitchImageList;

    /**
     * Each of these four counts stays -1 until updateEndpointCounts runs; after that each is 0 or
     * more.
     */
    private int totalEndpointCount = -1;
    private int errorEndpointCount = -1;
    private int warningEndpointCount = -1;
    private int connectedEndpointCount = -1;
    /**
     * Attribute values written by addParam and read back by getParam, one field per key constant.
     */
    private String mSwitch;
    private String mModel;
    private String mPorts;
    private String mSoftwareImage;
    private String mSoftwareVersion;
    private String mSwitchLocation;
    private String mSwitchName;
    private String mSwitchUptime;

    private String mUuid;
    private String mSwitchMacAddress;
    private String mSwitchSerialNo;
    private String mCurrentTemperature;
    private String mYellowThreshold;
    private String mRedThreshold;
    private String mNotes;
    private String mAvailablePower;
    private String mUsedPower;
    private String mRemainingPower;
    /**
     * Set only through setmUid and deepCopy; the UUID key in addParam writes mUuid, not this
     * field.
     */
    private String mUid;
    private String mDeepSleepPower;

    public Switch() {
    }

    /**
     * Builds a switch from its address, scope id and credentials only; every attribute and the
     * endpoint list stay null and the counts stay -1.
     */
    public Switch(String ip, int endpointScopeId, String userName, String pwd, String enablePwd) {
        mEndPoint = ip;
        mEndpointScopeId = endpointScopeId;
        mUserName = userName;
        mPassword = pwd;
        mEnablePassword = enablePwd;
    }

    /**
     * Copies every field of sw into this object. The endpoint list is rebuilt from copies of each
     * EndPoint, so edits to one switch's endpoints don't reach the other. The image lists are
     * shared, so a copy made while they are being listed still shows them.
     */
    public void deepCopy(Switch sw) {

        // Every field declared in Switch is copied; any state Switch inherits from Node is not set
        // by this method.
        this.mEndPoint = sw.mEndPoint;
        this.mEndpointScopeId = sw.mEndpointScopeId;
        this.mParentEndPoint = sw.mParentEndPoint;
        this.mPassword = sw.mPassword;
        this.mEnablePassword = sw.mEnablePassword;
        this.mProfileName = sw.mProfileName;
        this.mUserName = sw.mUserName;
        this.mConnectedProfile = sw.mConnectedProfile;
        this.mSwitch = sw.mSwitch;
        this.mModel = sw.mModel;
        this.mPorts = sw.mPorts;
        this.mSoftwareImage = sw.mSoftwareImage;
        this.mSoftwareVersion = sw.mSoftwareVersion;
        this.mSwitchLocation = sw.mSwitchLocation;
        this.mSwitchName = sw.mSwitchName;
        this.mSwitchUptime = sw.mSwitchUptime;
        this.mSwitchMacAddress = sw.mSwitchMacAddress;
        this.mSwitchSerialNo = sw.mSwitchSerialNo;
        this.mAvailablePower = sw.mAvailablePower;
        this.mUsedPower = sw.mUsedPower;
        this.mRemainingPower = sw.mRemainingPower;
        this.mDeepSleepPower = sw.mDeepSleepPower;
        this.mUid = sw.mUid;
        this.mRemember = sw.mRemember;
        this.isConnected = sw.isConnected;
        this.isSSLVerified = sw.isSSLVerified;
        this.isFirstUse = sw.isFirstUse;
        this.totalEndpointCount = sw.totalEndpointCount;
        this.errorEndpointCount = sw.errorEndpointCount;
        this.warningEndpointCount = sw.warningEndpointCount;
        this.connectedEndpointCount = sw.connectedEndpointCount;
        this.mCurrentTemperature = sw.mCurrentTemperature;
        this.mYellowThreshold = sw.mYellowThreshold;
        this.mRedThreshold = sw.mRedThreshold;
        this.mNotes = sw.mNotes;
        this.mUuid = sw.mUuid;
        this.mSwitchImageList = sw.mSwitchImageList;
        this.mLocalSwitchImageList = sw.mLocalSwitchImageList;
        // A new list is made on every call, so after a copy the endpoint list is never null even
        // when the source's was, and the counters see it as empty.
        this.mConnectedDeviceList = new ArrayList<EndPoint>();
        if ((sw.mConnectedDeviceList != null) && !sw.mConnectedDeviceList.isEmpty()) {
            for (EndPoint tempEp : sw.mConnectedDeviceList) {
                EndPoint ep = new EndPoint();
                ep.deepCopy(tempEp);
                this.mConnectedDeviceList.add(ep);
            }
        }
    }

    public String getAvailablePower() {
        return mAvailablePower;
    }

    /**
     * @return the notes
     */
    public String getNotes() {
        return mNotes;
    }

    /**
     * Replaces any earlier notes rather than appending; addParam with the NOTES key writes the
     * same field.
     */
    public void addNotes(String notes) {
        this.mNotes = notes;
    }

    /**
     * @return the usedPower
     */
    public String getUsedPower() {
        return mUsedPower;
    }

    /**
     * @return the remainingPower
     */
    public String getRemainingPower() {
        return mRemainingPower;
    }

    /**
     * @return the deepSleepPower
     */
    public String getDeepSleepPower() {
        return "0 watts";
    }

    public String getConnectedProfile() {
        return mConnectedProfile;
    }

    public void setConnectedProfile(String connectedProfile) {
        this.mConnectedProfile = connectedProfile;
    }

    public boolean isSSLVerified() {
        return isSSLVerified;
    }

    public void setSSLVerified(boolean isVerified) {
        this.isSSLVerified = isVerified;
    }

    public boolean isFirstUse() {
        return isFirstUse;
    }

    public void setFirstUse(boolean isFirstUse) {
        this.isFirstUse = isFirstUse;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Sends the new state to Config.debug before storing it.
     */
    public void setConnected(boolean isConnected) {
        Config.debug("Switch", "Set connected Switch " + isConnected);
        this.isConnected = isConnected;
    }

    public String getEnablePassword() {
        return mEnablePassword;
    }

    public void setEnablePassword(String enablePassword) {
        this.mEnablePassword = enablePassword;

    }

    public void setRemember(boolean remember) {
        this.mRemember = remember;
    }

    public boolean isRemembered() {
        return mRemember;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(String endPoint) {
        this.mEndPoint = endPoint;
    }

    /**
     * Returns the list field itself, so entries the caller adds or removes show in every count
     * computed afterwards.
     */
    public ArrayList<EndPoint> getEndpointList() {
        return mConnectedDeviceList;
    }

    /**
     * Stores the list as given; the cached counts are not refreshed until updateEndpointCounts
     * runs again.
     */
    public void setEndpointList(ArrayList<EndPoint> mConnectedDeviceList) {
        this.mConnectedDeviceList = mConnectedDeviceList;
    }

    public String getParentEndPoint() {
        return mParentEndPoint;
    }

    public void setParentEndPoint(String parentEndPoint) {
        this.mParentEndPoint = parentEndPoint;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    /**
     * @return the location
     */

    public String getSwitchLocation() {
        // This getter and the others below that go through getParam return null until addParam has
        // stored a value under the matching key.
        return (String) getParam(SWITCH_LOCATION);
    }

    /**
     * @return the MAC address
     */

    public String getSwitchMacAddress() {
        return mSwitchMacAddress;
    }

    /**
     * @return model
     */
    public String getSwitchModel() {
        return (String) getParam(MODEL);
    }

    /**
     * @return the name
     */

    public String getSwitchName() {
        return (String) getParam(SWITCH_NAME);
    }

    public String getSwitchProfileName() {
        return mProfileName;
    }

    /**
     * @return the serial number
     */

    public String getSwitchSerialNumber() {
        return mSwitchSerialNo;
    }

    /**
     * @return the software version
     */
    public String getSwitchSoftwareVersion() {
        return (String) getParam(SW_VERSION);
    }

    /**
     * @return ports
     */
    public String getSwitchType() {
        return (String) getParam(PORTS);
    }

    /**
     * @return uptime
     */

    public String getSwitchUptime() {
        return (String) getParam(SWITCH_UPTIME);
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setProfileName(String mProfileName) {
        this.mProfileName = mProfileName;
    }


    /**
     * @return the totalEndpointCount
     */
    public int getTotalEndpointCount() {
        // Returns the cached value: -1 before updateEndpointCounts or getSwitchEndpointStatus has
        // run, and stale if the endpoint list changed since.
        return this.totalEndpointCount;
    }

    public int getErrorEndpointCount() {

        return errorEndpointCount;
    }

    public int getWarningEndpointCount() {
        return warningEndpointCount;
    }

    /**
     * @return the connectedEndpointCount
     */
    public int getConnectedEndpointCount() {
        return connectedEndpointCount;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uid) {
        this.mUuid = uid;
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String uid) {
        this.mUid = uid;
    }

    public int getEndpointScopeId() {
        return mEndpointScopeId;
    }

    public void setmEndpointScopeId(int mScopeId) {
        this.mEndpointScopeId = mScopeId;
    }

    public ArrayList<ImageDetails> getSwitchImageList() {
        return mSwitchImageList;
    }

    public void setSwitchImageList(ArrayList<ImageDetails> switchImageList) {
        if (this.mSwitchImageList == null) {
            this.mSwitchImageList = new ArrayList<ImageDetails>();
        }
        this.mSwitchImageList = switchImageList;
    }

    // Add local switch image list

    public ArrayList<ImageDetails> getLocalSwitchImageList() {
        // Created on first read, so this getter never returns null, even after
        // setLocalSwitchImageList(null); getSwitchImageList has no such guard.
        if (mLocalSwitchImageList == null) {
            mLocalSwitchImageList = new ArrayList<ImageDetails>();
        }
        return mLocalSwitchImageList;
    }

    public void setLocalSwitchImageList(ArrayList<ImageDetails> localSwitchImageList) {
        mLocalSwitchImageList = localSwitchImageList;
    }

    @Override
    public void addParam(String key, Object value) {
        // Keys must equal a constant exactly; an unknown key falls to default and the value is
        // dropped. A null key throws NullPointerException, as any Java switch on a String does,
        // and a value that is not a String throws ClassCastException for a known key.
        switch (key) {
            case UUID:
                this.mUuid = (String) value;
                break;
            case SWITCH:
                this.mSwitch = (String) value;
                break;
            case MODEL:
                this.mModel = (String) value;
                break;
            case PORTS:
                this.mPorts = (String) value;
                break;
            case SW_IMAGE:
                this.mSoftwareImage = (String) value;
                break;
            case SW_VERSION:
                this.mSoftwareVersion = (String) value;
                break;
            case SWITCH_LOCATION:
                this.mSwitchLocation = (String) value;
                break;
            case SWITCH_NAME:
                this.mSwitchName = (String) value;
                break;
            case SWITCH_UPTIME:
                this.mSwitchUptime = (String) value;
                break;
            case SWITCH_MAC_ADDR:
                this.mSwitchMacAddress = (String) value;
                break;
            case SWITCH_SERIAL_NO:
                this.mSwitchSerialNo = (String) value;
                break;
            case AVAILABLE_POWER:
                this.mAvailablePower = (String) value;
                break;
            case USED_POWER:
                this.mUsedPower = (String) value;
                break;
            case REMAINING_POWER:
                this.mRemainingPower = (String) value;
                break;
            case DEEP_SLEEP_POWER:
                this.mDeepSleepPower = (String) value;
                break;
            case SYSTEM_TEM_VALUE:
                this.mCurrentTemperature = (String) value;
                break;
            case YELLOW_THRESHOLD:
                this.mYellowThreshold = (String) value;
                break;
            case RED_THRESHOLD:
                this.mRedThreshold = (String) value;
                break;
            case NOTES:
                this.mNotes = (String) value;
                break;
            default:
                break;
        }

    }

    public void printSwitchDetails() {
        // Passwords appear as **** when set and as null when unset; every other field is written
        // as stored.
        final StringBuilder sb = new StringBuilder("Switch{");
        sb.append("mRemember=").append(mRemember);
        sb.append(", mEndPoint='").append(mEndPoint).append('\'');
        sb.append(", mParentEndPoint='").append(mParentEndPoint).append('\'');
        sb.append(", mPassword='").append(mPassword == null ? null : "****").append('\'');
        sb.append(", mEnablePassword='").append(mEnablePassword == null ? null : "****").append('\'');
        sb.append(", mProfileName='").append(mProfileName).append('\'');
        sb.append(", mUserName='").append(mUserName).append('\'');
        sb.append(", mSwitch='").append(mSwitch).append('\'');
        sb.append(", mModel='").append(mModel).append('\'');
        sb.append(", mPorts='").append(mPorts).append('\'');
        sb.append(", mSoftwareImage='").append(mSoftwareImage).append('\'');
        sb.append(", mSoftwareVersion='").append(mSoftwareVersion).append('\'');
        sb.append(", mSwitchLocation='").append(mSwitchLocation).append('\'');
        sb.append(", mSwitchName='").append(mSwitchName).append('\'');
        sb.append(", mSwitchUptime='").append(mSwitchUptime).append('\'');
        sb.append(", mSwitchMacAddress='").append(mSwitchMacAddress).append('\'');
        sb.append(", mSwitchSerialNo='").append(mSwitchSerialNo).append('\'');
        sb.append(", mCurrentTemperature='").append(mCurrentTemperature).append('\'');
        sb.append(", mYellowThreshold='").append(mYellowThreshold).append('\'');
        sb.append(", mRedThreshold='").append(mRedThreshold).append('\'');
        sb.append(", mSwitchDeepSleepPower='").append(mDeepSleepPower).append('\'');
        sb.append('}');

        Config.debug(TAG, "Switch Details:" );
        Config.debug(TAG,  sb.toString());

        String LINE_SEPARATER = "\n-------\n";
        // The endpoint section, one entry per endpoint from its toString, is logged only when the
        // list has entries.
        if ((mConnectedDeviceList != null) && !mConnectedDeviceList.isEmpty()) {
            Config.debug(TAG,  LINE_SEPARATER);
            Config.debug(TAG, "Switch has " + mConnectedDeviceList.size() +" endpoint(s).");
            for ( EndPoint ep: mConnectedDeviceList ) {
                Config.debug(TAG,  ep.toString());
            }
            Config.debug(TAG, LINE_SEPARATER);
        }
    }


    @Override
    public Object getParam(String key) {
        // Takes the same keys as addParam; an unknown key leaves ret null, and a null key throws
        // NullPointerException from the String switch.
        Object ret = null;
        switch (key) {
            case UUID:
                ret = this.mUuid;
                break;
            case SWITCH:
                ret = this.mSwitch;
                break;
            case MODEL:
                ret = mModel;
                break;
            case PORTS:
                ret = mPorts;
                break;
            case SW_IMAGE:
                ret = mSoftwareImage;
                break;
            case SW_VERSION:
                ret = mSoftwareVersion;
                break;
            case SWITCH_LOCATION:
                ret = mSwitchLocation;
                break;
            case SWITCH_NAME:
                ret = mSwitchName;
                break;
            case SWITCH_UPTIME:
                ret = mSwitchUptime;
                break;
            case SWITCH_MAC_ADDR:
                ret = mSwitchMacAddress;
                break;
            case SWITCH_SERIAL_NO:
                ret = mSwitchSerialNo;
                break;
            case AVAILABLE_POWER:
                ret = mAvailablePower;
                break;
            case USED_POWER:
                ret = mUsedPower;
                break;
            case REMAINING_POWER:
                ret = mRemainingPower;
                break;
            case DEEP_SLEEP_POWER:
                ret = mDeepSleepPower;
                break;
            case SYSTEM_TEM_VALUE:
                ret = mCurrentTemperature;
                break;
            case YELLOW_THRESHOLD:
                ret = mYellowThreshold;
                break;
            case RED_THRESHOLD:
                ret = mRedThreshold;
                break;
            case NOTES:
                ret = mNotes;
                break;
        }
        return ret;
    }




    public int getTDRErrorEndpointCount() {
        // Counts every endpoint whose status is TDR_ERROR; unlike the other counters it does not
        // filter with isValidLightningDevice.
        int count = 0;
        if (mConnectedDeviceList != null) {
            for (EndPoint endPoint : mConnectedDeviceList) {
                if (endPoint.getConnectedStatus() == Node.Status.TDR_ERROR) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * @return the currentTemperature
     */
    public String getCurrentTemperature() {
        return mCurrentTemperature;
    }

    /**
     * @return the yellowThreshold
     */
    public String getYellowThreshold() {
        return mYellowThreshold;
    }

    /**
     * @return the redThreshold
     */
    public String getRedThreshold() {
        return mRedThreshold;
    }

    /**
     * Compares the current temperature against the yellow and red thresholds, all three stored as
     * text by addParam.
     */
    public int getTemperatureState() {

        // Starts at green; any value that fails to parse as a whole number (null, empty, a
        // decimal, text with units) stays 0 instead of throwing.
        int retval = TEMP_STATE_GREEN;
        long currentTemperatureVal = 0;
        long yellowThresholdVal = 0;
        long redThresholdVal = 0;

        try {
            currentTemperatureVal = Long.parseLong(mCurrentTemperature);
        } catch (Exception e) {
        }

        try {
            yellowThresholdVal = Long.parseLong(mYellowThreshold);
        } catch (Exception e) {
        }

        try {
            redThresholdVal = Long.parseLong(mRedThreshold);
        } catch (Exception e) {
        }

        // A threshold of 0, including one that failed to parse, turns the check off. Example:
        // yellow 60 and red 70 give yellow for 65, red for 70 or more, and green below 60.
        if (yellowThresholdVal != 0 && redThresholdVal != 0) {
            if (currentTemperatureVal >= yellowThresholdVal) {
                if (currentTemperatureVal < redThresholdVal) {
                    retval = TEMP_STATE_YELLOW;
                } else {
                    retval = TEMP_STATE_RED;
                }
            }
        }
        return retval;
    }

    /**
     * Counts endpoints that pass isValidLightningDevice and hold at least one error.
     */
    public int getEndpointFailureCount() {
        int endpointFailureCount = 0;
        if (mConnectedDeviceList == null) {
            return endpointFailureCount;
        } else if (mConnectedDeviceList.isEmpty()) {
            return endpointFailureCount;
        }
        for (EndPoint ep : mConnectedDeviceList) {
            if (EndPoint.isValidLightningDevice(ep)) {
                ArrayList<String> errorList = ep.getErrorList();
                ArrayList<String> tdrError = ep.getTDRError();

                // Either a non-empty error list or a non-empty TDR error list is enough; an
                // endpoint with one error and one TDR error still counts once.
                if ((errorList != null && (!errorList.isEmpty()))
                        || (tdrError != null && (!tdrError.isEmpty()))) {
                    endpointFailureCount++;
                }
            }
        }
        return endpointFailureCount;
    }

    public int getEndpointSuccessCount() {
        int endpointSuccessCount = 0;
        if (mConnectedDeviceList == null) {
            return endpointSuccessCount;
        } else if (mConnectedDeviceList.isEmpty()) {
            return endpointSuccessCount;
        }
        for (EndPoint ep : mConnectedDeviceList) {
            if (EndPoint.isValidLightningDevice(ep)) {
                // Reads the list through getParam rather than getErrorList; the unchecked cast
                // throws ClassCastException if the stored value is not an ArrayList.
                ArrayList<String> errorList = (ArrayList<String>) ep.getParam("param_error_list");
                // Only a present, empty list counts as success; a null list is not counted, and
                // TDR errors are not looked at here.
                if (errorList != null && errorList.isEmpty()) {
                    endpointSuccessCount++;
                }
            }
        }
        return endpointSuccessCount;
    }

    public int getTotalCount() {
        // Counts endpoints that pass isValidLightningDevice, the same filter the success and
        // failure counts use, so each of those never exceeds this total.
        int endpointSuccessCount = 0;
        if (mConnectedDeviceList == null) {
            return endpointSuccessCount;
        } else if (mConnectedDeviceList.isEmpty()) {
            return endpointSuccessCount;
        }
        for (EndPoint ep : mConnectedDeviceList) {
            if (EndPoint.isValidLightningDevice(ep))
                endpointSuccessCount++;
        }
        return endpointSuccessCount;
    }

    /**
     * Recounts the valid endpoints by their connected status.
     */
    public void updateEndpointCounts() {

        // All four counts are reset first, so a null or empty list leaves them at 0 rather than at
        // -1 or at older values.
        this.totalEndpointCount = 0;
        this.errorEndpointCount = 0;
        this.warningEndpointCount = 0;
        this.connectedEndpointCount = 0;

        ArrayList<EndPoint> endpoints = this.mConnectedDeviceList;

        if ((endpoints != null) && endpoints.isEmpty() == false) {
            for (EndPoint ep : endpoints) {
                // Invalid endpoints are skipped and add to no count, not even the total.
                if (EndPoint.isValidLightningDevice(ep)) {
                    int connectedStatus = ep.getConnectedStatus();
                    switch (connectedStatus) {
                        case Node.Status.WARNING:
                            this.warningEndpointCount++;
                            break;
                        case Node.Status.CONNECTED:
                            this.connectedEndpointCount++;
                            break;

                        // these statuses count only towards the total
                        case Node.Status.DISABLED:
                        case Node.Status.NOT_CONNECTED:
                            break;
                        // Any status not named above counts as an error. Example: statuses
                        // CONNECTED, WARNING, DISABLED and one other give total 4, connected 1,
                        // warning 1, error 1.
                        default:
                            this.errorEndpointCount++;
                            break;
                    }
                    this.totalEndpointCount++;
                }
            }
        }
    }

    public BatchCheckUtility.Status getSwitchEndpointStatus() {
        // Recounts first, so the result follows the current list and the cached counts are
        // refreshed as a side effect. An error outranks a warning: one error endpoint gives
        // COMPLETE_ERROR however many warnings there are, and no errors or warnings, including no
        // endpoints at all, gives COMPLETE_OK.
        updateEndpointCounts();
        if (this.errorEndpointCount > 0) {
            return BatchCheckUtility.Status.COMPLETE_ERROR;
        } else if (this.warningEndpointCount > 0) {
            return BatchCheckUtility.Status.COMPLETE_WARNING;
        }
        return BatchCheckUtility.Status.COMPLETE_OK;
    }


}
