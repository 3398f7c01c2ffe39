/*
 * Lists a campus's health-check entries, one row each with name, area, start and end dates,
 * repeat-day markers and an on/off toggle. When registered as a list's long-click listener, a long
 * press stores that row's position, and that row then swaps the toggle for a delete button on a
 * gray background. Toggle and delete clicks go to NHealthCheckCallback with the bound entry; the
 * adapter itself never changes the entries list, which is the caller's list used directly. The
 * callback must be non-null, since both click handlers call it without a check.
 */
package com.cisco.lighting.day_n.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.utils.NUtils;

import java.util.ArrayList;

public class NHealthCheckEntryAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {

    private Context mContext;
    private ArrayList<NHealthCheckEntry> mEntries;
    private NHealthCheckCallback mHealthCheckCallback;
    private NCampus mCampus;
    /**
     * Row currently in delete mode, or -1 for none; only one row can be in this mode, and
     * updatePosition replaces it.
     */
    private int _position = -1;

    public NHealthCheckEntryAdapter(Context context, NCampus campus, ArrayList<NHealthCheckEntry> entries, NHealthCheckCallback healthCheckCallback) {
        mContext = context;
        mEntries = entries;
        mCampus = campus;
        mHealthCheckCallback = healthCheckCallback;
    }

    public void updatePosition(int position) {
        this._position = position;
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        updatePosition(position);
        // Returning true marks the long press as consumed by this listener.
        return true;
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
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_hc_entry_item_n, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.hcEnableButton = (ToggleButton) view.findViewById(R.id.hc_entry_enable_btn);
            viewHolder.repeatDays = (LinearLayout) view.findViewById(R.id.hc_entry_days);
            viewHolder.hcName = (TextView) view.findViewById(R.id.hc_entry_name);
            viewHolder.hcArea = (TextView) view.findViewById(R.id.hc_entry_area);
            viewHolder.stDate = (TextView) view.findViewById(R.id.hc_entry_start_date);
            viewHolder.endDate = (TextView) view.findViewById(R.id.hc_entry_end_date);
            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.hc_entry_delete_btn);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final NHealthCheckEntry entry = getItem(i);

        // Each child of repeatDays must carry a tag that parses as an integer, or parseInt throws;
        // a child stays visible only when its tag value is in the entry's repeat array. Example: a
        // repeat array of {1, 3} with children tagged 0 to 6 leaves only the children tagged 1 and
        // 3 shown.
        int childViews = viewHolder.repeatDays.getChildCount();
        int[] repeatArray = entry.getRepeatArray();
        // A null or empty repeat array hides every day view.
        if (repeatArray != null && repeatArray.length > 0) {
            for (int j = 0; j < childViews; j++) {
                View temp = viewHolder.repeatDays.getChildAt(j);
                int tag = Integer.parseInt(temp.getTag().toString());
                boolean contains = NUtils.contains(repeatArray, tag);
                if (contains) {
                    temp.setVisibility(View.VISIBLE);
                } else {
                    temp.setVisibility(View.GONE);
                }
            }
        } else {
            for (int j = 0; j < childViews; j++) {
                viewHolder.repeatDays.getChildAt(j).setVisibility(View.GONE);
            }
        }

        viewHolder.hcEnableButton.setChecked(entry.getStatus() == NHealthCheckEntry.STATUS_ON);
        // The listener is reset on every bind because views are recycled. By the time onClick
        // runs, the ToggleButton has already flipped, so isChecked() gives the new state sent to
        // the callback.
        viewHolder.hcEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToggleButton button = (ToggleButton) view;
                mHealthCheckCallback.onStatusChanged(entry, button.isChecked() ? NHealthCheckEntry.STATUS_ON : NHealthCheckEntry.STATUS_OFF);
            }
        });

        viewHolder.hcName.setText(entry.getName());
        viewHolder.hcArea.setText(NUtils.getHealthCheckItemArea(mContext, mCampus, entry));
        viewHolder.stDate.setText(NUtils.getHealthCheckDate(entry.getStartDate()));
        // TextUtils.isEmpty is true for both null and "", so either case shows the "forever"
        // string instead of a formatted date.
        viewHolder.endDate.setText(TextUtils.isEmpty(entry.getEndDate()) ? mContext.getResources().getString(R.string.forever) : NUtils.getHealthCheckDate(entry.getEndDate()));

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHealthCheckCallback.onDelete(entry);
            }
        });

        // Visibility and background are set in both branches, so a recycled view that was in
        // delete mode is reset when shown for another row.
        if (_position == i) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.hcEnableButton.setVisibility(View.GONE);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.hcEnableButton.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    public interface NHealthCheckCallback {
        void onStatusChanged(NHealthCheckEntry entry, int status);

        void onDelete(NHealthCheckEntry entry);
    }

    private static class ViewHolder {
        ToggleButton hcEnableButton;
        LinearLayout repeatDays;
        TextView hcName;
        TextView hcArea;
        TextView stDate;
        TextView endDate;
        ImageView deleteButton;
    }
}
