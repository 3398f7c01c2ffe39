/*
 * Turns the request type held in an NContent into an ordered list of request objects for one user
 * action. Most types map to a single request. Types that write health-check data append a read of
 * the health-check list after the write, so the list can be refreshed once the write is done.
 * LOGIN appends a user read after the login so the user's role can be filled in.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.NContent;

import java.util.ArrayList;

public class NRequestBuilder {

    /**
     * Build request according to input content.
     *
     * @param inputContent that content regarding this request.
     * @return Request.
     */
    public static ArrayList<NAbstractRequest> buildRequest(NContent inputContent) {
        ArrayList<NAbstractRequest> requests = new ArrayList<NAbstractRequest>();
        // Switching on an enum throws a NullPointerException when getRequestType returns null.
        switch (inputContent.getRequestType()) {
            case LOGIN:
                requests.add(new NRequestLogin());
                // NRequestGetUser parses the role from the user endpoint and stores it on the
                // content's user.
                requests.add(new NRequestGetUser());
                break;
            case GET_CAMPUS:
                requests.add(new NRequestGetCampusInfo());
                break;
            case GET_SWITCHES:
                requests.add(new NRequestGetSwitches());
                break;
            case GET_SWITCHES_LOCATION:
                requests.add(new NRequestGetSwitchLocation());
                break;
            case GET_SWITCHES_LOCATION_EX:
                // If the list is run in order, the location request's buildSwitch finds the
                // switches that this request stored on the campus and adds location fields to
                // those same objects.
                requests.add(new NRequestGetSwitches());
                requests.add(new NRequestGetSwitchLocation());
                break;
            case GET_INTERFACES:
                requests.add(new NRequestGetInterfaces());
                break;
            case POST_LOCATION:
                requests.add(new NRequestPostSwitchLocation());
                break;
            case POST_MAP:
                requests.add(new NRequestPostMap());
                break;
            case POST_ENDPOINT_POWER:
                requests.add(new NRequestPostEndpointPower());
                break;
            case GET_HEALTHCHECK:
                requests.add(new NRequestGetHealthCheckEntry());
                break;
            case POST_HEALTHCHECK:
                // The list read comes after the write, so its parse stores the updated entries on
                // the campus.
                requests.add(new NRequestPostHealthCheckEntry());
                requests.add(new NRequestGetHealthCheckEntry());
                break;
            case CHANGE_HEALTHCHECK:
                requests.add(new NRequestChangeHealthCheckEntryStatus());
                requests.add(new NRequestGetHealthCheckEntry());
                break;
            case DELETE_HEALTHCHECK:
                requests.add(new NRequestDeleteHealthCheckEntry());
                requests.add(new NRequestGetHealthCheckEntry());
                break;
            case LOCATE_SWITCH:
                requests.add(new NRequestLocateSwitch());
                break;
            case GET_REPORT:
                requests.add(new NRequestGetReport());
                break;
            // Types not listed here give an empty list, not null.
            default:
                break;
        }

        return requests;
    }

}
