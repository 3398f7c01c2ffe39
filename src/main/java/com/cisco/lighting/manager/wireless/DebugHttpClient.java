/*
 * Simulates a switch's HTTP interface without a network: every doGet and doPost ignores its
 * arguments and calls getResponse, which reads the user name, password, request type, request and
 * context stored by the setters, so those must be set first. getResponse checks the credentials
 * against three fixed user names and one password, points mTempSwitch at the matching prebuilt
 * switch, then processRequest applies the request type to that switch, the switch database or a
 * config file. The three switches and mTempSwitch are static, so changes made through one instance
 * are seen by every other instance in the process.
 */
package com.cisco.lighting.manager.wireless;

import android.content.Context;
import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.manager.database.SwitchDatabase;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestParam;
import com.cisco.lighting.request.RequestType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * This class does the following
 *  - Verifies the user name
 *  - Verifies the password
 *  - Returns a HTTP_OK for valid user name and password.
 *  - Returns a HTTP_UNAUTHORIZED for wrong user name and password.
 */
public class DebugHttpClient implements IHttpClient {
	/**
	 * Indexed by port position: port Gi1/0/n uses entry n-1 here and in PROFILE_NAMES, which
	 * createSwitch and the power-inline case both read. Both loops are bounded by
	 * PROFILE_NAMES.length, so the two arrays must keep the same length.
	 */
	private static final String[] PROFILE_TYPES = 
	{
		"LED-Light",
		"LED-Light",
		"Cisco-IP-Phone",
		"LED-Light",
		"Switch",
		"LED-Light",
		"LED-Light"
	};
	
	/**
	 * The last two entries carry the fault cases: the second-to-last gives a WARNING port with a
	 * transmit error and the last a faulty port, so appending an entry shifts which ports show
	 * faults.
	 */
	private static final String[] PROFILE_NAMES = 
	{
		"PHILIPS",
		"PHILIPS",
		"PHILIPS",
		"PHILIPS",
		"SWITCH",
		"PHILIPS",
		"Unclassified Device"
	};
	
	/**
	 * Static fields initialise in declaration order, so these must stay below the profile arrays
	 * that createSwitch reads; placed above them, class loading would fail on a null array. Each
	 * switch is tied to the user name that selects it in getResponse.
	 */
	private static Switch mSwitch1 = createSwitch("cisco", "SKDFJ1231201", "70:10:5C:73:5B:80", "56");
	private static Switch mSwitch2 = createSwitch("admin", "SKDFJ1231202", "70:10:5C:73:5B:81", "79");
	private static Switch mSwitch3 = createSwitch("user",  "SKDFJ1231203", "70:10:5C:73:5B:82", "101");
	
	/**
	 * Points at one of the three static switches, chosen by the last authenticated user name;
	 * being static and public, it is shared by every instance, so hostname, location and power
	 * changes all land on the shared switch.
	 */
	public static Switch mTempSwitch = null;
	private Context mContext = null;
	private String mUserName = null;
	private String mPassword = null;
	private RequestType mType = null;
	private Request mRequest = null;
	
