/*
 * Renders a report list whose rows are Node items of more than one kind. getItemViewType returns
 * each node's own type. Rows of TYPE_SWITCH are built here from a SwitchReport with name,
 * location, date, optional temperature and notes, light counts, power and a model image. Every
 * other row is built by the inherited getListView. The nodes are copied into the inherited
 * nodeList that both paths read through getItem.
 */
package com.cisco.lighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

public class GenerateReportAdapter extends SnapshotDetailAdapter{
	private Context mContext;
	/**
	 * Holds the result of Utils.isTenInchTablet. True selects the single-line date and false the
	 * split date.
	 */
	private boolean isLandscape;
	private static final int MAX_COUNT = 2;

	public GenerateReportAdapter(Context context, ArrayList<Node> data) {
		// The superclass gets null and nodeList is filled right after. The context is cast to
		// Activity here, so it must be one.
		super(context, null);
		mContext = context;
		isLandscape = Utils.isTenInchTablet((Activity) mContext);
		// A new list is built, so later changes to the caller's list do not change the rows shown.
		nodeList = new ArrayList<>();
		nodeList.addAll(data);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Switch rows use the layout built here, and every other node type goes to the superclass
		// layout.
		return (getItemViewType(position) == Node.NodeType.TYPE_SWITCH?getSwitchView(position, convertView, parent):super.getListView(position, convertView, parent));
	}

	private View getSwitchView(int position, View convertView, ViewGroup parent) {
		GenerateReportHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_light_switch_header, parent, false);
			holder = new GenerateReportHolder();
			holder.switchImg = (ImageView) convertView.findViewById(R.id.switch_report_image);
			holder.switchNameTextView = (TextView) convertView.findViewById(R.id.report_switch_title);
			 holder.switchLocationTextView = (TextView)convertView.findViewById(R.id.switch_zone);
			holder.switchDateTextView = (TextView) convertView.findViewById(R.id.report_switch_date);
			holder.failureCountTextView = (TextView) convertView.findViewById(R.id.total_failure_lights);
			holder.totalCountTextView = (TextView) convertView.findViewById(R.id.total_connected_lights);
			holder.totalPower = (TextView) convertView.findViewById(R.id.total_available_power);
			holder.usedPower = (TextView) convertView.findViewById(R.id.total_used_power);
			holder.temperature = (TextView) convertView.findViewById(R.id.report_switch_temperature);
			holder.temperatureParent = convertView.findViewById(R.id.report_switch_temperature_parent);
			holder.notes = (TextView)convertView.findViewById(R.id.report_switch_notes);
			holder.notesParent = convertView.findViewById(R.id.report_switch_notes_parent);

			convertView.setTag(holder);
		} else {
			holder = (GenerateReportHolder) convertView.getTag();
		}

		// A node of type TYPE_SWITCH must be a SwitchReport, or this cast throws.
		SwitchReport switchReport = (SwitchReport) getItem(position);
		holder.switchNameTextView.setText(switchReport.getSwitchName());
		holder.switchLocationTextView.setText(switchReport.getSwitchLocation());

		if(isLandscape){
			holder.switchDateTextView.setText(Utils.getDate(switchReport.getReportTime(), "MMM dd, yyyy | hh:mm a"));
		} else{
			holder.switchDateTextView.setText(Utils.getSplitDate(switchReport.getReportTime(), "MMM dd, yyyy | hh:mm a"));
		}

		// TextUtils.isEmpty is true for null and for "", and either hides the whole temperature
		// block.
		if(!(TextUtils.isEmpty(switchReport.getCurrentTemperature()))){
			holder.temperature.setText(Utils.getSwitchTemperature(switchReport, mContext));
			holder.temperatureParent.setVisibility(View.VISIBLE);
		} else{
			holder.temperatureParent.setVisibility(View.GONE);
		}

		if(!(TextUtils.isEmpty(switchReport.getNotes()))){
			holder.notes.setText(switchReport.getNotes());
			// Lets long notes scroll inside their TextView.
			holder.notes.setMovementMethod(new ScrollingMovementMethod());
			holder.notesParent.setVisibility(View.VISIBLE);
		} else{
			holder.notesParent.setVisibility(View.GONE);
		}

		holder.failureCountTextView.setText(String.valueOf(switchReport.getEndpointFailureCount()));
		holder.totalCountTextView.setText(String.valueOf(switchReport.getTotalCount()));
		// A value that already contains "w" in either case, such as "45W", is shown as is. A bare
		// "45" is passed through the watt_caption string.
		holder.totalPower.setText(
				switchReport.getAvailablePower().toLowerCase().contains("w") ? switchReport.getAvailablePower() :
						mContext.getResources().getString(R.string.watt_caption, switchReport.getAvailablePower()));
		holder.usedPower.setText(
				switchReport.getUsedPower().toLowerCase().contains("w") ? switchReport.getUsedPower() :
						mContext.getResources().getString(R.string.watt_caption, switchReport.getUsedPower()));

		holder.switchImg.setImageResource(Utils.getSwitchLargeImage(switchReport.getSwitchModel(), MAX_COUNT));
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		Node node = getItem(position);
		return node.getNodeType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private static class GenerateReportHolder {
		ImageView switchImg;
		TextView switchNameTextView;
		TextView switchLocationTextView;
		TextView switchDateTextView;
		TextView failureCountTextView;
		TextView totalCountTextView;
		TextView totalPower;
		TextView usedPower;
		TextView temperature;
		View temperatureParent;
		TextView notes;
		View notesParent;
	}

}
