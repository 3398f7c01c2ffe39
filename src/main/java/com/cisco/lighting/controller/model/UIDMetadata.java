package com.cisco.lighting.controller.model;

import java.util.List;

/**
 * Software list of one switch from the download service: the transaction id that later download
 * URL requests must carry, and the images offered. Both stay null until set.
 */
public class UIDMetadata {

    String transId;
    List<ImageDetails> imageDetailsList;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public List<ImageDetails> getImageDetailsList() {
        return imageDetailsList;
    }

    public void setImageDetailsList(List<ImageDetails> imageDetailsList) {
        this.imageDetailsList = imageDetailsList;
    }
}