	/**
	 * Builds a switch with fixed hardware, power and credential parameters and eight endpoints on
	 * ports Gi1/0/1 to Gi1/0/8; only the user name, name, base MAC and temperature differ between
	 * the three switches.
	 */
	private static Switch createSwitch(String userName, String name, String macAddress, String temperature) {
		Switch tempSwitch = new Switch();
		tempSwitch.addParam("Base ethernet MAC Address       :", macAddress);
		tempSwitch.setEndPoint("10.100.100.1");
		tempSwitch.addParam("Model number                    :", "WS-C3560CX-12PD-S");
		tempSwitch.addParam("name", name);
		tempSwitch.addParam("SW Version", "15.2(3.0.76)CLI");
		tempSwitch.addParam("Ports", "16");
		tempSwitch.addParam("System Temperature Value:", temperature);
		tempSwitch.addParam("Yellow Threshold :", "75");
		tempSwitch.addParam("Red Threshold    :", "95");
		tempSwitch.setUserName(userName);
		tempSwitch.setRemember(true);
		tempSwitch.setPassword("cisco");
		tempSwitch.setEnablePassword("cisco");
		tempSwitch.addParam("SW Image", "C2960X-UNIVERSALK9-M");
		tempSwitch.addParam("Available:", "240.0(w)");
		tempSwitch.addParam("Used:", "60.0(w)");
		tempSwitch.addParam("Remaining:", "180.0(w)");
		tempSwitch.addParam("uptime is", "2 days 2 hours");
		tempSwitch.addParam("System serial number            :", "FOC1710Z1DM");
		ArrayList<EndPoint> endPointArrayList = new ArrayList<EndPoint>();
		// Even ports (i = 0, 2, 4, 6) get a true endpoint flag and power class 4; odd ports get
		// false and a null class.
		for (int i =0;i<8;i++) {
			EndPoint endpoint = new EndPoint();
			endpoint.addParam("Port_Id", "Gi1/0/" + String.valueOf(i+1));
			endpoint.addParam("IP address", "192.168.1."+ String.valueOf(i+1));
			endpoint.addParam("Endpoints - Total", ((i % 2 ==0) ? true : false) ) ;
			endpoint.addParam("MAC_Address", "c414.3c8b.eaf" + String.valueOf(i));
			endpoint.addParam("power_alloc", "4.1");
			endpoint.addParam("Power Class:", (i % 2 ==0) ? "Class 4" : null);
			endpoint.addParam("H/W revision:", "4");
			endpoint.addParam("F/W revision:", "0.0.0.12");
			endpoint.addParam("S/W revision:", "SCCP 9-3-1-3");
			endpoint.addParam("Location -", "Not specified");
			endpoint.addParam("Device type:", "Endpoint Class III");
			endpoint.addParam("ProfileType", "Default");
            // With seven profile entries, i = 0 to 4 are connected, i = 5 (Gi1/0/6) warns with
            // Xmit-Err, i = 6 (Gi1/0/7) gets status 1 with a faulty error, and i = 7 (Gi1/0/8)
            // falls to the else branch as not connected with no profile.
            if (i < PROFILE_NAMES.length) {
            	endpoint.addParam("Profile Name", PROFILE_TYPES[i]);
            	endpoint.addParam("Device_Name", PROFILE_NAMES[i]);
            	if(i == PROFILE_NAMES.length - 2){
            		endpoint.addParam("Status", Node.Status.WARNING);
            		ArrayList<String> errorList = new ArrayList<String>();
            		errorList.add("Xmit-Err");
            		endpoint.addParam("param_error_list", errorList);
			    }else if(i == PROFILE_NAMES.length - 1){
            	// The status here is the integer 1, not a Node.Status constant.
            	endpoint.addParam("Status", 1);
            	ArrayList<String> errorList = new ArrayList<String>();
        		errorList.add("faulty");
        		endpoint.addParam("param_error_list", errorList);
			    }else{
        		endpoint.addParam("Status", Node.Status.CONNECTED);
        		endpoint.addParam("param_error_list", new ArrayList<String>());
			    }
			}else{
				endpoint.addParam("Status", Node.Status.NOT_CONNECTED);
			}
            endPointArrayList.add(endpoint);      
		}  
		tempSwitch.setEndpointList(endPointArrayList);
		return tempSwitch;
	}

	/**
	 * URL and body are not read; to change what a call returns, set a different request type or
	 * request before calling.
	 */
	@Override
	public Response doGet(Url url) throws Exception {
		return getResponse();
	}

	@Override
	public Response doPost(Url url, Map<String, String> body) throws Exception {
		return getResponse();
	}

	@Override
	public Response doPost(Url url, String body) throws Exception {
		return getResponse();
	}

	@Override
	public Response doPost(Url url, String contentType,
			Object body) throws Exception {
		return getResponse();
	}

	/**
	 * Returns the asset path of the response file for the request type
	 * 
	 * @return the asset path, or null if the request type has no file
	 */
	private String getDebugFilePath() {
		// Only the show-version file is per user, for example
		// wireless_responses/admin/show_version.txt; every other listed type maps to one shared
		// file, and unlisted types return null.
		String path = null;
		switch (mType) {
		case REQUEST_SHOW_VERSION:
			path = "wireless_responses/" + mUserName + "/" + "show_version" + ".txt";
			break;
		case REQUEST_SHOW_COAP_ENDPOINTS:
			path = "wireless_responses/" + "show_coap_endpoints" + ".txt";
			break;
		case REQUEST_SHOW_DEVICE_CLASSIFIER_ATTACHED_DETAILS:
			path = "wireless_responses/" + "show_device_classifier_attached_detail" + ".txt";
			break;
		case REQUEST_SHOW_INTERFACES_ERRORS:
			path = "wireless_responses/" + "show_interfaces_counters_errors" + ".txt";
			break;
		case REQUEST_SHOW_INTERFACES_STATUS:
			path = "wireless_responses/" + "show_interfaces_status" + ".txt";
			break;
		case REQUEST_SHOW_IP_DHCP_BINDING:
			path = "wireless_responses/" + "show_ip_dhcp_binding" + ".txt";
			break;
		case REQUEST_SHOW_POWER_INLINE_POLICE:
			path = "wireless_responses/" + "show_power_inline_police" + ".txt";
			break;
		case REQUEST_SHOW_LOCATION:
			path = "wireless_responses/" + "show_snmp_location" + ".txt";
			break;
		case REQUEST_SHOW_LLDP_NEIGHBOR_DETAIL:
			path = "wireless_responses/" + "show_lldp_neighbor_detail" + ".txt";
			break;
		// processRequest reads this path for REQUEST_SAVE_CONFIG and copies the file as the saved
		// configuration.
		case REQUEST_SAVE_CONFIG:
			path = "wireless_responses/" + "sh_run" + ".txt";
			break;
		default:
			break;
		}
		return path;
	}
	
