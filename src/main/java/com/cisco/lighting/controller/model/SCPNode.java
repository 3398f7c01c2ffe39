package com.cisco.lighting.controller.model;

/**
 * Holds what one SCP copy needs: the server credentials, the local file path and the server IP.
 * Only the progress callback can change after construction, through setCallback.
 */
public class SCPNode {
    private String userName;
    private String password;
    private String localFileName;
    private String hostIP;
    private IProgressCallback callback;

    /**
     * @param userName       User name of the SCP SERVER.
     * @param password       Password for the SCP SERVER.
     * @param localFileName  Name of file along with path to file to be copied into SCP SERVER.
     * @param hostIp         SCP SERVER IP.
     */
    public SCPNode(String userName, String password, String localFileName, String hostIp,
                   IProgressCallback callback) {
        this.userName = userName;
        this.password = password;
        this.localFileName = localFileName;
        this.hostIP = hostIp;
        this.callback = callback;
    }

    /**
     * @return userName User name of the SCP Server.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return password for SCP Server.
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return The filename to be copied to SCP Server. It's with the path to the file.
     */
    public String getLocalFileName() {
        return localFileName;
    }

    /**
     * @return IP of the SCP SERVER.
     */
    public String getHostIP() {
        return hostIP;
    }

    /**
     * May be null when none was passed to the constructor, so callers should check before
     * reporting progress.
     */
    public IProgressCallback getCallback() {
        return callback;
    }

    public void setCallback(IProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return userName + " == **** == " + localFileName + " == " + hostIP;
    }

}
