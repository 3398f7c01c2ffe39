package com.cisco.lighting.controller.model;

/**
 * Holds only the selected template number, which is 0 until it is set.
 */
public class SwitchInterface {

    private int selectedTemplate;

    /**
     * @return the selectedTemplate
     */
    public int getSelectedTemplate() {
        return selectedTemplate;
    }

    /**
     * @param selectedTemplate the selectedTemplate to set
     */
    public void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

}
