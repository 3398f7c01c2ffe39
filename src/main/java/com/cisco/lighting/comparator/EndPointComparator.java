/*
 * Orders endpoints by their sort-order value, then by numeric port number when those tie. A null
 * endpoint counts as order 0 and port "0".
 */
package com.cisco.lighting.comparator;

import com.cisco.lighting.controller.model.EndPoint;

import java.util.Comparator;

public class EndPointComparator implements Comparator<EndPoint> {
    @Override
    public int compare(EndPoint lhs, EndPoint rhs) {
        int lConnectedStatus = 0, rConnectedStatus = 0;
        if (lhs != null)
            lConnectedStatus = lhs.getSortedOrder();
        if (rhs != null)
            rConnectedStatus = rhs.getSortedOrder();
        if (lConnectedStatus == rConnectedStatus) {
            // Port numbers must parse as decimal ints or parseInt throws. For example, with equal
            // order, ports "9" and "10" sort 9 before 10, unlike string order.
            lConnectedStatus = Integer.parseInt(lhs != null ? lhs.getPortNumber() : "0");
            rConnectedStatus = Integer.parseInt(rhs != null ? rhs.getPortNumber() : "0");
         }
        return Integer.compare(lConnectedStatus, rConnectedStatus);
    }
}
