/*
 * Plain holder of sign-in fields, the returned token and four switch identity strings, each with a
 * getter and setter and no validation or derived values. The fields are package-private, so
 * classes in the same package can read and write them directly without the accessors.
 */
package com.cisco.lighting.controller.model;

/**
 * Sign-in details for the software download service, with the token it returns and the identity
 * of the switch whose software is looked up. All values stay null (remember false) until set.
 */
public class CCOUser {

    String username;
    String password;
    boolean remember;
    /**
     * Set separately from the credentials; nothing here ties it to the username or password, so
     * callers keep them consistent.
     */
    String token;

    /**
     * The four switch values are independent strings; none is checked against or derived from
     * another.
     */
    String switchSerialNumber;
    String switchModelNumber;
    String switchSoftwareVersion;
    String switchUdi;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSwitchSerialNumber() {
        return switchSerialNumber;
    }

    public void setSwitchSerialNumber(String switchSerialNumber) {
        this.switchSerialNumber = switchSerialNumber;
    }

    public String getSwitchModelNumber() {
        return switchModelNumber;
    }

    public void setSwitchModelNumber(String switchModelNumber) {
        this.switchModelNumber = switchModelNumber;
    }

    public String getSwitchSoftwareVersion() {
        return switchSoftwareVersion;
    }

    public void setSwitchSoftwareVersion(String switchSoftwareVersion) {
        this.switchSoftwareVersion = switchSoftwareVersion;
    }

    public String getSwitchUdi() {
        return switchUdi;
    }

    public void setSwitchUdi(String switchUdi) {
        this.switchUdi = switchUdi;
    }
}
