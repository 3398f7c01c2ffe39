/*
 * Lists email strings with at most one row selected at a time. getView shows the selected row with
 * a gray background and a visible delete icon, and shows every other row transparent with no icon.
 * A click on the icon reports that row's position to OnDeleteListener; the adapter never removes
 * the item itself. updateSelectedPosition and clearSelection change the single selected index and
 * call notifyDataSetChanged to redraw.
 */
package com.cisco.lighting.day_n.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cisco.lighting.R;

import java.util.List;

public class NEmailListAdapter extends ArrayAdapter<String> {
    private List<String> emailList;
    private OnDeleteListener listener;
    private final static int DEFAULT_SELECTED_POSITION = -1;
    /**
     * -1 marks "nothing selected"; isAnyItemSelected compares against it, and clearSelection
     * restores it.
     */
    private int selectedPosition = DEFAULT_SELECTED_POSITION;

    public NEmailListAdapter(Context context, List<String> objects, OnDeleteListener listener) {
        super(context, R.layout.layout_email_list_item, objects);
        this.emailList = objects;
        this.listener = listener;
        selectedPosition = DEFAULT_SELECTED_POSITION;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_email_list_item, parent, false);
            viewHolder = new DeviceViewHolder();
            viewHolder.parentView = convertView;
            viewHolder.emailId = (TextView) convertView.findViewById(R.id.new_email_address);
            viewHolder.deleteIcon = convertView.findViewById(R.id.email_delete_icon);
            // The holder is kept on the view's tag, so a recycled row in the else branch skips the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        viewHolder.emailId.setText(emailList.get(position));
        // Background and icon are set in both cases on every bind, so a recycled view that was the
        // selected row loses its highlight when reused for another row.
        viewHolder.parentView.setBackgroundColor(getContext().getResources()
                .getColor(position == selectedPosition ? R.color.gray_bg : android.R.color.transparent));
        viewHolder.deleteIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind because views are recycled; the captured position
        // ties the click to the row being shown now.
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteIconClicked(position);
                }
            }
        });
        return convertView;
    }

    public void updateSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public String getEmail(int position) {
        return emailList.get(position);
    }

    public void clearSelection() {
        this.selectedPosition = DEFAULT_SELECTED_POSITION;
        notifyDataSetChanged();
    }

    /**
     * Valid only while isAnyItemSelected() is true, because selectedPosition is used directly as
     * the list index.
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
        View parentView;
        View deleteIcon;
    }

    public interface OnDeleteListener {
        void onDeleteIconClicked(int position);
    }
}
