/*
 * Holds a maximum health-check count and a list of health-check entries, set and read through
 * plain accessors. printContents logs a header line and the maximum count, then one line per entry
 * using that entry's toString. A null or empty list logs only the first two lines.
 */
package com.cisco.lighting.day_n.controller.model;

import com.cisco.lighting.day_n.config.NConfig;

import java.util.ArrayList;

public class NHealthCheck {
    private static final String TAG = "NHealthCheck";
    private int maxHealthCheckCount;
    private ArrayList<NHealthCheckEntry> healthCheckEntries;

    public int getMaxHealthCheckCount() {
        return maxHealthCheckCount;
    }

    public void setMaxHealthCheckCount(int maxHealthCheckCount) {
        this.maxHealthCheckCount = maxHealthCheckCount;
    }

    public ArrayList<NHealthCheckEntry> getHealthCheckEntries() {
        return healthCheckEntries;
    }

    public void setHealthCheckEntries(ArrayList<NHealthCheckEntry> healthCheckEntries) {
        this.healthCheckEntries = healthCheckEntries;
    }

    public void printContents() {
        NConfig.debug(TAG, "printContent ");
        NConfig.debug(TAG, "Max count " + this.maxHealthCheckCount);
        if (this.healthCheckEntries != null && !this.healthCheckEntries.isEmpty()) {
            for (NHealthCheckEntry entry : this.healthCheckEntries) {
                NConfig.debug(TAG, "Health check " + entry);
            }
        }
    }
}
