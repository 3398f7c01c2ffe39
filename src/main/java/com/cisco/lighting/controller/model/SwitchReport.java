package com.cisco.lighting.controller.model;

/**
 * A Switch with a report time added. The time stays 0 until setReportTime is called.
 */
public class SwitchReport extends Switch {

    private static final long serialVersionUID = 9079535972926927330L;
    private long time;

    /**
     * @return the reportTime
     */
    public long getReportTime() {
        return time;
    }

    /**
     * @param time the reportTime to set
     */
    public void setReportTime(long time) {
        this.time = time;
    }

}
