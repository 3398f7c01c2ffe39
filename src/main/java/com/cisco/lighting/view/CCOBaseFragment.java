/*
 * Base class for the fragments hosted by CCOLoginActivity. After the activity is created, it sets
 * the window title from getTitle, adding the connected project's name when there is one. The three
 * message callbacks return false by default, meaning "not handled". The activity's onMessageFailed
 * then falls back to its own handling.
 */
package com.cisco.lighting.view;

import android.os.Bundle;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;

public abstract class CCOBaseFragment extends BaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		int title = getTitle();

		// -1 is the default from getTitle and leaves the activity title unchanged.
		if (title != -1) {
			Project project = ((CiscoBaseActivity) getActivity()).mMessageController.getConnectedProject();
			// Show the project name together with the fragment title
			if (project == null) {
				getActivity().setTitle(title);
			} else {
				// Formats the project name and the fragment title through the cco_fragment_title
				// string resource.
				getActivity().setTitle(getString(R.string.cco_fragment_title, project.getProjectName(), getString(title)));
			}
		}
	}

	protected int getTitle() {
		return -1;
	}

	protected boolean onMessageReceived(MessageType messageType, Object object) {
		return false;
	}

	protected boolean onProgressReceived(MessageType messageType, Object object) {
		return false;
	}

	protected boolean onMessageFailed(MessageType messageType, NetworkType networkType, MessageStatus status, Object object) {
		return false;
	}
}
