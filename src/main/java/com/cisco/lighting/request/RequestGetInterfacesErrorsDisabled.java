/*
 * Reads the switch's err-disabled port table and adds each listed port's reason to that endpoint's
 * error list, then folds endpoint status into the same list. Both parsers pass parseResponse the
 * window from the first "Port" header to an end marker. That marker is "</DL>" for WiFi and the
 * last newline of the trimmed text for USB. The Reason column is read at the header's character
 * offset, so rows must line up under their headers. A second pass then runs over every endpoint,
 * whether or not the table was found. It names powered endpoints of unknown type PoE, records
 * faulty, inactive and incompatible statuses as errors, and raises connected endpoints that have
 * errors to warning.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.TEndPoint;
import com.cisco.lighting.controller.model.UsbAttributes;

import java.util.ArrayList;

/**
 * Class represents the request which gets the interfaces disabled  list and reasons
 */
public class RequestGetInterfacesErrorsDisabled extends AbstractRequest {

	/**
	 * @param message
	 *            Object of {@link Request}
	 */
	public RequestGetInterfacesErrorsDisabled(Request message,
			NetworkType networkType) {
		super(message, networkType);
	}

	/**
	 * @param message
	 * @param isRequestMandatory
	 */
	public RequestGetInterfacesErrorsDisabled(Request message,
			NetworkType networkType, boolean isRequestMandatory) {
		super(message, networkType, isRequestMandatory);
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getBuildBody()
	 */
	@Override
    public String getBuildBody() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getMethod()
	 */
	@Override
    public int getMethod() {
		return RequestConstant.REQUEST_GET;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestCommand(NetworkType)
	 */
	@Override
    public String getRequestCommand(NetworkType networkType) {
		return (networkType == NetworkType.NETWORK_USB)?
				"show interfaces status err-disabled" : "/level/15/exec/-/show/interfaces/status/err-disabled/CR";
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestType()
     */
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_TYPE_INTERFACES_ERRORS;
	}

	/**
	 * @see AbstractRequest#parseWiFiResponse(String)
	 */
	@Override
	protected void parseWiFiResponse(String responseString) {
		int start = responseString.indexOf("Port");
		int toIndex = responseString.indexOf("</DL>");
		parseResponse(responseString, start, toIndex);
    }

	@Override
	protected void parseUsbResponse(String responseString) {
		super.parseUsbResponse(responseString);
        int start = responseString.indexOf("Port");
		// The window stops at the last line break of the output, so text after it is not read as a
		// row.
		int toIndex = responseString.trim().lastIndexOf("\n");
        parseResponse(responseString, start, toIndex);
	}

	private void parseResponse(String responseString, int start, int toIndex) {
		ArrayList<EndPoint> endPointArrayList = mCurrentSwitch.getEndpointList();
        // With no "Port" header, the table step is skipped, but the status pass below still runs.
        if (start != -1) {
            String target;

            target = responseString.substring(start, toIndex);

            String[] tempTokens = target.split("\n");
            // The Reason column offset comes from the header line; for "Port  Name  Status
            // Reason" it is the position of "Reason", and each row's reason is read from that same
            // offset.
            int indexOfStatus = tempTokens[0].indexOf("Reason");
            for (int i = 1; i < tempTokens.length; i++) {
                tempTokens[i] = tempTokens[i].trim();
                int portLast = tempTokens[i].indexOf(" ");
                // The port number is the row's text before its first space, e.g. "Gi1/0/3". The
                // lookup uses ArrayList.indexOf with a probe holding only Port_Id, so matching
                // depends on EndPoint.equals, and unlisted ports are skipped.
                String portNo = tempTokens[i].substring(0, portLast).trim();
                EndPoint endPoint = new EndPoint();
                endPoint.addParam("Port_Id", portNo);
                int index = endPointArrayList.indexOf(endPoint);
                if (index != -1) {
                    EndPoint endPoint1 = endPointArrayList.get(index);
                    int lastIndex = tempTokens[i].indexOf(" ", indexOfStatus);
                    String error;
                    // When no space follows the column offset, the reason runs to the end of the
                    // row, as for a one-word reason in the last column.
                    if (lastIndex == -1) {
                        error = tempTokens[i].substring(indexOfStatus).trim();
                    } else {
                        error = tempTokens[i].substring(indexOfStatus,
                                lastIndex).trim();
                    }
                    ArrayList<String> endPointErrors = endPoint1
                            .getErrorList();
                    // Reasons are appended with no duplicate check, so parsing the same output
                    // twice lists a reason twice.
                    endPointErrors.add(error);
                }
            }

        }
        if (endPointArrayList != null && !endPointArrayList.isEmpty()) {
            for (EndPoint endPoint : endPointArrayList) {

                // interface type 107: unknown; a powered one is named PoE
                if (endPoint.getInterfaceType() == TEndPoint.ENDPOINT_TYPE_UNKNOWN) {
                    if (endPoint.hasValidPower())
                        endPoint.addParam("Profile Name", "PoE");
                }
                // The errors added above feed the CONNECTED case, so the table must be parsed
                // before this check.
                int connectedStatus = endPoint.getConnectedStatus();
                switch (connectedStatus) {
                    // these statuses are reported as errors themselves
                    case Node.Status.FAULTY:
                    case Node.Status.INACTIVE:
                    case Node.Status.INCOMPATIBLE:
                        ArrayList<String> endPointErrors = endPoint.getErrorList();
                        // The status name from EndPoint.getStatus is what gets added as the error
                        // text.
                        endPointErrors.add(EndPoint.getStatus(connectedStatus));
                        break;
                    // status 6 with known errors is turned into status 5
                    case Node.Status.CONNECTED:
                        if (endPoint.getErrorList() != null && !endPoint.getErrorList().isEmpty()) {
                            endPoint.addParam("Status", Node.Status.WARNING);
                        }
                    // CONNECTED falls through to default, which only breaks, so the fall-through
                    // changes nothing more.
                    default:
                        break;
                }

            }
        }
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getTerminalMode()
	 */
	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.ENABLE;
	}

}
