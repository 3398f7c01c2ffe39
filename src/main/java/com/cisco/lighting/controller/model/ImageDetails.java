/*
 * Holds the description of one switch image: an id, a name, a download link, two web links with an
 * acceptance flag for each, and a source type code. Equality and hashing rest on the id alone, so
 * copies from different lists match each other.
 */
package com.cisco.lighting.controller.model;

import java.io.Serializable;

/**
 * This is used to provide the image details for Switch
 */
public class ImageDetails implements Serializable {

    /**
     * Source codes stored in imageType. setImageType accepts any int, so these values are only a
     * convention. None of them is 0, which is what an instance reports until its type is set.
     */
    public static final int TYPE_LOCAL = 101;
    public static final int TYPE_DOWNLOADED = 102;
    public static final int TYPE_USB = 103;
    public static final int TYPE_SDCARD = 104;
    public static final int TYPE_CCO = 105;
    public static final int TYPE_FLASH = 106;

    /**
     * Member variables. All are self explanatory
     */
    String imageGUId;           // Unique Id to identify the image
    String imageName;           // The image name
    String downloadUrl;         // Url to download
    String k9WebUrl;
    String eulaWebUrl;
    boolean isK9Accepted;
    boolean isEulaAccepted;
    int imageType;

    public String getImageGUId() {
        return imageGUId;
    }

    public void setImageGUId(String imageGUId) {
        this.imageGUId = imageGUId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getK9WebUrl() {
        return k9WebUrl;
    }

    public void setK9WebUrl(String k9WebUrl) {
        this.k9WebUrl = k9WebUrl;
    }

    public String getEulaWebUrl() {
        return eulaWebUrl;
    }

    public void setEulaWebUrl(String eulaWebUrl) {
        this.eulaWebUrl = eulaWebUrl;
    }

    public boolean isK9Accepted() {
        return isK9Accepted;
    }

    public void setIsK9Accepted(boolean isK9Accepted) {
        this.isK9Accepted = isK9Accepted;
    }

    public boolean isEulaAccepted() {
        return isEulaAccepted;
    }

    public void setIsEulaAccepted(boolean isEulaAccepted) {
        this.isEulaAccepted = isEulaAccepted;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getImageType() {
        return imageType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageDetails that = (ImageDetails) o;

        // Only imageGUId decides equality: two entries with the same id but different names or
        // URLs are equal, and two with null ids are equal to each other.
        return imageGUId != null ? imageGUId.equals(that.imageGUId) : that.imageGUId == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id alone, with 0 for null. Changing the id of an instance
        // already held in a HashSet or used as a HashMap key leaves it under its old hash, so it
        // can no longer be found.
        return imageGUId != null ? imageGUId.hashCode() : 0;
    }
}
