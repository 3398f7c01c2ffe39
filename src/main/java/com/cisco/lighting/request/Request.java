package com.cisco.lighting.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Provides necessary means for communication with service layer.
 *
 */
public class Request {
	
	/**
	 * Contains the Request Param and its corresponding value.
	 * Refer: {@link RequestParam}
	 */
	private Map<RequestParam, Object> mRequestMap = new HashMap<RequestParam, Object>();

	private String mCsrfToken; 
	
	/**
	 * Provides the method which adds Param to the list along with its value.
	 * Refer: {@link RequestParam}
	 * 
	 * @param param - current param
	 * @param paramValue - value associated with param.
	 */
	public void addParam(RequestParam param, Object paramValue){
		// Adding the same param again replaces its earlier value. Null values are stored as given.
		mRequestMap.put(param, paramValue);
	}
	
	/**
	 * Returns the value of the param.
	 * Refer: {@link RequestParam}
	 * 
	 * @param param - current param 
	 * @return - param value as object; can return null.
	 */
	public Object getParam(RequestParam param){
		return mRequestMap.get(param);
	}
	
	public String getCsrfToken() {
		return mCsrfToken;
	}
	
	public void setCsrfToken(String csrfToken) {
		mCsrfToken = csrfToken;
	}
	
	public boolean isEmpty() {
		// The map is created with the object, so this means "no params added". The CSRF token does
		// not count.
		return (mRequestMap == null || mRequestMap.isEmpty());
	}
}
