/*
 * Shows projects with their name and a formatted date, and allows at most one selected row, with
 * -1 meaning none. The selected row gets a gray background and a delete icon whose tap reports the
 * position to OnDeleteListener. updateSelectedPosition and clearSelection change the selection and
 * redraw. getProjectName, isAnyItemSelected and getSelectedPosition read it.
 */
package com.cisco.lighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

public class ProjectListAdapter extends ArrayAdapter<Project> {
    private Context context;
    private int layoutResourceId;
    /**
     * The empty list is replaced by the constructor argument, which is the same list handed to the
     * superclass.
     */
    private ArrayList<Project> projectList = new ArrayList<>();
    private OnDeleteListener listener;

    private static final int DEFAULT_SELECTED_POSITION = -1;
    private int selectedPosition = DEFAULT_SELECTED_POSITION;

    public interface OnDeleteListener {

        void onDeleteIconClicked(int position);
    }

    /**
     * The layout must contain project_name_txt, project_date_txt and delete_icon. The context must
     * be an Activity because getView casts it to get an inflater.
     */
    public ProjectListAdapter(Context context, int layoutResourceId, ArrayList<Project> data, OnDeleteListener listener) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.projectList = data;
        this.listener = listener;
        selectedPosition = DEFAULT_SELECTED_POSITION;
    }

    public Project getProject(int position) {
        return projectList.get(position);
    }


    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder holder;

        if (row == null) {
            // Inflates through the Activity's inflater, which throws if the context given to the
            // constructor is not an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.projectName = (TextView) row.findViewById(R.id.project_name_txt);
            holder.projectDate = (TextView) row.findViewById(R.id.project_date_txt);
            holder.deleteIcon = row.findViewById(R.id.delete_icon);
            holder.parentView = row;
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Project p = getProject(position);
        holder.projectName.setText(p.getProjectName());

        holder.projectDate.setText(Utils.getProjectDate(p.getDate()));

		// Background and delete icon are reset on every bind so a recycled row does not keep an
		// old highlight.
		holder.parentView.setBackgroundColor(getContext().getResources().getColor(
               position == selectedPosition ? R.color.gray_bg : android.R.color.transparent) );
		holder.deleteIcon.setVisibility((position == selectedPosition) ? View.VISIBLE : View.GONE);

		// The listener captures this bind's position. It is ignored when no listener was supplied.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onDeleteIconClicked(position);
				}
			}
		});

        return row;
    }

    /**
     * Replaces any earlier selection. Passing -1 has the same effect as clearSelection.
     */
    public void updateSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Reads the project at the selected index. With no selection the index is -1 and the list
     * throws, so check isAnyItemSelected first.
     */
    public String getProjectName() {
    	return projectList.get(selectedPosition).getProjectName();
    }

    public boolean isAnyItemSelected() {
        return selectedPosition != DEFAULT_SELECTED_POSITION;
    }

    public void clearSelection() {
        selectedPosition = DEFAULT_SELECTED_POSITION;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
    	return selectedPosition;
    }

    private static class ViewHolder {
        TextView projectName;
        TextView projectDate;
        View deleteIcon;
        View parentView;
    }
}
