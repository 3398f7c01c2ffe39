/*
 * Serializes a list of switch reports into one XML document held in memory, then writes it to a
 * file under the public DCIM directory and logs the file size and the time taken. createXmlFile
 * walks each report and writes its switch fields as child elements. It then nests one interface
 * element per endpoint, with that endpoint's fields and an optional error list. getTestOutputFile
 * fixes the output location. deleteOtherXmlFiles removes .xml files from that same directory, so
 * calling it after createXmlFile also deletes the report just written.
 */
package com.cisco.lighting.manager.wireless;

import android.os.Environment;
import android.util.Xml;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.SwitchReport;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * XMLWriter utility class
 *
 */
public class XMLWriter {
	/**
	 * Empty namespace passed to every startTag and endTag, so elements are written without a
	 * namespace prefix.
	 */
	public static final String NAME_SPACE = "";

	// Tags and attributes for the file:
	public static final String TAG_SWITCH_REPORT_LIST = "switchReportList";
	public static final String TAG_SWITCH_REPORT = "switchReport";
	public static final String TAG_SWITCH_REPORT_TIME = "timestamp";
	/**
	 * Same element name as TAG_IPADDRESS: the switch-level ipAddress is a direct child of
	 * switchReport, while the endpoint one sits inside interface.
	 */
	public static final String TAG_ENDPOINT = "ipAddress";
	/**
	 * Used for both the switch's Ports value and each endpoint's type, so a type element appears
	 * at both levels.
	 */
	public static final String TAG_ENDPOINTTYPE = "type";
	public static final String TAG_SWITCHPROFILENAME = "profileName";
	public static final String TAG_SWITCHMACADDRESS = "macaddress";
	public static final String TAG_SWITCHSERIALNO = "serialNumber";
	public static final String TAG_PORTS = "type";
	public static final String TAG_SWITCHLOCATION = "switchLocation";
	public static final String TAG_SWITCHUPTIME = "uptime";
	public static final String TAG_SWITCHNAME = "name";
	public static final String TAG_MODEL = "model";
	public static final String TAG_SOFTWAREIMAGE = "softwareImage";
	public static final String TAG_SOFTWAREVERSION = "softwareVersion";

	public static final String TAG_INTERFACE_LIST = "interfaces";
	public static final String TAG_INTERFACE = "interface";
	public static final String TAG_IPADDRESS = "ipAddress";
	public static final String TAG_MACADDRESS = "macaddress";
	public static final String TAG_PROFILETYPE = "profileType";
	public static final String TAG_PROFILENAME = "profileName";
	public static final String TAG_DEVICENAME = "deviceName";
	public static final String TAG_HWREVISION = "hwRevision";
	public static final String TAG_FMREVISION = "fmRevision";
	public static final String TAG_SWREVISION = "swRevision";
	public static final String TAG_LOCATION = "location";
	public static final String TAG_POWER = "power";
	public static final String TAG_STATUS = "status";
	public static final String TAG_PORTID = "portid";

	public static final String TAG_ERRORS = "errorList";
	public static final String TAG_ERROR = "error";
	/**
	 * Prefix for the debug log lines below.
	 */
	private static final String TAG = "XMLWriter - ";

