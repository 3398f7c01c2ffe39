package com.cisco.lighting.controller.model;

/**
 * Callback used to report the progress of a transfer and its total size.
 */
public interface IProgressCallback {

    /**
     * Receives a progress update for the transfer, as a count of bytes.
     */
    public void onProgressUpdate(long transferredBytes);

    /**
     * Reports the total size of the transfer, against which progress updates can be measured.
     */
    public void onTotalLimit(long max);

}
