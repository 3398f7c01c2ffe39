/*
 * Carries one message through the controller: its type, the user, an input object of any type, a
 * result model, a response status and a network type. getOutputObj creates an empty CCODataModel
 * on first read, so callers can fill in the result without checking for null first.
 */
package com.cisco.lighting.controller.model;

public class CCOContent {
	private MessageType messageType;	
	private CCOUser ccoUser;	
	private Object inputObj;	
	private CCODataModel outputObj;
	private MessageStatus responseStatus;
	
	private NetworkType networkType;
	
	public MessageType getMessageType() {
		return messageType;
	}
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}
	public CCOUser getCcoUser() {
		return ccoUser;
	}
	public void setCcoUser(CCOUser ccoUser) {
		this.ccoUser = ccoUser;
	}
	public Object getInputObj() {
		return inputObj;
	}
	public void setInputObj(Object inputObj) {
		this.inputObj = inputObj;
	}
	/**
	 * Never returns null. A null result, including one passed to setOutputObj, is replaced by a
	 * new empty model, and that model is kept for later calls.
	 */
	public CCODataModel getOutputObj() {
		if(outputObj == null){
			outputObj = new CCODataModel();
		}
		return outputObj;
	}
	public void setOutputObj(CCODataModel outputObj) {
		this.outputObj = outputObj;
	}
	public MessageStatus getResponseStatus() {
		return responseStatus;
	}
	public void setResponseStatus(MessageStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
	/**
	 * @return the networkType
	 */
	public NetworkType getNetworkType() {
		return networkType;
	}
	/**
	 * @param networkType the networkType to set
	 */
	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}
	
	
}
