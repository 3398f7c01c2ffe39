/*
 * A plain holder for one printer WiFi network found by discovery: its name, SSID, BSSID, security
 * capabilities text, a flag for networks that need no new password, and an optional password for
 * joining.
 */
package com.cisco.lighting.manager.printer;

/**
 * @description Brother E550W printer wrapper class.
 */
public class Printer {
    private String printerName;
    private String wifiSsid;
    private String wifibssid;
    private String capability;
    /**
     * Set true by discovery when the network is already saved on the device, quoted or not, or is
     * open with capabilities exactly [ESS].
     */
    private boolean isAuthenticated;
    /**
     * connectPrinter uses this as the pre-shared key when it is not empty; otherwise the security
     * type follows the capabilities string.
     */
    private String password;

    public Printer() {
    }

    /**
     * The last argument fills isAuthenticated; the password stays null until setPassword is
     * called.
     */
    public Printer(String printerName, String wifiSsid, String wifibssid, String capability, boolean isConnected) {
        this.printerName = printerName;
        this.wifiSsid = wifiSsid;
        this.wifibssid = wifibssid;
        this.capability = capability;
        this.isAuthenticated = isConnected;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifibssid() {
        return wifibssid;
    }

    public void setWifibssid(String wifibssid) {
        this.wifibssid = wifibssid;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
