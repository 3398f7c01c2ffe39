package com.cisco.lighting.day_n.controller.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A report's HTML and the addresses it is mailed to, passed between screens as an intent extra.
 */
public class NReportHolder implements Serializable {
    private String htmlData;
    private ArrayList<String> emailAddresses;

    public String getHtmlData() {
        return htmlData;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    public ArrayList<String> getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(ArrayList<String> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }
}
