/*
 * Holds one device found over WiFi, Bluetooth or USB, as set by the type constant passed to a
 * constructor. It also holds the device name (default "Switch"), password, BSSID, list position
 * and connection flag. Batch-check state starts as true with status NOT_STARTED, and any
 * BatchCheckUtility.Status is stored as given. Equality is by BSSID for non-WiFi devices that have
 * one, and by identity otherwise.
 */
package com.cisco.lighting.controller.model;

import com.cisco.lighting.manager.BatchCheckUtility;

/**
 * 
 *  This class represents device WiFi/BT/USB
 * 
 * */
public class Device {

   
	//Supported Device Type
    public static final int DEVICE_TYPE_WIFI = 100;
    public static final int DEVICE_TYPE_BT = 101;
    public static final int DEVICE_TYPE_USB = 102;
    
    private String mDeviceName = "Switch";
    private int mDeviceType;
    private boolean mConfigured;
    private String mPassword;
    private String bssid;
    private boolean isConnected;
    private boolean isBatchCheck = true;
    private int position;
    private BatchCheckUtility.Status batchCheckStatus = BatchCheckUtility.Status.NOT_STARTED;
    
    public Device(int deviceType) {
        mDeviceType = deviceType;
    }

    public Device(String deviceName, int deviceType) {
        mDeviceName = deviceName;
        mDeviceType = deviceType;
    }
    
    public int getPosition(){
    	return position;
    }
    
    public void setPosition(int position){
    	this.position = position;
    }

    public int getDeviceType(){
        return mDeviceType;
    }

    public String getDeviceName() {
        return mDeviceName;
    }
  
    public void setConfigured(boolean configured) {
        mConfigured = configured;
    }

    public boolean isConfigured() {
        return mConfigured;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }
   
    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
    
    public void setConnected(boolean isConnected){
    	this.isConnected = isConnected;
    }

    public boolean isConnected(){
    	return isConnected;
    }
    
    public String getBssid() {
        return bssid;
    }
    
    public void setBatchCheckStatus(BatchCheckUtility.Status status) {
        batchCheckStatus = status;
    }

    public BatchCheckUtility.Status getBatchCheckStatus() {
        return batchCheckStatus;
    }
    
    @Override
    public boolean equals(Object obj) {
        // WiFi devices and devices without a BSSID match only themselves. Otherwise the other
        // device's BSSID must equal this one's; for example, two BT entries with the same BSSID
        // but different names are equal.
        if (mDeviceType == DEVICE_TYPE_WIFI || bssid == null){
        	return super.equals(obj);
        }else{
        	return (obj == null) ? false : bssid.equals(((Device) obj).getBssid());
        }
    }

    @Override
    public int hashCode() {
        // Kept in step with equals. WiFi devices and those with a null BSSID hash by identity, and
        // the rest hash by BSSID, so equal devices land in the same hash bucket.
        if (mDeviceType == DEVICE_TYPE_WIFI){
        	return super.hashCode();
        }else{
        	return (bssid == null) ? super.hashCode() : bssid.hashCode();
        }
    }

	public boolean isBatchCheck() {
		return isBatchCheck;
	}

	public void setIsBatchCheck(boolean isBatchCheck) {
		this.isBatchCheck = isBatchCheck;
	}
}
