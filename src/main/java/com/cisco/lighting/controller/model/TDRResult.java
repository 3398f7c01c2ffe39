/*
 * Holds one port's result: its id, a speed parsed from text and a list of TDRResultItem entries.
 * deepCopy gives each item its own copy, and printDetails writes the port id, speed and each item
 * to Config.debug under the tag TEST_TDR.
 */
package com.cisco.lighting.controller.model;

import com.cisco.lighting.config.Config;

import java.util.ArrayList;

public class TDRResult {

    public static final int LENGTH_TOLERANCE = 2;

    private String portId;
    private long speed;
    private ArrayList<TDRResultItem> resultItems;

    public void deepCopy(TDRResult tr) {
        this.portId = tr.portId;
        this.speed = tr.speed;
        // With a null or empty source list, the target keeps whatever list it had, possibly null,
        // instead of being cleared.
        if(tr.resultItems != null && !tr.resultItems.isEmpty()) {
            this.resultItems = new ArrayList<>();
            for(TDRResultItem tri: tr.resultItems) {
                TDRResultItem item = new TDRResultItem();
                item.deepCopy(tri);
                this.resultItems.add(item);
            }
        }
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        try {
            // Keeps only digits and dots, then parses: "1000Mbps" gives 1000, while "100.0" or a
            // null argument fails and leaves the speed unchanged.
            this.speed = Long.parseLong(speed.replaceAll("[^\\d.]", ""));
        } catch (Exception e){}
    }

    public ArrayList<TDRResultItem> getResultItems() {
        return resultItems;
    }

    public void setResultItems(ArrayList<TDRResultItem> resultItems) {
        this.resultItems = resultItems;
    }

    public void printDetails(){
        Config.debug("TEST_TDR", "printing TDR Details.");
        Config.debug("TEST_TDR", "PortID : " + portId);
        Config.debug("TEST_TDR", "Speed : " + speed);
        if(resultItems != null && !resultItems.isEmpty()){
            for(TDRResultItem tri : resultItems)
                Config.debug("TEST_TDR", "ResultItem : " + tri);
        }
    }

}
