/*
 * Base fragment that inflates its layout once, runs a one-time setup hook, and forwards requests
 * to its hosting NBaseActivity. That activity calls back into onResponseSuccess, and when it
 * returns false the activity only logs the reply.
 */
package com.cisco.lighting.day_n.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.manager.NContent;

public abstract class NBaseFragment extends Fragment {

	private static final String TAG = "NBaseFragment";

	protected View rootView;
	private int mToggleId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The inflated view is kept across onCreateView calls, so initializeView runs once per
	    // fragment instance and the same view is returned each time.
	    if (rootView == null) {
	        rootView = inflater.inflate(getViewId(), container, false);
	        initializeView();
	    }
		return rootView;
	}

	protected void setToggleViewId(int id){
		mToggleId = id;
	}

	public int getToggleId() {
		return mToggleId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The retain flag doubles as a first-run marker: it is set here, so onFragmentCreated runs
		// only on the first onActivityCreated of this instance.
		if (!this.getRetainInstance()) {
			this.setRetainInstance(true);
			onFragmentCreated();
		}
	}

	protected void initializeView() {
	}

	protected void onFragmentCreated() {
    }

    protected abstract int getViewId();

	protected void sendRequest(NRequestType requestType) {
		sendRequest(requestType, null);
	}

	protected void sendRequest(NRequestType requestType, Object inputData) {
		sendRequest(requestType, inputData, true);
	}

	protected void sendRequest(NRequestType requestType, Object inputData, boolean showProgress) {
		// Assumes the host is an NBaseActivity; any other host fails the cast.
		NBaseActivity activity = ((NBaseActivity)getActivity());
		activity.sendRequest(requestType, inputData, showProgress);
	}

	/**
	 * Returning false tells the activity the reply was not handled here.
	 */
	protected boolean onResponseSuccess(NRequestType type, NContent response) {
		NConfig.debug(TAG, "onResponseSuccess type : " + type);
		return false;
	}

	protected boolean onResponseFailed(NRequestType type, NContent response) {
		NConfig.debug(TAG, "onResponseFailed type : " + type + " , status : " + response.getRequestStatus()
				+ " , errorMessage : " + response.getErrorMessage());
		return false;
	}

	public String getTitle(Context context) {
	    return null;
	}

}
