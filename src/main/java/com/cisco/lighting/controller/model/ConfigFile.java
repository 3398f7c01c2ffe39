/*
 * Describes a config file by name, path and creation time in milliseconds, with equality and hash
 * based on the file name alone.
 */
package com.cisco.lighting.controller.model;

public class ConfigFile {

	private long creationTimeInMillis;
	private String fileName;
	private String path;
	
	public long getCreationTimeInMillis() {
		return creationTimeInMillis;
	}
	public void setCreationTimeInMillis(long creationTimeInMillis) {
		this.creationTimeInMillis = creationTimeInMillis;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Path and creation time are ignored, so two records with the same name but different paths
	 * are equal. Two null names are also equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEquals = true;

		if (this != o) {
			if (o == null || getClass() != o.getClass()){
			    isEquals = false;
			}else{
			    ConfigFile that = (ConfigFile) o;

			    if (fileName != null) {
			    	isEquals =  fileName.equals(that.fileName);
			    }else{
			    	isEquals = that.fileName != null ? false : true;
			    }
			} 
		}
		return isEquals;
	}
	
	@Override
	public int hashCode()
	{
	    return fileName != null ? fileName.hashCode() : 0;
	}
	
}
