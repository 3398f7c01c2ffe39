/*
 * Collects a server address, user name, password and remember flag, checks that the three text
 * fields are filled, and sends them as an NUser in a LOGIN request. At creation it sends
 * DISCOVER_USER so a stored user can prefill the form. Both responses arrive in onResponseSuccess
 * after the base class has handled them. The base class also supplies mController, sendRequest and
 * the progress messages.
 */
package com.cisco.lighting.day_n.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NUser;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.utils.NUtils;

/**
 * Management server login screen. A remembered user is filled in from DISCOVER_USER, and a
 * successful LOGIN moves on to the dashboard.
 */
public class NServerLoginActivity extends NBaseActivity {

    private EditText serverAddressText;
    private EditText userNameText;
    private EditText passwordText;
    private CheckBox rememberBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_server_login_n);
        setTitle(mController.getProjectName());

        serverAddressText = (EditText) findViewById(R.id.server_address_n);
        userNameText = (EditText) findViewById(R.id.server_user_name_n);
        passwordText = (EditText) findViewById(R.id.server_password_n);
        rememberBox = (CheckBox) findViewById(R.id.server_remember_n);

        findViewById(R.id.server_login_btn_n).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Sent after the fields are looked up, since its response writes into them.
        sendRequest(NRequestType.DISCOVER_USER);
    }

    private void login() {
        String serverAddress = serverAddressText.getText().toString();
        String userName = userNameText.getText().toString();
        String password = passwordText.getText().toString();

        // Any empty field stops the login with an alert and sends nothing; whitespace-only text
        // counts as filled.
        if (TextUtils.isEmpty(serverAddress) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            NUtils.showErrorAlert(this, R.string.error_empty_login_n);
            return;
        }

        NUser user = new NUser();
        user.setServerIpAddress(serverAddress);
        user.setUserName(userName);
        user.setPassword(password);
        // The remember flag goes with the request, and the DISCOVER_USER case only prefills a user
        // whose flag is set.
        user.setRemember(rememberBox.isChecked());
        user.setBypassSSL(true);
        sendRequest(NRequestType.LOGIN, user);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getProgressResource(NRequestType requestType) {
        // LOGIN shows the login_wait text while pending; every other request keeps the base
        // class's choice.
        return requestType == NRequestType.LOGIN ? R.string.login_wait : super.getProgressResource(requestType);
    }

    @Override
    protected void onResponseSuccess(NRequestType requestType, NContent response) {
        // The base class handles the response first, before the screen-specific cases.
        super.onResponseSuccess(requestType, response);
        switch (requestType) {
            case DISCOVER_USER:
                // Only a remembered user carries its address, name and password.
                NUser user = response.getUser();
                if (user != null && user.isRemember()) {
                    serverAddressText.setText(user.getServerIpAddress());
                    userNameText.setText(user.getUserName());
                    passwordText.setText(user.getPassword());
                    rememberBox.setChecked(true);
                }
                break;
            case LOGIN:
                Intent intent = new Intent(this, NDashboardActivity.class);
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so pressing back from
                // the dashboard does not return here.
                this.finish();
                break;
            default:
                break;
        }
    }
}
