/*
 * Shows each health-check entry of a campus as a read-only row with the entry's name and its area
 * text, built by NUtils.getHealthCheckItemArea from the context, campus and entry. The entries
 * list is the caller's and is read directly, so changes to it appear after notifyDataSetChanged.
 * Rows are recycled through a ViewHolder kept on each view's tag.
 */
package com.cisco.lighting.day_n.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.utils.NUtils;

import java.util.ArrayList;

public class NReportListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NHealthCheckEntry> mEntries;
    private NCampus mCampus;

    public NReportListAdapter(Context context, NCampus campus, ArrayList<NHealthCheckEntry> entries) {
        mContext = context;
        mCampus = campus;
        mEntries = entries;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public NHealthCheckEntry getItem(int i) {
        return mEntries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_report_list_item_n, viewGroup, false);
            viewHolder.reportTitle = (TextView) view.findViewById(R.id.report_hc_entry_name_n);
            viewHolder.reportArea = (TextView) view.findViewById(R.id.report_hc_entry_area_n);
            // Storing the holder lets recycled views skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        NHealthCheckEntry entry = mEntries.get(i);
        viewHolder.reportTitle.setText(entry.getName());
        viewHolder.reportArea.setText(NUtils.getHealthCheckItemArea(mContext, mCampus, entry));
        return view;
    }

    private static class ViewHolder {
        TextView reportTitle;
        TextView reportArea;
    }
}
