/*
 * Contract for reaching the controller: a receiver registers for each request type, requests are
 * sent by type with optional data, and results return to that receiver.
 */
package com.cisco.lighting.day_n.controller;

import android.content.Context;

import com.cisco.lighting.day_n.controller.model.NCampus;

import java.util.ArrayList;

public interface INController {
    ArrayList<String> getEmails(Context context);
    NCampus getCurrentCampus();
    void registerResponseReceiver(NRequestType requestType, INResponseReceiver receiver);
    void unregisterResponseReceiver(NRequestType requestType);
    void sendRequest(NRequestType requestType);
    void sendRequest(NRequestType requestType, Object object);
    void clearContents();
    public String getProjectName();
}
