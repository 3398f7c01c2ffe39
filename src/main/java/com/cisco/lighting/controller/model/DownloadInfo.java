/*
 * Pairs a session id with image details, both package-visible fields that stay null until set.
 */
package com.cisco.lighting.controller.model;

public class DownloadInfo {
	
	String sessionId;
	ImageDetails imageDetails;

	public ImageDetails getImageDetails() {
		return imageDetails;
	}

	public void setImageDetails(ImageDetails imageDetails) {
		this.imageDetails = imageDetails;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
