/*
 * Shows switch reports in a ListView. Each row has the switch name, the report time formatted by
 * Utils.getDate, and a checkbox. Rows are recycled through a tagged ViewHolder. Checkbox changes
 * are written into a position-keyed SparseBooleanArray that callers read back through
 * getSelectedIds. The context must be an Activity, because rows are inflated with its layout
 * inflater.
 */
package com.cisco.lighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * Snapshot list with a checkbox on each row. The checked state is kept by position; an unchecked
 * row stays in the selection as false.
 */
public class SnapshotListAdapter extends ArrayAdapter<SwitchReport> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<SwitchReport> reportList;
    /**
     * Keys are list positions, not report ids, so the selection refers to whatever report sits at
     * each position; a position never touched reads as false.
     */
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    public SnapshotListAdapter(Context context, int layoutResourceId, ArrayList<SwitchReport> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.reportList = data;
    }

    public SwitchReport getSwitchReport(int position) {
        return reportList.get(position);
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder holder;

        // A null row means there is no view to recycle, so one is inflated and its three child
        // views are cached in the tag; later recycles skip findViewById.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.switchName = (TextView) row.findViewById(R.id.snapshot_switch_name);
            holder.snapshotDate = (TextView) row.findViewById(R.id.snapshot_date);
            holder.selectBox = (CheckBox) row.findViewById(R.id.snapshot_select);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        SwitchReport report = getSwitchReport(position);
        holder.switchName.setText(report.getSwitchName());
        holder.snapshotDate.setText(Utils.getDate(report.getReportTime(), "MMM dd, yyyy | hh:mm a"));

        // The listener is removed before the state is set, so binding a recycled row does not
        // change the selection of the row it held before.
        holder.selectBox.setOnCheckedChangeListener(null);
        // Restores this position's state. For example, if position 3 was checked earlier and
        // scrolled off, it shows checked again when a recycled row is bound to it.
        holder.selectBox.setChecked(selectedIds.get(position));
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedIds.put(position, isChecked);
            }
        });

        return row;
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    private static class ViewHolder {
        TextView switchName;
        TextView snapshotDate;
        CheckBox selectBox;
    }
}
