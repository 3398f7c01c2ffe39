/*
 * Shows the campus's health-check schedules and lets the user add one, switch one's status or
 * delete one. Creation requests the list, and each successful get, post, change or delete response
 * replaces the stored content and runs init, which rebuilds the building, floor and zone spinners
 * and the entry list. The add form takes a name, start and end date and time filled in by picker
 * dialogs, an optional location and repeat-day checkboxes. saveHealthCheck validates these and
 * either posts the request with the stored e-mail addresses or passes it to the settings screen.
 * The entry adapter reports status changes and delete taps back through the callback methods.
 */
package com.cisco.lighting.day_n.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.adapter.NHealthCheckEntryAdapter;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NGenericItem;
import com.cisco.lighting.day_n.controller.model.NHealthCheck;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.request.NRequestInput;
import com.cisco.lighting.day_n.utils.NUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for its own pickers and buttons, and as the callback the entry
 * adapter uses for row actions.
 */
public class NHealthCheckFragment extends NBaseFragment implements
		View.OnClickListener, NHealthCheckEntryAdapter.NHealthCheckCallback {

	/**
	 * The four schedule fields hold picker output: the date as month/day/year without zero padding
	 * and the time as "hh:mm a". getHealthCheckDate joins and parses them, and MM/dd/yyyy still
	 * accepts the unpadded digits.
	 */
	private TextView startTime;
	private TextView startDate;
	private TextView endTime;
	private TextView endDate;
	/**
	 * When checked, the end fields are cleared and disabled, and saving skips every end-time
	 * check.
	 */
	private CheckBox mForeverCheckBox;

	/**
	 * Set by onResponseSuccess and read by init, showAddNewEntryView and saveHealthCheck, so those
	 * expect a response to have arrived first.
	 */
	private NContent mHealthCheckContent;
	/**
	 * Set just before the settings screen opens so that onResume fetches the list again once and
	 * then clears the flag.
	 */
	private boolean backFromSettings;

	public NHealthCheckFragment() {
		// Required empty public constructor
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_health_check_n;
	}

	@Override
	protected void initializeView() {

		startTime = (TextView) rootView.findViewById(R.id.start_time);
		startDate = (TextView) rootView.findViewById(R.id.start_calendar);
		endTime = (TextView) rootView.findViewById(R.id.end_time);
		endDate = (TextView) rootView.findViewById(R.id.end_calendar);
		mForeverCheckBox = (CheckBox) rootView.findViewById(R.id.no_end_date);
		rootView.findViewById(R.id.save_health_check_btn).setOnClickListener(
				this);
		rootView.findViewById(R.id.cancel_health_check_btn)
				.setOnClickListener(this);
		mForeverCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Removing the click listeners keeps the pickers from refilling the end fields
					// while the box is checked.
					endTime.setText("");
					endTime.setOnClickListener(null);
					endDate.setText("");
					endDate.setOnClickListener(null);
					if (!TextUtils.isEmpty(startDate.getText())
							&& !TextUtils.isEmpty(endDate.getText())) {

						LinearLayout repeatLayout = (LinearLayout) rootView
								.findViewById(R.id.health_check_repeat);
						NUtils.checkHealthCheckDateUI(startDate.getText()
								.toString(), endDate.getText().toString(),
								repeatLayout);

					}
				} else {
					// Unchecking makes the end fields pickable again, but they stay empty until
					// the user picks new values.
					endTime.setOnClickListener(NHealthCheckFragment.this);
					endDate.setOnClickListener(NHealthCheckFragment.this);
				}
			}
		});

		startTime.setOnClickListener(this);
		startDate.setOnClickListener(this);
		endTime.setOnClickListener(this);
		endDate.setOnClickListener(this);

	}

	/**
	 * Fills the floor spinner for the given building. buildingId is null when init resets the
	 * form. Choosing a floor rebuilds the zone spinner for that building and floor pair.
	 */
	private void createFloorSpinner(final String buildingId) {

		final Spinner floors = (Spinner) rootView
				.findViewById(R.id.floor_spinner);
		final ArrayList<NGenericItem> floorItems = NUtils.getFloors(
				mHealthCheckContent.getCampus(), buildingId);
		ArrayAdapter<NGenericItem> fAdapter = new ArrayAdapter<NGenericItem>(
				getActivity(), android.R.layout.simple_spinner_item, floorItems);
		fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		floors.setAdapter(fAdapter);
		floors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes floorItems, the same list the adapter shows, so the two cannot
				// fall out of step.
				createZoneSpinner(buildingId,
						floorItems.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Zones get no selection listener because the chosen zone is only read when saving.
	 */
	private void createZoneSpinner(final String buildingId, String floorId) {
		final Spinner zones = (Spinner) rootView
				.findViewById(R.id.zone_spinner);
		final ArrayList<NGenericItem> items = NUtils.getZones(
				mHealthCheckContent.getCampus(), buildingId, floorId);
		ArrayAdapter<NGenericItem> zAdapter = new ArrayAdapter<NGenericItem>(
				getActivity(), android.R.layout.simple_spinner_item, items);
		zAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zones.setAdapter(zAdapter);

	}

	/**
	 * Fills the building spinner. Choosing a building rebuilds the floor spinner for it and resets
	 * the zones to the campus-level list.
	 */
	private void createBuildingSpinner() {
		final Spinner buildings = (Spinner) rootView
				.findViewById(R.id.building_spinner);
		final ArrayList<NGenericItem> items = NUtils
				.getBuildings(mHealthCheckContent.getCampus());
		ArrayAdapter<NGenericItem> bAdapter = new ArrayAdapter<NGenericItem>(
				getActivity(), android.R.layout.simple_spinner_item, items);
		bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		buildings.setAdapter(bAdapter);
		buildings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				createFloorSpinner(items.get(position).getId());
				// Zones are reset after the floors are rebuilt, so a zone from the old building
				// cannot stay selected. A later floor selection rebuilds them again.
				createZoneSpinner(null, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected boolean onResponseSuccess(NRequestType requestType,
			NContent content) {
		boolean handled = true;
		// All four health-check request types return the current schedule list, so each one
		// refreshes the whole screen the same way. Any other type goes to the base class.
		switch (requestType) {
		case GET_HEALTHCHECK:
		case POST_HEALTHCHECK:
		case CHANGE_HEALTHCHECK:
		case DELETE_HEALTHCHECK:
			mHealthCheckContent = content;
			init();
			break;
		default:
			handled = super.onResponseSuccess(requestType, content);
			break;

		}
		return handled;

	}

	@Override
	protected void onFragmentCreated() {
		getActivity().setTitle(R.string.health_check);
		// The first fetch happens here, and every later refresh comes from a mutation response or
		// from onResume.
		sendRequest(NRequestType.GET_HEALTHCHECK);
	}

	/**
	 * Back from the settings screen, which posts a check added while no e-mail list was stored,
	 * the list is read again. Other resumes keep the list shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (backFromSettings) {
			backFromSettings = false;
			sendRequest(NRequestType.GET_HEALTHCHECK);
		}
	}

	/**
	 * Rebuilds everything from mHealthCheckContent, which also resets any location the user had
	 * picked in the form. When the target object is null the list view is left as it was.
	 */
	private void init() {
		createBuildingSpinner();
		createFloorSpinner(null);
		createZoneSpinner(null, null);
		NHealthCheck healthCheck = (NHealthCheck) mHealthCheckContent
				.getTargetObject();
		if (healthCheck != null) {
			ArrayList<NHealthCheckEntry> entries = healthCheck
					.getHealthCheckEntries();
			ListView entryList = (ListView) rootView
					.findViewById(R.id.health_check_records);
			NHealthCheckEntryAdapter adapter = new NHealthCheckEntryAdapter(
					getActivity(), mHealthCheckContent.getCampus(), entries,
					NHealthCheckFragment.this);
			// The adapter also handles long presses on rows, which is how onStatusChanged and
			// onDelete get called.
			entryList.setOnItemLongClickListener(adapter);
			entryList.setAdapter(adapter);
		}
	}

	/**
	 * Resets the add form. Only CheckBoxes that are direct children of the repeat layout are
	 * unchecked, the same set that saveHealthCheck reads.
	 */
	private void clearField() {
		startDate.setText("");
		startTime.setText("");
		endDate.setText("");
		endTime.setText("");
		mForeverCheckBox.setChecked(false);
		((TextView) rootView.findViewById(R.id.create_health_check_name))
				.setText("");
		LinearLayout repeatLayout = (LinearLayout) rootView
				.findViewById(R.id.health_check_repeat);
		int count = repeatLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = repeatLayout.getChildAt(i);
			if (view instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) view;
				checkBox.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch (id) {
		case R.id.start_calendar:
			setScheduleDate(startDate);
			break;
		case R.id.start_time:
			setScheduleTime(startTime);
			break;
		case R.id.end_calendar:
			setScheduleDate(endDate);
			break;
		case R.id.end_time:
			setScheduleTime(endTime);
			break;
		case R.id.save_health_check_btn:
			saveHealthCheck();
			break;
		case R.id.cancel_health_check_btn:
			hideAddNewEntryView();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the add form unless the entry count equals the server's limit, in which case only an
	 * error is shown. The fields are cleared in both cases.
	 */
	public void showAddNewEntryView() {
		clearField();
		NHealthCheck healthCheck = (NHealthCheck) mHealthCheckContent
				.getTargetObject();
		if (healthCheck != null
				&& healthCheck.getHealthCheckEntries() != null
				&& healthCheck.getMaxHealthCheckCount() == healthCheck
						.getHealthCheckEntries().size()) {
			showError(R.string.error_max_count_reached_n);
		} else if (rootView.findViewById(R.id.new_health_check_view)
				.getVisibility() == View.GONE) {
			rootView.findViewById(R.id.new_health_check_view).setVisibility(
					View.VISIBLE);
		}

	}

	private void hideAddNewEntryView() {

		if (rootView.findViewById(R.id.new_health_check_view).getVisibility() == View.VISIBLE) {
			rootView.findViewById(R.id.new_health_check_view).setVisibility(
					View.GONE);
		}

	}

	/**
	 * Checks the input in a fixed order: name, start time, end time (unless "forever" is checked),
	 * start before end, then at least one repeat day. The first failure shows its error and
	 * nothing is sent. For example, a start of 10:00 AM and an end of 09:00 AM on the same date
	 * gives sTime >= eTime and shows the invalid-end error.
	 */
	private void saveHealthCheck() {
		String name = null;
		EditText nameText = (EditText) rootView
				.findViewById(R.id.create_health_check_name);
		if (!TextUtils.isEmpty(nameText.getText())) {
			name = nameText.getText().toString();
		}
		if (TextUtils.isEmpty(name)) {
			showError(R.string.error_invalid_name_n);
		} else {
			long sTime = getHealthCheckDate(startTime, startDate);
			if (sTime < 0) {
				showError(R.string.error_invalid_start_n);
			} else {
				// With "forever" checked the empty end fields fail to parse, so eTime is -1 and
				// that value goes into the request.
				long eTime = getHealthCheckDate(endTime, endDate);
				if (!mForeverCheckBox.isChecked() && eTime < 0) {
					showError(R.string.error_invalid_end_n);
				} else {
					if (!mForeverCheckBox.isChecked() && sTime >= eTime) {
						showError(R.string.error_invalid_end_n);
					} else {
						String campusId = mHealthCheckContent.getCampus()
								.getCampusId();
						String buildingId = null;
						Spinner buildings = (Spinner) rootView
								.findViewById(R.id.building_spinner);
						NGenericItem item = null;
						// A spinner item with id "-1" stands for no selection, so that level is
						// sent as null.
						if ((item = (NGenericItem) buildings.getSelectedItem()) != null
								&& !item.getId().equals("-1")) {
							buildingId = item.getId();
						}
						String floorId = null;
						Spinner floors = (Spinner) rootView
								.findViewById(R.id.floor_spinner);
						if ((item = (NGenericItem) floors.getSelectedItem()) != null
								&& !item.getId().equals("-1")) {
							floorId = item.getId();
						}
						String zoneId = null;
						Spinner zones = (Spinner) rootView
								.findViewById(R.id.zone_spinner);
						if ((item = (NGenericItem) zones.getSelectedItem()) != null
								&& !item.getId().equals("-1")) {
							zoneId = item.getId();
						}
						LinearLayout repeatLayout = (LinearLayout) rootView
								.findViewById(R.id.health_check_repeat);
						int count = repeatLayout.getChildCount();
						ArrayList<Integer> repeatDays = new ArrayList<Integer>();
						for (int i = 0; i < count; i++) {
							View view = repeatLayout.getChildAt(i);
							if (view instanceof CheckBox) {
								CheckBox checkBox = (CheckBox) view;
								// Each repeat checkbox stores its day number as a String tag. The
								// tag is parsed here, so a non-numeric tag would throw.
								if (checkBox.isChecked())
									repeatDays.add(Integer.parseInt((String) checkBox
											.getTag()));
							}

						}
						// repeatDays is always created above, so in practice only the empty check
						// matters.
						if (repeatDays == null || repeatDays.isEmpty()) {
							showError(R.string.error_invalid_repeat);
						} else {
							String repeat = NUtils.toHealthCheckRepeat(repeatDays);
							NRequestInput requestInput = NRequestInput
									.createSetHealthCheckRequest(name, sTime,
											eTime, campusId, buildingId,
											floorId, zoneId, repeat);
							ArrayList<String> emails = ((NBaseActivity) getActivity()).mController
									.getEmails(getActivity());
							// With no e-mail addresses stored, the settings screen receives the
							// prepared request and posts it itself.
							if (emails == null || emails.isEmpty()) {
								// No e-mail addresses yet: hand the request to the settings screen
								Intent oIntent = new Intent(getActivity(),
										NSettingsActivity.class);
								oIntent.putExtra("param_in_object",
										requestInput);
								// Set before startActivity so that the onResume after the return
								// sees it.
								backFromSettings = true;
								startActivity(oIntent);
							} else {
								// Otherwise the stored addresses are attached under "emails" and
								// the request is posted directly.
								requestInput.addEntry("emails", emails);
								sendRequest(NRequestType.POST_HEALTHCHECK,
										requestInput);
							}
							// The form closes in both branches once the input has passed
							// validation.
							hideAddNewEntryView();
						}
					}
				}
			}
		}
	}

	private void showError(int errorRes) {
		NUtils.showErrorAlert(getActivity(), errorRes);
	}

	/**
	 * Opens a date picker on today's date. The picked date is written to target and the repeat
	 * options are rechecked.
	 */
	private void setScheduleDate(final TextView target) {

		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datepicker, int year,
							int month, int dayofmonth) {
						// DatePicker months start at 0, hence month + 1. For example, index 0 is
						// written as "1/day/year".
						target.setText(new StringBuilder().append(month + 1)
								.append("/").append(dayofmonth).append("/")
								.append(year));
						checkDate();
					}
				}, year, month, day);

		mDatePicker.setTitle(R.string.select_date);
		mDatePicker.show();
	}

	/**
	 * Opens a time picker in 12-hour mode starting at the current time, then writes the choice in
	 * "hh:mm a" form.
	 */
	private void setScheduleTime(final TextView target) {
		Calendar mCurrentTime = Calendar.getInstance();
		int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mCurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker;
		mTimePicker = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker timePicker,
							int selectedHour, int selectedMinute) {
						// The picker gives 24-hour values, such as 14 and 5, which become "14:5".
						// getTimeString turns that into "02:05 PM" in an English locale.
						target.setText(getTimeString(selectedHour + ":"
								+ selectedMinute));
					}

				}, hour, minute, false);
		mTimePicker.setTitle(R.string.select_time);
		mTimePicker.show();
	}

	/**
	 * Only runs once both dates are set. NUtils then adjusts the repeat-day layout for that date
	 * range.
	 */
	private void checkDate() {
		if (!TextUtils.isEmpty(startDate.getText())
				&& !TextUtils.isEmpty(endDate.getText())) {
			LinearLayout repeatLayout = (LinearLayout) rootView
					.findViewById(R.id.health_check_repeat);
			NUtils.checkHealthCheckDateUI(startDate.getText().toString(),
					endDate.getText().toString(), repeatLayout);
		}
	}

	/**
	 * Returns an empty string when parsing fails, which later makes getHealthCheckDate fail as
	 * well.
	 */
	private String getTimeString(String time) {
		String formattedTime = "";
		try {
			// Formatting and the later parsing in getHealthCheckDate both use the default locale,
			// so the AM/PM marker matches.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
			Date date = simpleDateFormat.parse(time);
			formattedTime = new SimpleDateFormat("hh:mm a", Locale.getDefault())
					.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedTime;
	}

	/**
	 * Returns epoch milliseconds in the default time zone, or -1 if either field is empty or
	 * unparsable. Callers treat any negative value as invalid.
	 */
	private long getHealthCheckDate(TextView timeView, TextView dataView) {
		long time = -1;
		try {
			String pattern = "MM/dd/yyyy hh:mm a";
			String dateTime = dataView.getText() + " " + timeView.getText();
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
			time = dateFormat.parse(dateTime).getTime();
		} catch (Exception ignore) {
		}
		return time;
	}

	/**
	 * Sends the new status right away. The response refreshes the list through onResponseSuccess.
	 */
	@Override
	public void onStatusChanged(NHealthCheckEntry checkEntry, int changedStatus) {
		NRequestInput requestInput = NRequestInput
				.createChangeHealthCheckStatusRequest(
						checkEntry.getHealthCheckId(), changedStatus);
		sendRequest(NRequestType.CHANGE_HEALTHCHECK, requestInput);
	}

	/**
	 * Asks for confirmation before deleting. One callbacks object serves both dialog buttons and
	 * carries the entry's id.
	 */
	@Override
	public void onDelete(NHealthCheckEntry checkEntry) {
		DialogInterfaceCallbacks callbacks = new DialogInterfaceCallbacks();
		callbacks.healthCheckId = checkEntry.getHealthCheckId();
		NUtils.createAndShowAlert(getActivity(), null,
				getString(R.string.error_hc_delete_title), getActivity()
						.getResources().getString(
								R.string.error_hc_delete_msg,
								checkEntry.getName()), R.string.yes_button_n,
				R.string.no_button_n, 0, callbacks, callbacks, null);
	}

	/**
	 * Only the positive button sends a delete request, wrapping the single id in a list. The
	 * negative button does nothing.
	 */
	private class DialogInterfaceCallbacks implements DialogInterface.OnClickListener {

		String healthCheckId;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Delete the healthCheck
				ArrayList<String> list = new ArrayList<String>();
				list.add(healthCheckId);
				NRequestInput input = NRequestInput
						.createDeleteHealthCheckStatusRequest(list);
				sendRequest(NRequestType.DELETE_HEALTHCHECK, input);
			}
		}
	}
}
