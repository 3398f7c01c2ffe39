/*
 * Shows one snapshot as a list with the switch report first and its endpoints after it, plus an
 * email action for that report. onActivityCreated chooses the host from param_from_project, sets
 * the title and home button, and reads the SwitchReport from the param_in_object argument. Tapping
 * email builds a ReportHolder for this snapshot. If the project has email addresses, the host
 * sends it as TYPE_SEND_REPORT; otherwise ProjectSettingActivity is opened with it.
 */
package com.cisco.lighting.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.SnapshotDetailAdapter;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.ReportHolder;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.widgets.RobotoTextView;

import java.util.ArrayList;

/**
 * This fragment will show the details about the single snapshot which contains all the switch related information and
 * endpoint information.
 * 
 */
public class SnapshotDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * The same string is used as the back stack name in SettingsFragment.launchNewScreen.
     */
    public static final String TAG = "SnapshotDetailActivity";

    private Button emailBtn;

    private SwitchReport mSwitchReport;
    private View rootView;

    /**
     * Saved in onActivityCreated so onClick casts to the same host type.
     */
    private boolean isCalledFromProject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_snapshot_details, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // True means DeviceListActivity hosts this fragment and false means SwitchInfoActivity; a
        // mismatch throws ClassCastException in both places that cast.
        isCalledFromProject = getArguments().getBoolean("param_from_project");
        CiscoBaseActivity activity;
        if(isCalledFromProject){
            activity =
                    ((DeviceListActivity) getActivity()).getParentActivity();
            activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
        }else{
            activity = ((SwitchInfoActivity) getActivity()).getParentActivity();
            activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);
        }
        getActivity().setTitle(
                activity.mMessageController.getConnectedProject().getProjectName() + " : "
                        + getActivity().getResources().getString(R.string.action_snapshots));
        mSwitchReport = (SwitchReport) getArguments().getSerializable("param_in_object");
        // With no report argument nothing below is set up: the list gets no adapter and the email
        // button no listener.
        if (mSwitchReport != null) {
            ListView listView = (ListView) rootView.findViewById(R.id.snapshot_details_list_view);

            emailBtn = (Button) rootView.findViewById(R.id.snapshot_email_button);
            emailBtn.setTypeface(RobotoTextView.robotoRegular);
            emailBtn.setOnClickListener(this);

            // Builds Node list
            ArrayList<Node> nodeArrayList = new ArrayList<Node>();
            // The switch report is the first row and its endpoints follow, so position 0 is the
            // switch; this works because SwitchReport is a Node.
            nodeArrayList.add(mSwitchReport);
            nodeArrayList.addAll(mSwitchReport.getEndpointList());

            SnapshotDetailAdapter mSnapshotDetailAdapter = new SnapshotDetailAdapter(getActivity(), nodeArrayList);
            listView.setEmptyView(rootView.findViewById(R.id.snapshot_list_empty_view));
            listView.setAdapter(mSnapshotDetailAdapter);

            // A report with no endpoints cannot be emailed, though the switch row is still listed.
            if (mSwitchReport.getEndpointList().size() == 0) {
                emailBtn.setEnabled(false);
            }
        }
    }

    /**
     * This will launch the project setting screen with the snapshot report.
     */
    private void launchSettingsScreen() {
        Intent intent = new Intent(getActivity(), ProjectSettingActivity.class);
        // Passes the settings screen the same holder that would otherwise have been mailed.
        ReportHolder reportHolder = generateReportHolder();

        intent.putExtra("param_in_object", reportHolder);

        startActivity(intent);
    }

    /**
     * This will generate the object which will hold the snapshot related data which is required to send a report.
     */
    private ReportHolder generateReportHolder() {
        // Built fresh on each call, so the notes flag reflects the checkbox at the moment of the
        // tap.
        ReportHolder reportHolder = new ReportHolder();
        ArrayList<SwitchReport> reportList = new ArrayList<SwitchReport>();
        reportList.add(mSwitchReport);

        reportHolder.setSnapshots(reportList);
        // Marked as not a project report, since it holds only this one snapshot.
        reportHolder.setProjectReport(false);

        CheckBox addNotescheckbox = (CheckBox) rootView.findViewById(R.id.snapshot_with_notes);
        reportHolder.setAddNotes(addNotescheckbox.isChecked());

        return reportHolder;
    }

    @Override
    public void onClick(View v) {
        if (v == emailBtn) {
            CiscoBaseActivity activity;
            if(isCalledFromProject){
                activity =
                        ((DeviceListActivity) getActivity()).getParentActivity();
            }else{
                activity = ((SwitchInfoActivity) getActivity()).getParentActivity();
            }
            String emails[] = activity.mMessageController.getConnectedProject().getEmailIds();
            // A null or empty address list opens the settings screen instead of sending.
            if ((emails != null) && (emails.length > 0)) {
                ReportHolder reportHolder = generateReportHolder();
                activity.sendReportMailMessage(MessageType.TYPE_SEND_REPORT, reportHolder);
            } else {
                launchSettingsScreen();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any open soft keyboard as the view goes away.
        Utils.hideKeyboard(getActivity());
    }
}
