/*
 * Lets the user choose between installer and manager mode, records the choice through a stored
 * mode value, and hands off to the right starting activity. Installer mode goes to the tour on
 * first use and to projects otherwise; manager mode goes to its own tour, server login or project
 * creation. The chooser finishes itself after either choice.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.day_n.controller.INController;
import com.cisco.lighting.day_n.controller.NControllerFactory;
import com.cisco.lighting.day_n.utils.NUtils;
import com.cisco.lighting.day_n.view.NCreateProjectActivity;
import com.cisco.lighting.day_n.view.NServerLoginActivity;
import com.cisco.lighting.day_n.view.NTourActivity;
import com.cisco.lighting.utils.Utils;

public class ModeActivity extends CiscoBaseActivity implements View.OnClickListener {
    public static final int MODE_NONE = 100;
    public static final int MODE_DAY0 = 101;
    public static final int MODE_DAYN = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_mode);

        // The stored mode is reset to MODE_NONE on every launch of this screen, so no mode is
        // recorded until the user picks one below.
        Utils.setMode(this, MODE_NONE);

        //Installer mode
        findViewById(R.id.app_installer_mode).setOnClickListener(this);
        findViewById(R.id.app_installer_mode_btn).setOnClickListener(this);

        //Manager mode
        findViewById(R.id.app_manager_mode).setOnClickListener(this);
        findViewById(R.id.app_manager_mode_btn).setOnClickListener(this);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onMessageReceived(MessageType type, Object obj) {
        //do nothing here.
    }

    @Override
    public void onClick(View view) {
        // Each mode has a row and a button, and both ids lead to the same handler, so tapping
        // either one behaves identically.
        switch (view.getId()) {
            case R.id.app_installer_mode:
            case R.id.app_installer_mode_btn:
                installerMode();
                break;
            case R.id.app_manager_mode:
            case R.id.app_manager_mode_btn:
                managerMode();
                break;
            default:
                break;
        }
    }

    private void installerMode() {
        //set installer mode
        Utils.setMode(ModeActivity.this, MODE_DAY0);
        //Now launch Installer mode Activity
        boolean isFirstUse = Utils.isFirstUse(this);
        // For example, on the very first use the installer sees TourActivity, and on later uses
        // goes straight to ProjectActivity.
        Class clazz = isFirstUse ? TourActivity.class : ProjectActivity.class;
        Intent intent = new Intent(ModeActivity.this, clazz);
        startActivity(intent);
        finish();
    }

    private void managerMode() {
        Utils.setMode(ModeActivity.this, MODE_DAYN);

        boolean isFirstUse = NUtils.isFirstUse(this);

        // Three outcomes: first use opens the manager tour; otherwise a non-empty project name
        // from the controller means a project exists and opens server login; an empty or null name
        // opens project creation.
        if (isFirstUse) {
            Intent intent = new Intent(ModeActivity.this, NTourActivity.class);
            startActivity(intent);
        } else {
            INController controller = NControllerFactory.getController(ModeActivity.this);
            String projectId = controller.getProjectName();
            boolean isProjectCreated = !TextUtils.isEmpty(projectId);
            if (isProjectCreated) {
                Intent intent = new Intent(ModeActivity.this, NServerLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ModeActivity.this, NCreateProjectActivity.class);
                startActivity(intent);
            }
        }
        // Finishing removes the chooser from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
