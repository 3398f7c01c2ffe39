/*
 * Codes that requests return from getMethod to name GET, POST or DELETE.
 */
package com.cisco.lighting.request;

public interface RequestConstant {

    int REQUEST_GET = 1000;
    int REQUEST_POST = 1001;
    int REQUEST_DELETE = 1002;


}
