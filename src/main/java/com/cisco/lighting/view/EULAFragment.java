/*
 * Shows an end-user agreement page loaded from the ImageDetails passed in the arguments, with
 * Accept and Decline buttons. Decline goes straight back to the switch upgrade screen with the
 * same ImageDetails. Accept sends TYPE_CCO_ACCEPT_AGREEMENT, and the screen only switches when
 * that message comes back through onMessageReceived. getUrl and goToNext are protected, so a
 * subclass can change the page source and the accept action.
 */
package com.cisco.lighting.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageType;

public class EULAFragment extends CCOBaseFragment implements View.OnClickListener {

    protected ImageDetails imageDetails = null;

    @Override
    protected int getTitle() {
        return R.string.eula_title;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onFragmentCreated() {

        WebView webview = (WebView) rootView.findViewById(R.id.eula_web_view);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadData("", "text/html; charset=utf-8", "UTF-8");

        rootView.findViewById(R.id.eula_accept_btn).setOnClickListener(this);
        rootView.findViewById(R.id.eula_decline_btn).setOnClickListener(this);
        // imageDetails must be set before getUrl, which reads it without a null check.
        imageDetails = (ImageDetails) getArguments().getSerializable("param_in_object");
        String url = getUrl();
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eula_decline_btn:
                ((CCOLoginActivity) getActivity()).launchFragment(R.layout.activity_switch_upgrade, imageDetails);
                break;

            case R.id.eula_accept_btn:
                goToNext();
                break;
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_eula;
    }

    protected String getUrl() {
        return imageDetails.getEulaWebUrl();
    }

    protected void goToNext() {
        CiscoBaseActivity parent = ((CiscoBaseActivity) getActivity());
        parent.sendMessage(MessageType.TYPE_CCO_ACCEPT_AGREEMENT, imageDetails);
    }

    /**
     * Only the accept reply is handled here; every other message goes to the superclass, and true
     * means handled.
     */
    @Override
    protected boolean onMessageReceived(MessageType messageType, Object message) {

        boolean isHandled;

        if (messageType == MessageType.TYPE_CCO_ACCEPT_AGREEMENT) {
            ((CCOLoginActivity) getActivity()).launchFragment(R.layout.activity_switch_upgrade, imageDetails);
            isHandled = true;
        } else {
            isHandled = super.onMessageReceived(messageType, message);
        }
        return isHandled;
    }

}
