package com.cisco.lighting.day_n.controller.model;

/**
 * Login details, auth token and role for one user.
 */
public class NUser implements INUser {

    private String mServerIpAddress; // server ip address to log in
    private String mUserName; // user name to log in
    private String mPassword; // password to log in
    private String mAuthToken; // API token after login to server
    private boolean isRemember; // remember password
    private boolean bypassSSL; // ignore SSL connection
    private int mRole; // User Role
    /**
     * Holds -1 until setScopeIndex is called.
     */
    private int scopeIndex = -1;

    public boolean isBypassSSL() {
        return bypassSSL;
    }

    public void setBypassSSL(boolean bypassSSL) {
        this.bypassSSL = bypassSSL;
    }

    public boolean isRemember() {
        return isRemember;
    }

    public void setRemember(boolean remember) {
        isRemember = remember;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getServerIpAddress() {
        return mServerIpAddress;
    }

    public void setServerIpAddress(String serverIpAddress) {
        mServerIpAddress = serverIpAddress;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
    public void setUserRole(int role) {
        mRole = role;
    }

    public int getScopeIndex() {
        return scopeIndex;
    }

    public void setScopeIndex(int scopeIndex) {
        this.scopeIndex = scopeIndex;
    }

    /**
     * Role is treated as a bit mask. The result is true when it shares a bit with the requested
     * permission. For example, role 6 with permission 2 gives true, and with permission 1 gives
     * false.
     */
    @Override
    public boolean isUserPermissionValid(int userPermission) {
        return (mRole & userPermission) >  0;
    }

    /**
     * The password is left out of this string, and the auth token is masked.
     */
    @Override public String toString() {
        return "NUser{" +
                "mServerIpAddress='" + mServerIpAddress + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mAuthToken='****'" +
                ", isRemember=" + isRemember +
                ", bypassSSL=" + bypassSSL +
                ", mRole=" + mRole +
                '}';
    }
}
