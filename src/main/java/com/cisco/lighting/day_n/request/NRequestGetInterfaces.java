/*
 * Fetches the interfaces of one switch with a GET. The query is built from the in/out
 * NRequestInput. Parsing finds that input's "uuid" in the campus switch list and caps the number
 * of interfaces at the switch's downlink port count. It copies every key of each interface into an
 * NEndpoint. The endpoints go onto the switch and are also set as the target object.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.config.NUtility;
import com.cisco.lighting.day_n.controller.model.NEndpoint;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRequestGetInterfaces extends NAbstractRequest {

    @Override
    public String getQueryString() {
        NRequestInput inputEntry = null;
        String queryString = null;
        // Any exception, including a ClassCastException when the in/out object is not an
        // NRequestInput, leaves the query null.
        try {
            inputEntry = (NRequestInput) mInputContent.getInOutObject();
            queryString = JSONWriter.buildGetInterfacesJSON(inputEntry);
        } catch (Exception e) {
        }

        return queryString;
    }

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/interfaces/";
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_GET;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_INTERFACES_INFO;
    }

    @Override
    public void parseResponse(String getResponse) throws JSONException {
        NRequestInput inputEntry = (NRequestInput) mInputContent.getInOutObject();
        // The same in/out input that built the query names the switch whose ports are parsed.
        String uuid = (String) inputEntry.getEntry("uuid");
        NSwitch s = buildSwitch(uuid);

        int downnumber = NUtility.getDownlinkPortNumber(s);
        JSONObject root = new JSONObject(getResponse);
        JSONArray interfaces = root.getJSONArray("interfaces");

        ArrayList<NEndpoint> endpoints = new ArrayList<NEndpoint>();

        if (interfaces != null && interfaces.length() > 0) {
            // Example: 52 interfaces with 48 downlink ports keeps the first 48; 10 interfaces
            // keeps all 10; a port count of 0 or less keeps none.
            int len = (interfaces.length() < downnumber) ? interfaces.length() : downnumber;
            for (int i = 0; i < len; i++) {
                NEndpoint endpoint = new NEndpoint();
                JSONObject interfacesItem = interfaces.getJSONObject(i);
                Iterator<String> iter = interfacesItem.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    endpoint.addParam(key, interfacesItem.opt(key));
                }
                endpoints.add(endpoint);
            }
        }

        // When the uuid was not found, the endpoints go onto a fresh NSwitch that the campus does
        // not hold, so only the target object carries them.
        s.setEndpoints(endpoints);
        mInputContent.setTargetObject(endpoints);
    }

    /**
     * Finding the switch relies on NSwitch.equals matching a probe that holds only the uuid. It
     * also needs a campus on the content, or getCampus() throws.
     */
    protected NSwitch buildSwitch(String uuid) {
        // Get original NSwitch objects from Campus param
        ArrayList<NSwitch> switches = mInputContent.getCampus().getSwitches();
        NSwitch s = null;
        if (switches != null && !switches.isEmpty()) {
            NSwitch st = new NSwitch();
            st.addParam("uuid", uuid);
            int index = switches.indexOf(st);

            s = (index != -1) ? switches.get(index) : new NSwitch();
        } else {
            s = new NSwitch();
        }

        return s;
    }

}
