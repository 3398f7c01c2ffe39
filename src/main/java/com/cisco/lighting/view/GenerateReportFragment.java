/*
 * Requests a project report from the parent activity on creation, then shows it when setData
 * receives it, and lets the user email it. The param_from_project argument decides which host
 * activity type is cast to and which home button state is set. setData flattens each SwitchReport
 * followed by its endpoints into one node list for GenerateReportAdapter and sums failure and
 * total counts. The email button sends a ReportHolder when the project has email addresses, and
 * otherwise opens the project settings screen with that holder.
 */
package com.cisco.lighting.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.GenerateReportAdapter;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.ReportHolder;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.widgets.RobotoTextView;

import java.util.ArrayList;

public class GenerateReportFragment extends BaseFragment implements View.OnClickListener {

    private ListView listView;
    private Button emailBtn;
    private TextView failedCountView;
    private TextView totalCountView;
    /**
     * Read from the arguments; onFragmentCreated and onClick both cast the host to the matching
     * activity type.
     */
    private boolean isCalledFromProject;
    /**
     * Null until setData receives a report; generateReportHolder passes it on as it is.
     */
    private ArrayList<SwitchReport> reportList;

    @Override
    public int getViewId() {
        return R.layout.activity_project_report;
    }

    @Override
    public void onFragmentCreated() {

        listView = (ListView) rootView.findViewById(R.id.report_details_list_view);
        emailBtn = (Button) rootView.findViewById(R.id.report_email_button);
        emailBtn.setTypeface(RobotoTextView.robotoRegular);
        emailBtn.setOnClickListener(this);

        View countView = rootView.findViewById(R.id.count_view);
        failedCountView = (TextView) countView.findViewById(R.id.failed_count);
        totalCountView = (TextView) countView.findViewById(R.id.total_count);

        isCalledFromProject = getArguments().getBoolean("param_from_project");
        CiscoBaseActivity parent;
        if (isCalledFromProject) {
            //request from projects screen
            parent = ((DeviceListActivity) getActivity()).getParentActivity();
            parent.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
            parent.sendMessage(MessageType.TYPE_GENERATE_REPORT);
        } else {
            parent = ((SwitchInfoActivity) getActivity()).getParentActivity();
            parent.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);
            parent.sendMessage(MessageType.TYPE_GENERATE_REPORT);
        }

        getActivity().setTitle(parent.mMessageController.getConnectedProject().getProjectName() + " : " + getActivity().getResources().getString(R.string.action_generate_report));

    }

    /**
     * Passes the current report to the settings screen under the same "param_in_object" key other
     * screens read.
     */
    private void launchSettingsScreen() {
        Intent intent = new Intent(getActivity(), ProjectSettingActivity.class);
        ReportHolder reportHolder = generateReportHolder();
        intent.putExtra("param_in_object", reportHolder);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_email_button) {
            CiscoBaseActivity activity;
            if (isCalledFromProject) {
                activity = ((DeviceListActivity) getActivity()).getParentActivity();
            } else {
                activity = ((SwitchInfoActivity) getActivity()).getParentActivity();
            }
            // A null or empty address array opens the settings screen instead of sending.
            String[] emails = activity.mMessageController.getConnectedProject().getEmailIds();
            if (emails != null && emails.length > 0) {
                activity.sendReportMailMessage(MessageType.TYPE_SEND_REPORT, generateReportHolder());
            } else {
                launchSettingsScreen();
            }
        }
    }

    /**
     * Acts only on TYPE_GENERATE_REPORT once the view exists; the unchecked cast expects the
     * message to be an ArrayList of SwitchReport.
     */
    public void setData(MessageType type, Object message) {
        if (rootView != null && type == MessageType.TYPE_GENERATE_REPORT) {

            reportList = (ArrayList<SwitchReport>) message;
            if (!reportList.isEmpty()) {
                emailBtn.setVisibility(View.VISIBLE);
                rootView.findViewById(android.R.id.empty).setVisibility(View.GONE);

                int failedCount = 0;
                int totalCount = 0;
                int numberOfSwitch = reportList.size();
                // Each switch is followed by its endpoints, e.g. switches with 3 and 2 endpoints
                // give 7 nodes: S1, e, e, e, S2, e, e.
                ArrayList<Node> nodes = new ArrayList<>();
                for (SwitchReport report : reportList) {
                    nodes.add(report);
                    nodes.addAll(report.getEndpointList());
                    // Counts add up across switches, e.g. failures 1 and 2 with totals 3 and 2
                    // show 3 failed out of 5.
                    failedCount += report.getEndpointFailureCount();
                    totalCount += report.getTotalCount();
                }

                failedCountView.setText(String.valueOf(failedCount));
                totalCountView.setText(String.valueOf(totalCount));

                GenerateReportAdapter concatenatedReportAdapter = new GenerateReportAdapter(getActivity(),
                        nodes);
                listView.setEmptyView(rootView.findViewById(R.id.report_list_empty_view));
                listView.setAdapter(concatenatedReportAdapter);

                // disable e-mailing the report if there is nothing to report
                if (totalCount == 0) {
                    emailBtn.setEnabled(false);
                }
                TextView textView = (TextView) rootView.findViewById(R.id.configuredSwitchesCount);
                // The singular string is used only when there is exactly one switch.
                textView.setText(numberOfSwitch == 1 ? getString(R.string.report_switch_conf, numberOfSwitch) : getString(R.string.report_switches_conf, numberOfSwitch));
                TextView dateView = (TextView) rootView.findViewById(R.id.dateTV);
                // Shows the time the report was displayed, not when it was generated.
                dateView.setText(Utils.getDate(System.currentTimeMillis(), "MMM dd, yyyy | hh:mm a"));
            } else {
                emailBtn.setVisibility(View.GONE);
                rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Built fresh on each use, so the notes flag reflects the checkbox at the moment of sending.
     */
    private ReportHolder generateReportHolder() {
        ReportHolder reportHolder = new ReportHolder();
        reportHolder.setSnapshots(reportList);
        reportHolder.setProjectReport(true);
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.report_with_notes);
        reportHolder.setAddNotes(checkBox.isChecked());
        return reportHolder;
    }
}
