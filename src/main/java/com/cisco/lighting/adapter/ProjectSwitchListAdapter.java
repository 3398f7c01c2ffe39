/*
 * Shows a list of Switch objects, one row each, with the switch name, the model text and an image
 * chosen from the model, and lets one row be marked as selected. The adapter holds the selected
 * position. updateSelectedPosition and clearSelection change it and rebind every row. Only the
 * matching row gets a gray background and a visible delete icon, and tapping that icon reports the
 * row's index and switch to an OnDeleteListener.
 */
package com.cisco.lighting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.utils.Utils;

import java.util.List;

public class ProjectSwitchListAdapter extends ArrayAdapter<Switch> {

    /**
     * -1 matches no list position, so no row is highlighted until a position is set.
     */
    private static final int DEFAULT_SELECTED_POSITION = -1;
    private int selectedPosition = DEFAULT_SELECTED_POSITION;
    private OnDeleteListener listener;


    /**
     * Class holding the switch information views in the switch list.
     *
     */
    public static class ProjectSwitchViewHolder {
        ImageView image;
        TextView name;
        TextView type;
        View deleteIcon;
        View parentView;
    }

    public interface OnDeleteListener {
        void onDeleteIconClicked(int index, Switch mSwitch);
    }

    public ProjectSwitchListAdapter(Context context, List<Switch> objects, OnDeleteListener listener) {
        super(context, R.layout.layout_project_switch_list_item, objects);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list offers no recycled view. The holder is stored as
        // the view's tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.layout_project_switch_list_item, parent, false);
            ProjectSwitchViewHolder holder = new ProjectSwitchViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.switch_image_view);
            holder.name = (TextView) convertView.findViewById(R.id.switch_name);
            holder.type = (TextView)convertView.findViewById(R.id.switch_type);
            holder.deleteIcon = convertView.findViewById(R.id.delete_icon);
            holder.parentView = convertView;
            convertView.setTag(holder);
        }

        ProjectSwitchViewHolder holder = (ProjectSwitchViewHolder) convertView.getTag();
        final Switch mSwitch = getItem(position);
        holder.name.setText(mSwitch.getSwitchName());
        holder.type.setText(mSwitch.getSwitchModel());

        int imageResource = Utils.getSwitchLargeImage(mSwitch.getSwitchModel(), Utils.SMALL_SIZE);
        holder.image.setImageResource(imageResource);
        Resources res = getContext().getResources();
        // Both the background and the delete icon are reset on every bind, because a recycled view
        // may still carry the selected look from another position.
        int color = (position == selectedPosition) ? res.getColor(R.color.gray_bg) : res
                .getColor(android.R.color.transparent);
        holder.parentView.setBackgroundColor(color);
        holder.deleteIcon.setVisibility((position == selectedPosition) ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so a recycled row reports its current position and
        // switch, not the ones it was first built for. With a null listener the tap does nothing.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteIconClicked(position, mSwitch);
                }
            }
        });
        return convertView;
    }

    /**
     * There is no range check: a value that matches no position, such as 99 in a ten-row list,
     * simply highlights nothing.
     */
    public void updateSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = DEFAULT_SELECTED_POSITION;
        notifyDataSetChanged();
    }

}
