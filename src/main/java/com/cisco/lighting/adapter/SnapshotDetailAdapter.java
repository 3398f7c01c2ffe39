/*
 * Renders a snapshot report as one list: the switch node becomes a header row, and every other
 * node becomes an endpoint row drawn by the parent LightListAdapter and then adjusted. The header
 * shows the report's date, power figures, MAC address, temperature, location and endpoint counts.
 * It also has a notes area that toggles between read and edit mode. Saving changed notes updates
 * the SwitchReport and sends it to the database through the hosting activity, so the context must
 * be a CiscoBaseActivity, since it is cast at bind and click time.
 */
package com.cisco.lighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.view.CiscoBaseActivity;

import java.util.ArrayList;

public class SnapshotDetailAdapter extends LightListAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LIST = 1;
    private static final int TYPE_COUNT = 2;

    private static class SnapshotHeaderViewHolder {
        TextView failedCountView;
        TextView totalCountView;
        TextView dateView;
        View saveButton;
        TextView totalPow;
        TextView usedPow;
        TextView sleepPow;
        TextView ipAddr;
        TextView switchName;
        TextView temperature;
        View temperatureParent;
        EditText notesEdit;
        TextView notes;
        TextView location;
    }

    /**
     * The nodes are copied into a new nodeList, so later additions or removals in the caller's
     * list do not change the rows. With a null argument, nodeList is left as the parent
     * constructor set it.
     */
    public SnapshotDetailAdapter(Context context, ArrayList<Node> nodeArrayList) {
        super(context, null, null, false);

        if (nodeArrayList != null) {
            nodeList = new ArrayList<>();
            nodeList.addAll(nodeArrayList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Provide the type of list item; the switch node is the header
        Node node = this.getItem(position);
        // Any node whose type is not TYPE_SWITCH falls into the endpoint row type.
        return (node.getNodeType() == Node.NodeType.TYPE_SWITCH) ? TYPE_HEADER : TYPE_LIST;
    }

    /**
     * Declaring two types makes the ListView recycle header and endpoint views separately. Each
     * getView path therefore only receives a convertView built from its own layout, and the tag
     * casts hold.
     */
    @Override
    public int getViewTypeCount() {
        // List item type count.
        return TYPE_COUNT;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SnapshotHeaderViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.snapshot_detail_header, parent, false);

            holder = new SnapshotHeaderViewHolder();
            View countView = convertView.findViewById(R.id.count_view);
            holder.failedCountView = (TextView) countView.findViewById(R.id.failed_count);
            holder.totalCountView = (TextView) countView.findViewById(R.id.total_count);
            holder.dateView = (TextView) convertView.findViewById(R.id.dateTV);
            holder.totalPow = (TextView) convertView
                    .findViewById(R.id.snapshot_details_total_pow);
            holder.usedPow = (TextView) convertView.findViewById(R.id.snapshot_details_used_pow);
            holder.sleepPow = (TextView) convertView.findViewById(R.id.snapshot_deep_sleep_pow);
            holder.ipAddr = (TextView) convertView.findViewById(R.id.snapshot_details_ip);
            holder.saveButton = convertView.findViewById(R.id.switch_notes_label);
            holder.switchName = (TextView) convertView.findViewById(R.id.switch_title);
            holder.temperature = (TextView) convertView.findViewById(R.id.snapshot_details_temperature);
            holder.temperatureParent = convertView.findViewById(R.id.snapshot_details_temperature_parent);
            holder.notesEdit = (EditText) convertView.findViewById(R.id.snapshot_details_notes_edit);
            holder.notes = (TextView) convertView.findViewById(R.id.snapshot_details_notes);
            holder.location = (TextView) convertView.findViewById(R.id.switch_zone);

            convertView.setTag(holder);
        } else {
            holder = (SnapshotHeaderViewHolder) convertView.getTag();
        }

        // The cast depends on the switch node in this list being a SwitchReport, because
        // getItemViewType checks only the node type.
        final SwitchReport snapshot = (SwitchReport) this.getItem(position);
        // Ten-inch tablets format the report time with Utils.getDate; other screens use
        // Utils.getSplitDate with the same pattern.
        if (Utils.isTenInchTablet((Activity) mContext)) {
            holder.dateView.setText(Utils.getDate(snapshot.getReportTime(), "MMM dd, yyyy | hh:mm a"));
        } else {
            holder.dateView.setText(Utils.getSplitDate(snapshot.getReportTime(), "MMM dd, yyyy | hh:mm a"));
        }
        // A power value that already contains a "w" in either case, such as "45W", is shown as it
        // is. A bare value such as "45" is first passed through the watt_caption string. Used
        // power below follows the same rule.
        holder.totalPow
                .setText(mContext.getResources().getString(R.string.available_power) + " : "
                        + ((snapshot.getAvailablePower().toLowerCase().contains("w")) ? snapshot
                        .getAvailablePower() : mContext.getResources().getString(
                        R.string.watt_caption, snapshot.getAvailablePower())));
        holder.usedPow.setText(mContext.getResources().getString(R.string.used_power) + " : "
                + ((snapshot.getUsedPower().toLowerCase().contains("w")) ? snapshot
                .getUsedPower() : mContext.getResources().getString(
                        R.string.watt_caption, snapshot.getUsedPower())));
        // Deep-sleep power is always hidden for snapshots.
        holder.sleepPow.setVisibility(View.GONE);
        // The ipAddr view is filled with the switch MAC address through mac_address_caption.
        holder.ipAddr.setText(mContext.getResources().getString(R.string.mac_address_caption,
                snapshot.getSwitchMacAddress()));
        holder.switchName.setText(snapshot.getSwitchName());

        // The temperature block appears only when there is a non-empty reading. Both its text and
        // its color come from Utils helpers.
        if (!TextUtils.isEmpty(snapshot.getCurrentTemperature())) {
            holder.temperature.setText(Utils.getSwitchTemperature(snapshot, mContext));
            holder.temperature.setTextColor(mContext.getResources().getColor(
                    Utils.getTemperatureTextColor(snapshot)));
            holder.temperatureParent.setVisibility(View.VISIBLE);
        } else {
            holder.temperatureParent.setVisibility(View.GONE);
        }

        holder.notes.setText(snapshot.getNotes());

        // Only null hides the location; an empty string leaves the view visible with no text.
        if (snapshot.getSwitchLocation() != null) {
            holder.location.setText(snapshot.getSwitchLocation());
            holder.location.setVisibility(View.VISIBLE);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        holder.failedCountView.setText(String.valueOf(snapshot.getEndpointFailureCount()));
        holder.totalCountView.setText(String.valueOf(snapshot.getTotalCount()));

        // The click listener captures this row's two notes views and the snapshot bound here.
        final TextView readNotes = holder.notes;
        final EditText editNotes = holder.notesEdit;
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read-only view's visibility acts as the mode flag: if it is visible the tap
                // starts editing, otherwise the tap saves.
                if (readNotes.getVisibility() == View.VISIBLE) {
                    // Edit
                    readNotes.setVisibility(View.GONE);
                    editNotes.setVisibility(View.VISIBLE);
                    editNotes.setText(readNotes.getText());
                } else {
                    // Save
                    Utils.hideKeyboard((Activity) mContext);
                    // An empty edit box saves as null, so clearing notes that were already null
                    // sends nothing. TextUtils.equals compares null values without throwing.
                    String text = (TextUtils.isEmpty(editNotes.getText())) ? null : editNotes
                            .getText().toString();
                    boolean isDifferent = !TextUtils.equals(snapshot.getNotes(), text);
                    // Only an actual change updates the report and posts
                    // TYPE_ADD_SWITCH_NOTES_SNAPSHOT to the database. In both cases the row
                    // returns to read mode showing the saved text.
                    if (isDifferent) {
                        snapshot.addNotes(text);
                        CiscoBaseActivity parent = (CiscoBaseActivity) SnapshotDetailAdapter.this.mContext;
                        parent.sendMessage(MessageType.TYPE_ADD_SWITCH_NOTES_SNAPSHOT,
                                NetworkType.NETWORK_DB, snapshot, false);
                    }
                    editNotes.setVisibility(View.GONE);
                    readNotes.setVisibility(View.VISIBLE);
                    readNotes.setText(text);
                }
            }
        });
        return convertView;
    }

    public View getListView(int position, View convertView, ViewGroup parent) {
        final EndPoint endPoint = (EndPoint) this.getItem(position);

        // The endpoint's port id is added to _expandedPositions before delegating to
        // super.getView, so the parent's binding already finds this port in that set.
        _expandedPositions.add(endPoint.getPortId());
        View view = super.getView(position, convertView, parent);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Snapshot rows are read-only: the on/off control is hidden here, and the row's click
        // listener is removed below.
        viewHolder.onOffSwitch.setVisibility(View.GONE);
        int connectedStatus = endPoint.getConnectedStatus();
        int colorRes = android.R.color.transparent;
        // Connected rows clear both the row and its expanded area to transparent. Disabled rows
        // get a red background on the row only. Any other status keeps whatever background the
        // parent set.
        if (connectedStatus == Node.Status.CONNECTED) {
            viewHolder.lightView.setBackgroundResource(colorRes);
            viewHolder.lightExpanded.setBackgroundResource(colorRes);
        } else if (connectedStatus == Node.Status.DISABLED) {
            colorRes = R.color.child_red_bg;
            viewHolder.lightView.setBackgroundResource(colorRes);
        }
        viewHolder.lightView.setOnClickListener(null);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Unknown types fall through the default label to the endpoint path.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                view = getHeaderView(position, convertView, parent);
                break;
            case TYPE_LIST:
            default:
                view = getListView(position, convertView, parent);
                break;
        }
        return view;
    }
}
