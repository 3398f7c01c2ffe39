/*
 * Groups the three parts of a result: SN2Info, UID metadata and download info, each null until
 * set. CCOContent hands one out through getOutputObj.
 */
package com.cisco.lighting.controller.model;

public class CCODataModel {
	private SN2Info sn2Info;
	private UIDMetadata metaData;
	private DownloadInfo downloadInfo;
	 
	public SN2Info getSn2Info() {
		return sn2Info;
	}
	public void setSn2Info(SN2Info sn2Info) {
		this.sn2Info = sn2Info;
	}
	public UIDMetadata getMetaData() {
		return metaData;
	}
	public void setMetaData(UIDMetadata metaData) {
		this.metaData = metaData;
	}
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}
	
	 

}