	private Response getResponse() {
		try {
			// The 500 ms pause mimics network latency; an interrupt only cuts it short and is not
			// passed on.
			Thread.sleep(500);
		} catch(InterruptedException e) {
		}
		String resString = null;
		// TextUtils.equals accepts null, so a missing user name or password falls through to code
		// 401 with a null body.
		int responseCode = 200;
        // Check User Name and password
		if (TextUtils.equals(mUserName, "cisco")
				|| TextUtils.equals(mUserName, "user")
				|| TextUtils.equals(mUserName, "admin")) {
			if (TextUtils.equals(mPassword, "cisco")) {
				try {
					// The switch is reselected only when the user name changes, so repeated calls
					// by one user keep working on the same object; the null check covers the first
					// call, and mUserName is known non-null here.
					if (mTempSwitch == null || !mUserName.equals(mTempSwitch.getUserName()) ) {
						switch (mUserName) {
						case "cisco":
							mTempSwitch = mSwitch1;
							break;
						case "admin":
							mTempSwitch = mSwitch2;
							break;
						case "user":
							mTempSwitch = mSwitch3;
							break;
						}
					}
					// Do nothing if request type is not set
					processRequest();
					// The body becomes empty only if the request applied cleanly. A failed config
					// save gives code 500; any other exception leaves a null body but keeps code 200.
					resString = "";
				} catch (Exception e) {
					Config.error("DEBUG_ERROR", "getResponse ", e);
					if (mType == RequestType.REQUEST_SAVE_CONFIG) {
						responseCode = 500;
					}
				}
			} else {
				// wrong password
				responseCode = 401;
			}
		} else {
			// wrong user name
			responseCode = 401;
		}

		// Example: user admin with password cisco gives code 200, body "" and mTempSwitch set to
		// mSwitch2; a wrong password gives code 401 and a null body.
		Response response = new Response(responseCode, resString);
		return response;
	}

