/*
 * Screen where the user types a project name and sends a CREATE_PROJECT request with that name. A
 * text watcher enables the create button only while the field has focus and holds text. The click
 * handler sends the text as typed whenever it is not empty. On a successful reply the screen
 * starts NServerLoginActivity and finishes itself.
 */
package com.cisco.lighting.day_n.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.manager.NContent;

public class NCreateProjectActivity extends NBaseActivity {

    private static final String TAG = "NCreateProjectActivity - ";

    private EditText projectNameText;

    private Button createProjectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_project_n);
        ProjectTextWatcher textWatcher = new ProjectTextWatcher();

        projectNameText = (EditText) findViewById(R.id.project_name_n);
        projectNameText.addTextChangedListener(textWatcher);

        createProjectBtn = (Button) findViewById(R.id.project_create_btn_n);
        // Stays disabled until the watcher sees text typed into the focused field.
        createProjectBtn.setEnabled(false);

        createProjectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String toCreateProjectName = null;

                // Null text leaves the name null, which TextUtils.isEmpty treats as empty, so no
                // request is sent.
                if (projectNameText.getText() != null) {
                    toCreateProjectName = projectNameText.getText().toString();
                }

                if (!TextUtils.isEmpty(toCreateProjectName)) {
                    sendRequest(NRequestType.CREATE_PROJECT, toCreateProjectName);
                }
            }
        });

    }

    private class ProjectTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit made while the field lacks focus, or one that empties it, disables the
            // button.
            if (projectNameText.hasFocus() && editable.length() > 0) {
                createProjectBtn.setEnabled(true);
                // At 12 or more characters a toast appears on each further edit, while the button
                // stays enabled and the text is kept.
                if (editable.length() >= 12) {
                    Toast.makeText(NCreateProjectActivity.this, NCreateProjectActivity.this.getString(R.string.project_name_max_count), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            else {
                createProjectBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onResponseSuccess(NRequestType requestType, NContent response) {
        // The base call only logs here, because getFragment returns null.
        super.onResponseSuccess(requestType, response);
        if (requestType == NRequestType.CREATE_PROJECT) {
            NConfig.debug(TAG, "onResponseSuccess CREATE_PROJECT : Project Created: " + mController.getProjectName());
            Intent intent = new Intent(this, NServerLoginActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so going back from the login screen does not return
            // here.
            this.finish();
        }

    }

}
