/*
 * Orders endpoints by port number compared as plain strings, so "10" sorts before "9".
 */
package com.cisco.lighting.comparator;

import com.cisco.lighting.controller.model.EndPoint;

import java.util.Comparator;

public class SwitchPortComparator implements Comparator<EndPoint> {
    @Override
    public int compare(EndPoint lhs, EndPoint rhs) {
        return lhs.getPortNumber().compareTo(rhs.getPortNumber());
    }

}