	/**
	 * Applies the effect of the current request to the simulated switch.
	 * 
	 * For example, REQUEST_SHOW_VERSION stores the switch in the database and
	 * REQUEST_SAVE_CONFIG writes the sample configuration to
	 * {@link Config#PATH_SWITCH_CONFIG_FILE}.
	 */
	private void processRequest() {
		// A null type skips all work, so getResponse still returns 200 with an empty body.
		if (mType != null) {
			switch (mType) {
			case REQUEST_SHOW_VERSION:
				// This is to make sure that the switch object went to database.
				SwitchDatabase database = new SwitchDatabase();
				// A new database object is created on each call and initialised with the stored
				// context, so setContext must be called before a show-version request.
				database.initDatabaseComponent(mContext);
				database.addSwitch(mTempSwitch);
				break;
			case REQUEST_SAVE_CONFIG:
				// A missing file name throws here, before any file is touched, and getResponse
				// turns it into code 500.
				String fileName = (String) mRequest
						.getParam(RequestParam.PARAM_CONFIG_FILE_NAME);
				if (fileName == null) {
					throw new IllegalArgumentException("Config file name is not set");
				}
				// Null if the asset is missing. getBytes then throws after the stream is opened,
				// which leaves an empty file and passes the error to getResponse.
				String configFileContents = getResponseString(getDebugFilePath());
				// The config folder is created when absent; the file inside is overwritten and is
				// named after the request's file name plus .txt.
				File configFolder = new File(Config.PATH_SWITCH_CONFIG_FILE);
				if (!configFolder.exists()) {
					configFolder.mkdirs();
				}
				File confFile = new File(configFolder, fileName + ".txt");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(confFile);
					// getBytes uses the platform default charset.
					fos.write(configFileContents.getBytes());
					fos.flush();
				} catch (Exception e) {
					Config.error("","Exception ",e);
					// Rethrowing as unchecked lets the error reach getResponse, which sets code
					// 500 for this request type; the finally block still closes the stream.
					throw new RuntimeException(e);
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						Config.error("","Exception ",e);					
					}
				}
				break;
			case REQUEST_SET_HOSTNAME:
				String hostname = (String)mRequest.getParam(RequestParam.PARAM_HOSTNAME);
				// Overwrites the name set by createSwitch; since the switch is static, the new
				// name stays for later calls and other instances.
				mTempSwitch.addParam("name", hostname);
				break;
			case REQUEST_SET_LOCATION:
				String location = (String)mRequest.getParam(RequestParam.PARAM_LOCATION);
				// Stored under switch_location, a key createSwitch does not set, so it is absent
				// until the first location request.
				mTempSwitch.addParam("switch_location", location);
				break;
			case REQUEST_POWER_INLINE:
				String portId = (String) mRequest.getParam(RequestParam.PARAM_PORT_ID);
				int state = (Integer)mRequest.getParam(RequestParam.PARAM_POWER_STATE);
				// A probe endpoint holding only Port_Id is passed to indexOf, which compares it
				// with the list through EndPoint's equals; an unmatched port gives -1, so get
				// throws and getResponse returns a null body.
				EndPoint tempEndpoint = new EndPoint();
				tempEndpoint.addParam("Port_Id", portId);
				int index = mTempSwitch.getEndpointList().indexOf(tempEndpoint);
				// The profile slot comes from the last segment of the port id: Gi1/0/6 parses to 6
				// and pin becomes 5, the warning slot, while Gi1/0/8 gives pin 7, past the arrays,
				// so that port is left unchanged.
				String indexStr = portId.substring(portId.lastIndexOf("/") + 1);
				int pin = Integer.parseInt(indexStr);
				EndPoint endpoint = mTempSwitch.getEndpointList().get(index);
				pin--;
				if(pin < PROFILE_NAMES.length){
                    // Power on restores the same profile and status createSwitch gives that port;
                    // any other state clears the profile and marks the port not connected with an
                    // empty error list.
                    if(state == Node.PowerState.POWER_ON){
                    	endpoint.addParam("Profile Name", PROFILE_TYPES[pin]);
                    	endpoint.addParam("Device_Name", PROFILE_NAMES[pin]);
                    	if(pin == PROFILE_NAMES.length - 2){
                    		endpoint.addParam("Status", Node.Status.WARNING);
                    		ArrayList<String> errorList = new ArrayList<String>();
                    		errorList.add("Xmit-Err");
                    		endpoint.addParam("param_error_list", errorList);
        			    }else if(pin == PROFILE_NAMES.length - 1){
                    	endpoint.addParam("Status", 1);
                    	ArrayList<String> errorList = new ArrayList<String>();
                		errorList.add("faulty");
                		endpoint.addParam("param_error_list", errorList);
        			    }else{
                		endpoint.addParam("Status", Node.Status.CONNECTED);
                		endpoint.addParam("param_error_list", new ArrayList<String>());
        			    }
                    }else{
                    	endpoint.addParam("Profile Name", null);
                    	endpoint.addParam("Device_Name", null);
                    	endpoint.addParam("Status", Node.Status.NOT_CONNECTED);
                    	endpoint.addParam("param_error_list", new ArrayList<String>());
                    }
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void initConnection(boolean bypassSSL) {

	}

	@Override
	public void setAuthentication(String userName, String password) {
		// Stored as given; the check against the fixed accounts happens later, on each request in
		// getResponse.
		mUserName = userName;
		mPassword = password;
	}

	@Override
	public void setAuthentication(String authHeader) {
		// Nothing to be done here
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void setRequestType(RequestType requestType) {
		mType = requestType;
	}

	@Override
	public void setRequestMessage(Request inputRequest) {
		mRequest = inputRequest;
	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		// Nothing to be done here
	}

	/**
	 * Returns the response string, given the file name.
	 * 
	 * @param fileName asset path of the response file
	 * @return the file contents, or null if it could not be read
	 */
	private String getResponseString(String fileName) {
		String res = null;
		try {
			// Only IOException is turned into a null result; any other exception propagates to
			// processRequest and on to getResponse.
			res = HtmlReportUtility.readFileFromAsset(mContext, fileName);
		} catch (IOException e) {
			
		}
		return res;
	}
}
