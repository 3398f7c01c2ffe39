/*
 * Lists e-mail addresses and lets at most one row be selected, with -1 meaning no selection. The
 * selected row gets a gray background and a visible delete icon, and tapping that icon reports its
 * position to OnDeleteListener. Callers move the selection with updateSelectedPosition, clear it
 * with clearSelection, and read it with getSelectedPosition or getProjectName.
 */
package com.cisco.lighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cisco.lighting.R;

import java.util.List;

public class EmailListAdapter extends ArrayAdapter<String> {
    private List<String> emailList;
    private OnDeleteListener listener;

    /**
     * -1 never equals a row position, so no row is highlighted while it is set.
     */
    private static final int DEFAULT_SELECTED_POSITION = -1;
    private int selectedPosition = DEFAULT_SELECTED_POSITION;

    public interface OnDeleteListener {

        void onDeleteIconClicked(int position);
    }

    public EmailListAdapter(Context context, List<String> emailList, OnDeleteListener listener) {
        super(context, R.layout.layout_email_list_item, emailList);
        this.emailList = emailList;
        this.listener = listener;
        selectedPosition = DEFAULT_SELECTED_POSITION;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_email_list_item, parent, false);
            holder = new DeviceViewHolder();
            holder.parentView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        holder.emailId = (TextView) convertView.findViewById(R.id.new_email_address);
        holder.emailId.setText(emailList.get(position));

        holder.deleteIcon = convertView.findViewById(R.id.email_delete_icon);

        // Background and icon visibility are both reset on every bind because a recycled row may
        // have been the selected one before.
        holder.parentView.setBackgroundColor(getContext().getResources().getColor(
                position == selectedPosition ? R.color.gray_bg : android.R.color.transparent));
        holder.deleteIcon.setVisibility((position == selectedPosition) ? View.VISIBLE : View.GONE);

        // The listener captures this bind's position. A null listener means taps on the icon do
        // nothing.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDeleteIconClicked(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the selection rather than toggling it. Selecting 2 and then 5 leaves only row 5
     * highlighted, and passing -1 clears it.
     */
    public void updateSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public String getEmail(int position) {
        return emailList.get(position);
    }

    public void clearSelection() {
        selectedPosition = DEFAULT_SELECTED_POSITION;
        notifyDataSetChanged();
    }

    /**
     * Returns the selected address. With no selection the index is -1 and List.get throws, so
     * check isAnyItemSelected first.
     */
    public String getProjectName() {
        return emailList.get(selectedPosition);
    }

    public boolean isAnyItemSelected() {
        return selectedPosition != DEFAULT_SELECTED_POSITION;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class DeviceViewHolder {
        TextView emailId;
        View deleteIcon;
        View parentView;
    }
}
