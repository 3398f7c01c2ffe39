/*
 * Builds and parses the request that enters a configuration sub-mode named by the caller's parent
 * command, so that later child commands can be sent under it. getRequestCommand reads the parent
 * command from the request and either sends it as-is over USB or turns it into a level-15
 * configure URL. When the WiFi reply succeeds, parseWiFiResponse matches the first word of each
 * queued child command against the link texts in the returned page. It stores one TemplateRequest
 * per match under PARAM_CHILD_COMMAND_URLS. The parent command is kept in a field so the error
 * path can report it.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

public class RequestGlobalMain extends AbstractConfigRequest {
    /**
     * Set by getRequestCommand, so parseWiFiResponse reports it on error only after the command
     * has been built.
     */
    private String mParentCommand;
    public static final String TAG = "Template";

    public RequestGlobalMain(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        return (String) mRequestMessage.getParam(RequestParam.PARAM_PARENT_COMMAND);
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        String command = "";
        mParentCommand = (String) mRequestMessage.getParam(RequestParam.PARAM_PARENT_COMMAND);
        if (networkType == NetworkType.NETWORK_USB) {
            command = mParentCommand;
        } else {
            Config.debug(TAG, "Parent Command " + mParentCommand);
            // escape for "/" in parent command
            String tempParentCommand = mParentCommand.replaceAll("/", "%5c/");

            // Slashes are escaped before spaces become slashes, so only word breaks turn into path
            // separators; "interface Gi1/0/1" becomes
            // "/level/15/configure/-/interface/Gi1%5c/0%5c/1".
            command = "/level/15/configure/-/" + tempParentCommand.replaceAll("[ ]", "/");
            Config.debug(TAG, "Parent Command(final) " + command);
        }

        return command;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_PARENT_REQUEST;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        // Any reply without this text marks the whole request as a parsing error, and the parent
        // command is reported.
        if (responseString.contains("command completed")) {
            @SuppressWarnings("unchecked")
            ArrayList<String> childCommands = (ArrayList<String>) mRequestMessage
                    .getParam(RequestParam.PARAM_CHILD_COMMAND_LIST);
            // With no child commands nothing is stored and the status is left unchanged.
            if (childCommands == null || childCommands.isEmpty()) {
                // done
            } else {
                String nextParentHtml = responseString;
                ArrayList<TemplateRequest> commandUrls = new ArrayList<TemplateRequest>();
                for (String command : childCommands) {
                    boolean matchFound = false;
                    String hrefStartTag = "HREF=";
                    String tagToken = ">";
                    String startTagToken = "<";
                    String[] splitLine = UtilityManager.split(command, " ");
                    int startIndex = nextParentHtml.indexOf(hrefStartTag);
                    // walk the links until one whose text matches the first word of the command
                    while (startIndex != -1) {
                        int closingTagIndex = nextParentHtml.indexOf(tagToken, startIndex);
                        // The link text lies between the '>' that closes the anchor tag and the
                        // next '<'.
                        int nextTagIndex = nextParentHtml.indexOf(startTagToken, startIndex);
                        String tempCmd = nextParentHtml.substring(closingTagIndex + 1, nextTagIndex);
                        tempCmd = tempCmd.trim();
                        // endIndex points just past "HREF=", where the link target begins and from
                        // where the next search starts.
                        int endIndex = startIndex + hrefStartTag.length();

                        if (tempCmd.equals(splitLine[0])) {
                            String fetchedUrl = nextParentHtml.substring(endIndex, closingTagIndex);
                            // Dropping the first word keeps its leading space, which becomes a
                            // leading slash: "description lamp 1" gives " lamp 1", then "/lamp/1",
                            // appended to the matched link target.
                            String childUrl = command.substring(splitLine[0].length());
                            // escape for "/" in child command, as in the parent command
                            childUrl = childUrl.replaceAll("/", "%5c/");
                            // replace the character if any
                            childUrl = childUrl.replaceAll("[ ]", "/");
                            String finalUrl = fetchedUrl + childUrl;
                            int endOfTemplate = fetchedUrl.indexOf("/-/");
                            // Cuts the link target just after "/-", so
                            // "/level/15/configure/-/interface/x" becomes "/level/15/configure/-".
                            fetchedUrl = fetchedUrl.substring(0, endOfTemplate + 2);
                            TemplateRequest templateRequest = new TemplateRequest();
                            templateRequest.hiddenCommand = command;
                            templateRequest.commandUrl = fetchedUrl;
                            templateRequest.childUrl = finalUrl;
                            commandUrls.add(templateRequest);
                            matchFound = true;
                            break;
                        }

                        else {
                            startIndex = nextParentHtml.indexOf(hrefStartTag, endIndex);
                        }
                    }
                    // The first child command with no matching link stops the loop and becomes the
                    // error string; later commands are not tried.
                    if (!matchFound) {
                        mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
                        mRequestMessage.addParam(RequestParam.PARAM_ERROR_STRING, command);
                        break;
                    }

                }
                // Runs even after a parsing error, so the list then holds only the commands
                // matched before the failure.
                mRequestMessage.addParam(RequestParam.PARAM_CHILD_COMMAND_URLS, commandUrls);
            }
        } else {
            // error
            mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
            mRequestMessage.addParam(RequestParam.PARAM_ERROR_STRING, mParentCommand);
        }

    }

    /**
     * USB replies are not inspected, so child URLs are built only from WiFi responses.
     */
    @Override
    protected void parseUsbResponse(String responseString) {
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }
}
