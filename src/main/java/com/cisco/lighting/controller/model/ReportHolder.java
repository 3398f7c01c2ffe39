/*
 * Bundles a list of switch snapshots with two flags, one for notes and one for project reports, so
 * they can be passed as one Serializable object. Serializing it succeeds only if every
 * SwitchReport in the list is itself serializable.
 */
package com.cisco.lighting.controller.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportHolder implements Serializable {

    private boolean addNotes;
    private boolean isProjectReport;
    private ArrayList<SwitchReport> snapshots;

    public boolean isAddNotes() {
        return addNotes;
    }

    public void setAddNotes(boolean addNotes) {
        this.addNotes = addNotes;
    }

    public boolean isProjectReport() {
        return isProjectReport;
    }

    public void setProjectReport(boolean projectReport) {
        isProjectReport = projectReport;
    }

    public ArrayList<SwitchReport> getSnapshots() {
        return snapshots;
    }

    public void setSnapshots(ArrayList<SwitchReport> snapshots) {
        this.snapshots = snapshots;
    }

}
