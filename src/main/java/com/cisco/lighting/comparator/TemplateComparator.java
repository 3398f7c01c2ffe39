/*
 * Sorts template endpoints and port-id strings in opposite priority. Endpoints with different port
 * numbers are ordered numerically by port number, and those sharing one fall back to the port type
 * that EndPoint.getPortType reads from the port id. Port-id strings are ordered by type first,
 * then by numeric port number.
 */
package com.cisco.lighting.comparator;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.EndPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemplateComparator implements Comparator<EndPoint> {
    @Override
    public int compare(EndPoint lhs, EndPoint rhs) {
        String lParent = lhs.getPortNumber();
        String rParent = rhs.getPortNumber();
        // TextUtils.equals treats two null port numbers as equal, so they go straight to the type
        // comparison.
        if (TextUtils.equals(lParent, rParent)) {
            return EndPoint.getPortType(lhs.getPortId()) - EndPoint.getPortType(rhs.getPortId());
        }
        // Both port numbers must be decimal integers, or parseInt throws and the sort stops.
        return Integer.parseInt(lParent) - Integer.parseInt(rParent);
    }
    public static void sort(List<EndPoint> endPoints) {
        Collections.sort(endPoints, new TemplateComparator());
    }
    public static void sortPortList(ArrayList<String> portList){
        Comparator<String> portComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int i = 0;
                try {
                    int type1 = EndPoint.getPortType(lhs);
                    int type2 = EndPoint.getPortType(rhs);
                    if (type1 == type2) {
                        String lParent = EndPoint.getPortNumber(lhs);
                        String rParent = EndPoint.getPortNumber(rhs);
                        return Integer.parseInt(lParent) - Integer.parseInt(rParent);
                    }
                    return Integer.compare(type1, type2);
                } catch (Exception e) {
                }
                return i;
            }
        };

        Collections.sort(portList, portComparator);
    }
}
