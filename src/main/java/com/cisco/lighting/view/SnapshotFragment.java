/*
 * Lists saved snapshot reports, opens one in a detail fragment when its row is tapped, and sends
 * the checked ones as an email report. On creation it binds the views, picks the empty-list text
 * from the "param_from_project" argument, sets the home button and sends TYPE_GET_SNAPSHOTS
 * through the parent activity. The list stays on its empty view until setListAdapter supplies
 * reports. The same flag decides the host cast: DeviceListActivity when true, SwitchInfoActivity
 * otherwise; any other host throws ClassCastException.
 */
package com.cisco.lighting.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.SnapshotListAdapter;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.ReportHolder;
import com.cisco.lighting.controller.model.SwitchReport;

import java.util.ArrayList;

public class SnapshotFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SnapshotFragment";
    private ListView listView;
    /**
     * Null until setListAdapter runs; onClick checks for that, and row clicks can only happen once
     * an adapter has supplied rows.
     */
    private SnapshotListAdapter snapshotListAdapter;
    private Button email_report;
    /**
     * Read once from the arguments; it drives the empty text, the host cast, the home button
     * target and the flag passed on to the detail fragment.
     */
    private boolean isCalledFromProject;

    @Override
    public int getViewId() {
        return R.layout.activity_snapshot_list;
    }

    @Override
    public void onFragmentCreated() {
        listView = ((ListView) rootView.findViewById(R.id.listview));
        email_report = ((Button) rootView.findViewById(R.id.email_report));
        email_report.setOnClickListener(this);

        final TextView emptyView = (TextView)rootView.findViewById(android.R.id.empty);

        // A missing key reads as false, so the fragment then behaves as opened from a switch.
        isCalledFromProject = getArguments().getBoolean("param_from_project");
        if (isCalledFromProject) {
            emptyView.setText(R.string.project_snapshots_not_available);
        } else {
            emptyView.setText(R.string.snapshots_not_available);
        }
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment page = new SnapshotDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("param_from_project", isCalledFromProject);
                bundle.putSerializable("param_in_object", snapshotListAdapter.getSwitchReport(position));
                page.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replacing the main panel and adding to the back stack lets Back return to this
                // list.
                transaction.replace(R.id.landscape_main_panel, page);
                transaction.addToBackStack("SnapshotDetailActivity");
                transaction.commit();
            }
        });
        CiscoBaseActivity activity;
        // Both branches request snapshots; they differ only in which host is cast and where the
        // home button leads.
        if (isCalledFromProject) {
            activity = ((DeviceListActivity) getActivity()).getParentActivity();
            activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
            activity.sendMessage(MessageType.TYPE_GET_SNAPSHOTS);

        } else {
            activity = ((SwitchInfoActivity) getActivity()).getParentActivity();
            activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);
            activity.sendMessage(MessageType.TYPE_GET_SNAPSHOTS);
        }

        // The title joins the connected project's name and the snapshots label, e.g. "Lab :
        // Snapshots".
        getActivity().setTitle(activity.mMessageController.getConnectedProject().getProjectName()+ " : " + getActivity().getResources().getString(R.string.action_snapshots));
    }

    /**
     * Each call builds a new adapter, so any checked rows in the previous one are dropped.
     */
    public void setListAdapter(ArrayList<SwitchReport> reportList) {
        snapshotListAdapter = new SnapshotListAdapter(getActivity(),
                R.layout.layout_snapshot_list_item, reportList);
        listView.setAdapter(snapshotListAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == email_report.getId()) {
            Config.debug(TAG, "Email pressed");
            // With no adapter yet, an empty array is used, so the mail request goes out with an
            // empty snapshot list.
            SparseBooleanArray mSelectedItemsIds = snapshotListAdapter != null
                    ? snapshotListAdapter.getSelectedIds() : new SparseBooleanArray();
            ArrayList<SwitchReport> reportList = new ArrayList<>();
            // Keys are list positions and false values are unchecked rows. For {0:true, 3:false,
            // 5:true} the loop adds item 5, then item 0, so reports end up in reverse position
            // order.
            for (int i = (mSelectedItemsIds.size() - 1); i >= 0; i--) {
                if (mSelectedItemsIds.valueAt(i)) {
                    SwitchReport switchReport = snapshotListAdapter.getItem(mSelectedItemsIds.keyAt(i));
                    reportList.add(switchReport);
                }
            }
            // Marked as a snapshot report with notes, not a project report.
            ReportHolder reportHolder = new ReportHolder();
            reportHolder.setAddNotes(true);
            reportHolder.setProjectReport(false);
            reportHolder.setSnapshots(reportList);
            Config.debug(TAG, "Selected count " + reportList.size());
            if (isCalledFromProject) {
                ((DeviceListActivity) getActivity()).getParentActivity().sendReportMailMessage(MessageType.TYPE_SEND_REPORT, reportHolder);
            } else {
                ((SwitchInfoActivity) getActivity()).getParentActivity().sendReportMailMessage(MessageType.TYPE_SEND_REPORT, reportHolder);
            }

        }
    }
}
