/*
 * Reuses the switch-list parsing to read switch locations from a different path. Its buildSwitch
 * returns the campus's existing NSwitch with the same uuid, so location fields are added to
 * objects already held. A switch with no match starts as a new object. The parse then stores the
 * resulting list as the campus's switch list.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.controller.model.NSwitch;

import java.util.ArrayList;

public class NRequestGetSwitchLocation extends NRequestGetSwitches {

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/switches/location";
    }

    /**
     * An empty uuid from optString matches only a switch whose equals treats it as equal, so
     * unmatched entries become new switches.
     */
    @Override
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

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_SWITCH_LOCATION_INFO;
    }

}
