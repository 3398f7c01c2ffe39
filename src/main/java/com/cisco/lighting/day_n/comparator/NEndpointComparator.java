/*
 * Orders endpoints by ascending getSortedOrder and, when those tie, by port number; sort applies
 * this order to the given list in place.
 */
package com.cisco.lighting.day_n.comparator;

import com.cisco.lighting.day_n.controller.model.NEndpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NEndpointComparator implements Comparator<NEndpoint> {
    @Override
    public int compare(NEndpoint lhs, NEndpoint rhs) {
        // A null endpoint counts as sort order 0 and port "0".
        int lConnectedStatus = lhs != null ? lhs.getSortedOrder() : 0;
        int rConnectedStatus = rhs != null ? rhs.getSortedOrder() : 0;

        if (lConnectedStatus == rConnectedStatus) {
            // Ports compare as integers, so "9" sorts before "10"; a port string that is not an
            // integer makes parseInt throw NumberFormatException.
            lConnectedStatus = Integer.parseInt(lhs != null ? lhs.getPortNumber() : "0");
            rConnectedStatus = Integer.parseInt(rhs != null ? rhs.getPortNumber() : "0");
        }

        return Integer.compare(lConnectedStatus, rConnectedStatus);
    }

    public static void sort(ArrayList<NEndpoint> endpoints) {
        Collections.sort(endpoints, new NEndpointComparator());
    }
}
