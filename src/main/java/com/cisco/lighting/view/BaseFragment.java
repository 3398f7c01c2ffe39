package com.cisco.lighting.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cisco.lighting.utils.Utils;

public abstract class BaseFragment extends Fragment {

	/**
	 * Root view of this fragment
	 */
	protected View rootView;

	/**
	 * Id corresponding to this fragment. Id must be set via setFragmentId before launching the fragment.
	 */
	protected int mFragmentId;

	public void setFragmentId(int id) {
		this.mFragmentId = id;
	}

	public int getFragmentId() {
		return mFragmentId;
	}

	/**
	 * Specifies view to be inflated
	 */
	public abstract int getViewId();

	/**
	 * Whether user is allowed to go back while fragment is active
	 */
	public boolean canGoBack() {
		return true;
	}

	public int canLaunchNextFragment() {
		return -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated once and kept, so a retained fragment reuses the same view tree and initView
		// runs only on the first inflation.
		if (rootView == null) {
			rootView = inflater.inflate(getViewId(), container, false);
			initView();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The retain flag doubles as a first-run marker. The first call sets it and runs
		// onFragmentCreated; later calls after a configuration change run onFragmentRefreshed. A
		// subclass that sets retain itself before this point never gets onFragmentCreated.
		if (!getRetainInstance()) {
			// create the fragment
			this.setRetainInstance(true);
			onFragmentCreated();

		} else {
			// refresh the fragment
			onFragmentRefreshed();
		}
	}

	/**
	 * Initializes view elements
	 */
	public void initView() {

	}

	/**
	 * Called when the fragment is first created
	 */
	public void onFragmentCreated() {

	}

	/**
	 * Called on configuration changes like orientation change
	 */
	public void onFragmentRefreshed() {

	}

	/**
	 * Cancel all ongoing request associated with the fragment
	 */
	public void cancelOngoingRequests() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the soft keyboard whenever this fragment's view goes away.
		Utils.hideKeyboard(getActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
