/*
 * Shows configuration files as rows with the file name and a formatted creation time, and keeps a
 * multi-selection of row positions that the rows draw as a gray background with a delete icon.
 * Callers toggle rows with updateSelectedPosition, use isInDeleteMode to tell whether any row is
 * selected, read the chosen files with getSelectedItems and reset with clearSelection. Each of
 * these redraws the list except the reads. Selection is kept by index, so a stored position refers
 * to whichever item holds that index in the current list.
 */
package com.cisco.lighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.ConfigFile;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigFileListAdapter extends ArrayAdapter<ConfigFile> {
	/**
	 * Positions of the selected rows. A set keeps each position at most once, and a HashSet does
	 * not guarantee any iteration order.
	 */
	private Set<Integer> selectedPositions = new HashSet<>();

	public ConfigFileListAdapter(Context context, List<ConfigFile> configFileList) {
		super(context, R.layout.layout_switch_config_list_item, configFileList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigFileViewHolder holder;
		// A new row inflates the layout and caches its child views in a holder stored as the tag.
		// A recycled row reuses that holder, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_switch_config_list_item, parent, false);
			holder = new ConfigFileViewHolder();
			holder.parentView = convertView;
			holder.fileName = (TextView) convertView.findViewById(R.id.config_file_name);
			holder.creationTime = (TextView) convertView.findViewById(R.id.config_file_date);
			holder.selectedImage = (ImageView) convertView.findViewById(R.id.config_delete_icon);
			holder.nextBtn = (ImageView) convertView.findViewById(R.id.config_file_details_btn);
			convertView.setTag(holder);
		} else {
			holder = (ConfigFileViewHolder) convertView.getTag();
		}
		ConfigFile configFile = getItem(position);

		holder.fileName.setText(configFile.getFileName());
		// The pattern gives a single line such as "Mar 05, 2021 | 02:30 PM" for the stored
		// millisecond time.
		holder.creationTime.setText(Utils.getDate(configFile.getCreationTimeInMillis(), "MMM dd, yyyy | hh:mm a"));

		// The background and the icon are both set on every bind because a recycled row still
		// shows the state of the position it last displayed.
		holder.parentView.setBackgroundColor(getContext().getResources().getColor(
				selectedPositions.contains(position) ? R.color.gray_bg : android.R.color.transparent));
		holder.selectedImage.setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.GONE);

		return convertView;
	}

	public boolean isInDeleteMode() {
		return !selectedPositions.isEmpty();
	}

	/**
	 * Toggles one position. It returns true when the position became selected and false when it
	 * was deselected, so calling it twice for position 3 returns true and then false. Set has only
	 * remove(Object), so the int is boxed and the value 3 is removed, not an index.
	 */
	public boolean updateSelectedPosition(int position) {
		boolean bReturn = true;
		if (selectedPositions.contains(position)) {
			selectedPositions.remove(position);
			bReturn = false;
		} else {
			selectedPositions.add(position);
		}
		notifyDataSetChanged();
		return bReturn;
	}

	public void clearSelection() {
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	/**
	 * Maps each stored position back to its ConfigFile through getItem. The result follows the
	 * set's iteration order, not row order, and an empty selection gives an empty list.
	 */
	public ArrayList<ConfigFile> getSelectedItems() {
		ArrayList<ConfigFile> selectedItems = new ArrayList<>();
		for (int pos : selectedPositions) {
			selectedItems.add(getItem(pos));
		}
		return selectedItems;
	}

	private static class ConfigFileViewHolder {
		TextView fileName;
		TextView creationTime;
		ImageView selectedImage;
		View parentView;
		ImageView nextBtn;
	}
}
