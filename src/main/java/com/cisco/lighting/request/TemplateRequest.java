package com.cisco.lighting.request;

/**
 * Model for template request.
 */
public class TemplateRequest {
    /**
     * URL of the command.
     */
    String commandUrl;

    /**
     * URL for first child request.
     */
    String childUrl;

    /**
     * CMD for first child request.
     */
    String hiddenCommand;
}