	/**
	 * Builds the whole document in a StringWriter before touching the file, so an IOException
	 * during serialization leaves no file behind. The file name carries the report count, and an
	 * existing file of that name is overwritten.
	 */
	public static void createXmlFile(ArrayList<SwitchReport> mSwitchReportList) {

		long time = System.currentTimeMillis();

		// Null or empty input returns before any file work or timing log, so nothing is written
		// and nothing is logged.
		if (mSwitchReportList == null || mSwitchReportList.isEmpty()) {
			return;
		}
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Writes the XML declaration with encoding UTF-8 and standalone set to true.
			serializer.startDocument("UTF-8", true);
			serializer.startTag(NAME_SPACE, TAG_SWITCH_REPORT_LIST);
			for (SwitchReport switchReport : mSwitchReportList) {
				serializer.startTag(NAME_SPACE, TAG_SWITCH_REPORT);
				serializer.startTag(NAME_SPACE, TAG_SWITCH_REPORT_TIME);
				serializer
						.text(String.valueOf(switchReport.getReportTime()));
				serializer.endTag(NAME_SPACE, TAG_SWITCH_REPORT_TIME);
				// peer-address
				serializer.startTag(NAME_SPACE, TAG_ENDPOINT);
				serializer.text(switchReport.getEndPoint());
				serializer.endTag(NAME_SPACE, TAG_ENDPOINT);
				// Switch Details
				// profile name
				serializer.startTag(NAME_SPACE, TAG_SWITCHPROFILENAME);
				serializer.text(switchReport.getSwitchProfileName());
				serializer.endTag(NAME_SPACE, TAG_SWITCHPROFILENAME);
				// model
				serializer.startTag(NAME_SPACE, TAG_MODEL);
				serializer.text(switchReport.getSwitchModel());
				serializer.endTag(NAME_SPACE, TAG_MODEL);

				// type
				serializer.startTag(NAME_SPACE, TAG_ENDPOINTTYPE);
				// The Ports entry of the report's parameter map is cast to String. A value of
				// another type throws ClassCastException, which the IOException handler below does
				// not catch.
				serializer.text((String) switchReport.getParam("Ports"));
				serializer.endTag(NAME_SPACE, TAG_ENDPOINTTYPE);

				// softwareImage
				serializer.startTag(NAME_SPACE, TAG_SOFTWAREIMAGE);
				// Same cast rule applies to the SW Image entry.
				serializer.text((String) switchReport.getParam("SW Image"));
				serializer.endTag(NAME_SPACE, TAG_SOFTWAREIMAGE);

				// softwareVersion
				serializer.startTag(NAME_SPACE, TAG_SOFTWAREVERSION);
				serializer.text(switchReport.getSwitchSoftwareVersion());
				serializer.endTag(NAME_SPACE, TAG_SOFTWAREVERSION);

				// switchLocation
				serializer.startTag(NAME_SPACE, TAG_SWITCHLOCATION);
				serializer.text(switchReport.getSwitchLocation());
				serializer.endTag(NAME_SPACE, TAG_SWITCHLOCATION);

				// Switch name
				serializer.startTag(NAME_SPACE, TAG_SWITCHNAME);
				serializer.text(switchReport.getSwitchName());
				serializer.endTag(NAME_SPACE, TAG_SWITCHNAME);

				// uptime
				serializer.startTag(NAME_SPACE, TAG_SWITCHUPTIME);
				serializer.text(switchReport.getSwitchUptime());
				serializer.endTag(NAME_SPACE, TAG_SWITCHUPTIME);

				// macaddress
				serializer.startTag(NAME_SPACE, TAG_SWITCHMACADDRESS);
				serializer.text(switchReport.getSwitchMacAddress());
				serializer.endTag(NAME_SPACE, TAG_SWITCHMACADDRESS);

				// Serial Number
				serializer.startTag(NAME_SPACE, TAG_SWITCHSERIALNO);
				serializer.text(switchReport.getSwitchSerialNumber());
				serializer.endTag(NAME_SPACE, TAG_SWITCHSERIALNO);

				ArrayList<EndPoint> endpoints = switchReport
						.getEndpointList();
				// The interfaces wrapper is written only when the report has at least one
				// endpoint; with a null or empty list the report ends right after serialNumber.
				if (endpoints != null && !endpoints.isEmpty()) {
					serializer.startTag(NAME_SPACE, TAG_INTERFACE_LIST);
					for (EndPoint endpoint : endpoints) {

						serializer.startTag(NAME_SPACE, TAG_INTERFACE);
						// ip
						serializer.startTag(NAME_SPACE, TAG_IPADDRESS);
						serializer.text(endpoint.getIPAddress());
						serializer.endTag(NAME_SPACE, TAG_IPADDRESS);

						// macaddress
						serializer.startTag(NAME_SPACE, TAG_MACADDRESS);
						serializer.text(endpoint.getMacAddress());
						serializer.endTag(NAME_SPACE, TAG_MACADDRESS);

						// portid
						serializer.startTag(NAME_SPACE, TAG_PORTID);
						serializer.text(endpoint.getPortId());
						serializer.endTag(NAME_SPACE, TAG_PORTID);
						// profile type
						serializer.startTag(NAME_SPACE, TAG_PROFILETYPE);
						serializer.text(endpoint.getProfileType());
						serializer.endTag(NAME_SPACE, TAG_PROFILETYPE);
						// profile name
						serializer.startTag(NAME_SPACE, TAG_PROFILENAME);
						serializer.text(endpoint.getProfileName());
						serializer.endTag(NAME_SPACE, TAG_PROFILENAME);
						// device name
						serializer.startTag(NAME_SPACE, TAG_DEVICENAME);
						serializer.text(endpoint.getDeviceName());
						serializer.endTag(NAME_SPACE, TAG_DEVICENAME);
						// power
						serializer.startTag(NAME_SPACE, TAG_POWER);
						serializer.text(endpoint.getPower());
						serializer.endTag(NAME_SPACE, TAG_POWER);
						// device hardware revision
						serializer.startTag(NAME_SPACE, TAG_HWREVISION);
						serializer
								.text(endpoint.getHardwareRevision());
						serializer.endTag(NAME_SPACE, TAG_HWREVISION);
						// device firmware revision
						serializer.startTag(NAME_SPACE, TAG_FMREVISION);
						serializer
								.text(endpoint.getFirmwareRevision());
						serializer.endTag(NAME_SPACE, TAG_FMREVISION);
						// device software revision
						serializer.startTag(NAME_SPACE, TAG_SWREVISION);
						serializer
								.text(endpoint.getSoftwareRevision());
						serializer.endTag(NAME_SPACE, TAG_SWREVISION);
						// location
						serializer.startTag(NAME_SPACE, TAG_LOCATION);
						serializer.text(endpoint.getLocation());
						serializer.endTag(NAME_SPACE, TAG_LOCATION);
						// type
						serializer.startTag(NAME_SPACE, TAG_ENDPOINTTYPE);
						serializer.text(endpoint.getEndpointType());
						serializer.endTag(NAME_SPACE, TAG_ENDPOINTTYPE);
						// status
						serializer.startTag(NAME_SPACE, TAG_STATUS);
						// The connected status is turned into text through EndPoint's static
						// getStatus before being written.
						serializer.text(EndPoint.getStatus(endpoint.getConnectedStatus()));
						serializer.endTag(NAME_SPACE, TAG_STATUS);

						// Error Lines
						int size = (Integer) endpoint.getParam("param_error_list");
						// The Integer stored under param_error_list is unboxed above, so it must
						// be present. With 0 the errorList element is left out; otherwise every
						// string from getErrorList becomes one error element, in list order.
						if (size > 0) {
							serializer.startTag(NAME_SPACE, TAG_ERRORS);
							ArrayList<String> erroList = endpoint
									.getErrorList();
							for (String string : erroList) {
								serializer.startTag(NAME_SPACE, TAG_ERROR);
								serializer.text(string);
								serializer.endTag(NAME_SPACE, TAG_ERROR);
							}
							serializer.endTag(NAME_SPACE, TAG_ERRORS);
						}
						serializer.endTag(NAME_SPACE, TAG_INTERFACE);
					}
					serializer.endTag(NAME_SPACE, TAG_INTERFACE_LIST);
				}

				serializer.endTag(NAME_SPACE, TAG_SWITCH_REPORT);
			}
			serializer.endTag(NAME_SPACE, TAG_SWITCH_REPORT_LIST);
			serializer.endDocument();

			// The name depends only on the count: two calls with three reports each both target
			// sample_report_3.xml.
			File file = getTestOutputFile("sample_report_" + mSwitchReportList.size()); // for testing
			// If the DCIM subdirectory is missing, createNewFile throws IOException and the catch
			// below logs it. If the file already exists it returns false, and the stream opened
			// next truncates the file.
			file.createNewFile();
			FileOutputStream fileos = null;
			fileos = new FileOutputStream(file);
			try {
				// The whole document is turned into bytes at once, using the platform default
				// charset.
				fileos.write(writer.toString().getBytes());
				fileos.flush();
			} finally {
				// Closing in finally releases the file even if write or flush fails; that
				// IOException still reaches the outer catch.
				fileos.close();
			}

			// Length is read after close, so it reflects the bytes actually flushed.
			Config.debug(TAG, "File Size : " + file.length());
		} catch (IOException e) {
			// Serializer and file I/O failures are logged and swallowed, so the caller gets no
			// signal.
			Config.error("", "exception ", e);
		}

		// Elapsed milliseconds cover serialization and the file write, and are logged even after a
		// caught IOException.
		long i = System.currentTimeMillis() - time;
		Config.debug(TAG, "Time taken " + String.valueOf(i));
	}

	/**
	 * Resolves name plus .xml inside a fixed subdirectory of the public DCIM directory; it does
	 * not create that directory.
	 */
	private static File getTestOutputFile(String name) {
		return new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/jdoe",
				name + ".xml");
	}
	
	/**
	 * Works on the same directory getTestOutputFile writes to; any exception is logged rather than
	 * thrown.
	 */
	public static void deleteOtherXmlFiles(){
		try {
			File xmlDirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + 
					"/jdoe");
			if(xmlDirPath.exists() && xmlDirPath.isDirectory()){				
				File[] file = xmlDirPath.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						// Matches .xml anywhere in the name, so a name such as a.xml.bak is
						// deleted too.
						return file.getName().contains(".xml");
					}
				});
				
				for(int i = 0; i < file.length; i++){
					// A failed delete is not reported; the loop simply moves on to the next file.
					file[i].delete();
				}
			}
		} catch (Exception e) {
			Config.error("", "Exception while delete ", e);
		}
	}
}
