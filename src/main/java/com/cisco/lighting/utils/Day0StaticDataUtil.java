/*
 * Supplies fixed demo data through one lazily created shared instance. Its constructor turns the
 * endpointList table into three EndPoint objects inside one SwitchReport, and that report is kept
 * for the life of the instance. The project, device and interface lists are rebuilt on every call.
 * projectName and newProject are plain settable fields, so every caller of getInstance reads and
 * writes the same values.
 */
package com.cisco.lighting.utils;

import android.content.Context;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.SwitchInterface;
import com.cisco.lighting.controller.model.SwitchReport;

import java.util.ArrayList;
import java.util.List;

public class Day0StaticDataUtil {

    /**
     * Created on the first getInstance call and reused afterwards, which is what lets projectName
     * and newProject be shared between callers.
     */
    private static Day0StaticDataUtil instance = null;
    private String[] failureReasons = {"Cable error", "inadequate power", "Device version incompatible"};
    private ArrayList<SwitchReport> switchReportArrayList;
    private String projectName;
    private Project newProject;


    /**
     * Rows are positional, and createEndPointList reads only columns 0, 1, 6, 7, 11, 12, 13, 14
     * and 15. For example, the second row becomes port Gi1/0/5, status 1, MAC c414.3c8b.f2e3,
     * device PHILIPS, power_alloc 2.4 and power_state 1.
     */
    private String[][] endpointList = {
            {"Gi1/0/10", "0", "200", "auto", "auto",
                    "10/100/1000BaseTX", "1040.f39a.4354", "null",
                    "10", "0", "M", "Default", "Apple-Device",
                    "APPLE", "n/a", "0", "18"},
            {"Gi1/0/5", "1", "200", "a-full", "a-1000",
                    "10/100/1000BaseTX", "c414.3c8b.f2e3", "null", "45",
                    "1", "C     M", "Default", "LED-Light",
                    "PHILIPS", "2.4", "1", "0"},
            {"Gi1/0/9", "1", "200", "a-full", "a-1000",
                    "10/100/1000BaseTX", "c414.3c8b.eafc", "null", "45",
                    "1", "C     M", "Default", "LED-Light",
                    "PHILIPS", "2.2", "1", "0"}};
    /**
     * name and date are parallel arrays: getProjectList pairs them by index and loops to
     * name.length, so date must have at least as many entries.
     */
    private final String[] name = {"Cisco_BLDG07-03", "Cisco_BLDG07-01", "Cisco_BLDG07-02", "Cisco_BLDG07-04"};
    private final String[] date = {"Feb 19, 2016 | 09 AM", "Feb 15, 2016 | 11 AM", "Feb 13, 2016 | 02 PM", "Jan 26, 2016 | 04 PM"};

    /**
     * The snapshot is built only here, so every getSwitchReportArrayList call returns this same
     * list.
     */
    private Day0StaticDataUtil() {
        switchReportArrayList = createSnapshotReportData();
    }

    public static Day0StaticDataUtil getInstance() {
        if (instance == null)
            instance = new Day0StaticDataUtil();

        return instance;
    }

    public String[] getFailureReasons() {
        return failureReasons;
    }

    /**
     * Returns the stored list itself, so any change a caller makes is seen by every other caller.
     */
    public ArrayList<SwitchReport> getSwitchReportArrayList() {
        return switchReportArrayList;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Project getNewProject() {
        return newProject;
    }

    public void setNewProject(Project newProject) {
        this.newProject = newProject;
    }

    private ArrayList<SwitchReport> createSnapshotReportData() {

        ArrayList<SwitchReport> switchReportList = new ArrayList<>();

        SwitchReport switchReport = new SwitchReport();
        // The padding and colon are part of these keys, so lookups must use the same padded text.
        switchReport.addParam("Base ethernet MAC Address" + "       :", "70:10:5C:73:5B:80");
        switchReport.setEndPoint("10.100.100.1");
        switchReport.addParam("switch_location", "Cisco Bangalore");
        switchReport.addParam("Model number" + "                    :",
                "WS-C3560CX-12PD-S");
        switchReport.addParam("name", "coap_sw_2");
        switchReport.setProfileName("SSID_Debug");
        switchReport.addParam("SW Version", "15.2(3.0.76)CLI");
        // Backdates the report by 238748939 ms, about 66.3 hours before construction.
        switchReport.setReportTime(System.currentTimeMillis() - 238748939L);
        switchReport.setEndpointList(createEndPointList());

        switchReportList.add(switchReport);


        return switchReportList;
    }

    private ArrayList<EndPoint> createEndPointList() {
        ArrayList<EndPoint> list = new ArrayList<EndPoint>();

        // The bound of 3 is fixed and must match the number of rows in endpointList, so adding a
        // row also means raising it.
        for (int j = 0; j < 3; j++) {
            EndPoint endpointReport = new EndPoint();
            // Column 7 holds the text "null", not a null reference.
            endpointReport.addParam("IP address", endpointList[j][7]);
            endpointReport.addParam("MAC_Address",
                    endpointList[j][6]);
            endpointReport.addParam("Device_Name",
                    endpointList[j][13]);
            endpointReport.addParam("Port_Id",
                    endpointList[j][0]);
            endpointReport.addParam("power_alloc",
                    endpointList[j][14]);
            endpointReport.addParam("power_state",
                    Integer.valueOf(endpointList[j][15]));
            endpointReport.addParam("Profile Name", endpointList[j][12]);
            endpointReport.addParam("ProfileType", endpointList[j][11]);
            endpointReport.addParam("Status",
                    Integer.valueOf(endpointList[j][1]));
            list.add(endpointReport);
        }
        return list;
    }


    /**
     * Returns six identical entries made from the switch_name string resource with "BT_" in front,
     * so it needs a Context whose resources define that string.
     */
    public List<String> getDeviceList(Context c) {
        List<String> deviceList = new ArrayList<String>();
        String name = "BT_" + c.getResources().getString(R.string.switch_name);
        deviceList.add(name);
        deviceList.add(name);
        deviceList.add(name);
        deviceList.add(name);
        deviceList.add(name);
        deviceList.add(name);
        return deviceList;
    }

    public ArrayList<Project> getProjectList() {
        // Builds new Project objects on every call, so edits to one result never reach the next.
        ArrayList<Project> projectList = new ArrayList<>();
        Project p;
        for (int i = 0; i < name.length; i++) {
            p = new Project();
            p.setProjectName(name[i]);
            p.setDate(date[i]);
            projectList.add(p);
        }

        return projectList;
    }


    /**
     * Returns eight default-constructed SwitchInterface objects and sets no fields on them.
     */
    public List<SwitchInterface> getSwitchInterfaceList() {
        List<SwitchInterface> list = new ArrayList<>();

        list.add(new SwitchInterface());
        list.add(new SwitchInterface());
        list.add(new SwitchInterface());
        list.add(new SwitchInterface());
        list.add(new SwitchInterface());
        list.add(new SwitchInterface());
        list.add(new SwitchInterface());
        list.add(new SwitchInterface());

        return list;
    }
}
