/*
 * Shows the K9 form for the selected image using the EULA page layout, reusing EULAFragment and
 * supplying only its layout, title and URL. goToNext requests the download URL once the EULA is
 * accepted, and otherwise opens the EULA fragment first.
 */
package com.cisco.lighting.view;

import android.view.View;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageType;

/**
 * Fragment showing the K9 form page of the selected image
 */
public class K9FormFragment extends EULAFragment implements View.OnClickListener {

    @Override
    public int getViewId() {
        return R.layout.fragment_eula;
    }

    @Override
    protected int getTitle() {
        return R.string.k9_title;
    }

    @Override
    protected String getUrl() {
        return imageDetails.getK9WebUrl();
    }

    @Override
    protected void goToNext() {
        if (imageDetails.isEulaAccepted()) {
            CiscoBaseActivity activity = (CiscoBaseActivity) getActivity();
            activity.sendMessage(MessageType.TYPE_CCO_DOWNLOAD_URL, imageDetails);
        }
        else {
            ((CCOLoginActivity)getActivity()).launchFragment(R.layout.fragment_eula, imageDetails);
        }
    }
}
