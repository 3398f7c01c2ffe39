/*
 * Lists health-check entries, and a tap on one requests its report. When the report arrives, its
 * HTML and the tapped entry's e-mail addresses are wrapped in an NReportHolder, which is handed to
 * NReportDetailsActivity.
 */
package com.cisco.lighting.day_n.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.adapter.NReportListAdapter;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NHealthCheck;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.controller.model.NReportHolder;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.request.NRequestInput;

import java.util.ArrayList;

public class NReportsFragment extends NBaseFragment {

	private NContent mReportContent;
	/**
	 * Remembers the tapped entry between the report request and its response. If the user taps
	 * again before the reply, the later tap wins.
	 */
	private NHealthCheckEntry healthCheckEntry;

	public NReportsFragment() {
		// Required empty public constructor
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_report_n;
	}

	@Override
	protected void onFragmentCreated() {
		getActivity().setTitle(R.string.action_generate_report);
		sendRequest(NRequestType.GET_HEALTHCHECK);
	}

	private void init() {
		NHealthCheck healthCheck = (NHealthCheck) mReportContent
				.getTargetObject();
		if (healthCheck != null) {
			final ArrayList<NHealthCheckEntry> entries = healthCheck
					.getHealthCheckEntries();
			// The list is only built once a GET_HEALTHCHECK response has set mReportContent.
			NReportListAdapter adapter = new NReportListAdapter(getActivity(),
					mReportContent.getCampus(), entries);
			ListView reportList = (ListView) rootView
					.findViewById(R.id.report_health_list_n);
			reportList.setAdapter(adapter);
			reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int idx, long id) {

					// The entry list can be null, in which case taps do nothing.
					if (entries != null) {
						healthCheckEntry = entries.get(idx);
						NRequestInput requestInput = NRequestInput
								.createGetReportRequest(healthCheckEntry);
						sendRequest(NRequestType.GET_REPORT, requestInput);
					}
				}
			});
		}
	}

	@Override
	protected boolean onResponseSuccess(NRequestType requestType,
			NContent content) {
		boolean handled = true;
		switch (requestType) {
		case GET_HEALTHCHECK:
			mReportContent = content;
			init();
			break;
		case GET_REPORT:
			NReportHolder reportHolder = new NReportHolder();
			// The GET_REPORT response carries the report's HTML as a String in its target object.
			reportHolder.setHtmlData((String) content.getTargetObject());
			// Takes the addresses from the entry remembered at tap time, because the response
			// content only holds the HTML.
			reportHolder.setEmailAddresses(healthCheckEntry.getEmailAddresses());
			Intent intent = new Intent(getActivity(),
					NReportDetailsActivity.class);
			intent.putExtra("param_in_object", reportHolder);
			startActivity(intent);
			break;
		default:
			handled = super.onResponseSuccess(requestType, content);
			break;

		}
		return handled;
	}

}
