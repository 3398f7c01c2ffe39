/*
 * Configuration screen for the connected switch, where location, floor, building and switch id
 * fields build a dash-joined switch name until the user types in the name field directly. The two
 * watchers share the isSwitchNameEdited flag: the field watcher rebuilds the name, and the name
 * watcher mirrors it into the header and sets the flag. Saving checks the name, then sends two
 * configuration messages in turn, the second only after the first is answered, and finally opens
 * SwitchInfoActivity.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestParam;
import com.cisco.lighting.utils.Utils;

public class SwitchConfigurationActivity extends CiscoBaseActivity {
    private EditText location;
    private EditText floor;
    private EditText building;
    private EditText switchId;
    private EditText switchName;
    /**
     * Set once the user types in the name field; after that the other fields no longer overwrite
     * the name while this activity lives.
     */
    private boolean isSwitchNameEdited;
    /**
     * Character limits shown by the counters: 3 for floor, 4 for the other three fields.
     */
    private final int MAX_CHAR_COUNT_3 = 3;
    private final int MAX_CHAR_COUNT_4 = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setTitle(mMessageController.getConnectedProject().getProjectName() +" : "+getResources().getString(R.string.title_switch_configuration)); 
        enableHomeButton(HomeButtonState.GO_TO_DEVICE_LIST);

    	setContentView(R.layout.activity_switch_configuration);
    	// Keeps the soft keyboard hidden when the screen opens.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        populateLayoutElements();
        findViewById(R.id.config_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    ensureValidations();
			}
        });
    }

    private void populateLayoutElements() {
    	switchName = (EditText) findViewById(R.id.config_switch_name);
    	location = (EditText) findViewById(R.id.config_city);
    	floor = (EditText) findViewById(R.id.config_floor);
    	building = (EditText) findViewById(R.id.config_zone);
    	switchId = (EditText) findViewById(R.id.config_switch_id);
    	// Setting Switch name view based on the text change in EditText
    	SwitchNameTextWatcher nameTextWatcher = new SwitchNameTextWatcher();
    	switchName.addTextChangedListener(nameTextWatcher);
    	
    	SwitchTextWatcher textWatcher = new SwitchTextWatcher();
    	location.addTextChangedListener(textWatcher);
    	floor.addTextChangedListener(textWatcher);
    	building.addTextChangedListener(textWatcher);
    	switchId.addTextChangedListener(textWatcher);
    	Switch mSwitch = null;
    	if (mMessageController != null) {
    		mSwitch = mMessageController.getConnectedSwitch();
    	}
        // The header name and the large model image are only set when a connected switch exists
        // and has a non-empty name.
        if (mSwitch != null && !TextUtils.isEmpty(mSwitch.getSwitchName())) {
        	((TextView) findViewById(R.id.switch_name)).setText(mSwitch.getSwitchName());
        	((ImageView) findViewById(R.id.config_switch_image)).setImageResource(Utils.getSwitchLargeImage(mSwitch.getSwitchModel(), Utils.LARGE_SIZE));
        }
    }

    private void ensureValidations() {
        String hostName = switchName.getText().toString().trim();
        // The trimmed name must be non-empty and use only letters, digits, underscore and dash, so
        // "B1-2-7" passes and "B1 2" fails.
        boolean isValid = !TextUtils.isEmpty(hostName) && hostName.matches("^[A-Za-z0-9_-]*$");
        if (isValid) {
            // Builds a spaced label string in which each part is uppercased. Floor uses
            // floor_only_label when location is empty, and zone uses zone_only_label when floor is
            // empty. For location "b1", floor empty and building "z" it gives building_label + "B1
            // " + zone_only_label + "Z".
            String locationName = (TextUtils.isEmpty(location.getText()) ? "" : getResources().getString(R.string.building_label) + location.getText().toString().toUpperCase() + " ") + 
            		(TextUtils.isEmpty(floor.getText()) ? "" : ((TextUtils.isEmpty(location.getText()) ? getResources().getString(R.string.floor_only_label) : getResources().getString(R.string.floor_label)) + floor.getText().toString().toUpperCase() + " ")) + 
            		(TextUtils.isEmpty(building.getText())?"":((TextUtils.isEmpty(floor.getText()) ? getResources().getString(R.string.zone_only_label) : getResources().getString(R.string.zone_label)) + (building.getText().toString().toUpperCase())));

            Request configurationRequest = new Request();
            configurationRequest.addParam(RequestParam.PARAM_HOSTNAME, hostName.toUpperCase());
            configurationRequest.addParam(RequestParam.PARAM_LOCATION, locationName);
            // Only step one is sent here; onMessageReceived sends step two after this message's
            // reply arrives.
            sendMessage(MessageType.TYPE_SET_CONFIGURATION_1, configurationRequest);
        } else {
            Utils.createAndShowAlert(this, null, getString(R.string.alert_title), getString(R.string.enter_mandatory_fields), R.string.ok_button, 0, 0, new DialogInterfaceClickHandler(), null, null);
        }
    }

    @Override
    protected void onMessageReceived(MessageType messageType, Object data) {
    	switch (messageType) {
	        // The reply to step one triggers step two, and the reply to step two opens
	        // SwitchInfoActivity flagged first_time. Other message types are ignored.
	        case TYPE_SET_CONFIGURATION_1: {
	            sendMessage(MessageType.TYPE_SET_CONFIGURATION_2);
	        }
	            break;
	        case TYPE_SET_CONFIGURATION_2: {
	            Intent intent = new Intent(this, SwitchInfoActivity.class);
	            intent.putExtra("first_time", true);
	            startActivity(intent);
	        }
	            break;
	    }
    }

    /**
     * The alert's OK button runs this handler, which does nothing on click.
     */
    private class DialogInterfaceClickHandler implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
    
    private class SwitchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// One watcher serves all four fields, so the field that has focus picks which counter
			// to update. A counter stops changing once the text goes past its limit.
			if (floor.hasFocus()) {
				if(s.length() <= MAX_CHAR_COUNT_3)
				 ((TextView) findViewById(R.id.floor_txt_count)).setText(s.length()+" / "+MAX_CHAR_COUNT_3);
			} else {
				if (s.length() <= MAX_CHAR_COUNT_4) {

					if (location.hasFocus()) {
						((TextView) findViewById(R.id.building_txt_count))
								.setText(s.length() + " / " + MAX_CHAR_COUNT_4);
					}  else if (building.hasFocus()) {
					 ((TextView) findViewById(R.id.zone_txt_count)).setText(s.length() + " / " + MAX_CHAR_COUNT_4);
					} else if (switchId.hasFocus()) {
					 ((TextView) findViewById(R.id.switch_id_txt_count)).setText(s.length()+" / 4");
					} 
				}
			}
			// Runs after every change in any of the four fields, whether or not a counter was
			// updated.
			updateSwitchName();
		}
    }
    
    private void updateSwitchName() {
    	if (!isSwitchNameEdited) {
    		// Each filled field is uppercased and followed by a dash, as in SwitchNameEditDialog, so
    		// the name passes the check on save. For example, "b1", "2", empty and "7" give "B1-2-7".
    		String switchNameStr = setDotAppend(location)
					+ setDotAppend(floor) + setDotAppend(building)
					+ switchId.getText();
    		// Strips spaces, as the save check rejects them.
    		String finalSwitchNameStr = String.valueOf(switchNameStr).replaceAll(" ", "");
    		// This setText fires SwitchNameTextWatcher, but another field has focus, so
    		// isSwitchNameEdited stays false.
    		switchName.setText(finalSwitchNameStr);
    		// Re-reads the text the field now holds, so the dash check below works on that text.
    		finalSwitchNameStr = switchName.getText().toString();
    		/*
    		 * If finalSwitchNameStr is not empty and ends with "-"
    		 * then remove "-" from switchName edit text.
    		 */
    		if (finalSwitchNameStr.length() > 0 && finalSwitchNameStr.endsWith("-")) {
    			finalSwitchNameStr = finalSwitchNameStr.substring(0, finalSwitchNameStr.length() - 1);
    			switchName.setText(finalSwitchNameStr);
    		}
    	}
    }
    
	/**
	 * An empty field yields an empty string because the false branch appends an empty text. A
	 * filled field yields its uppercased text plus "-".
	 */
	private String setDotAppend(EditText txtView) {
		String resultStr = txtView.getText().length() > 0 ? txtView.getText()
				.toString().toUpperCase() + "-" : ""
				+ txtView.getText().toString().toUpperCase();
		return resultStr;
	}
    
    private class SwitchNameTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			((TextView) findViewById(R.id.switch_name)).setText(s);
			if(switchName.hasFocus())
				isSwitchNameEdited = true;
		}
    }
    
    @Override
    public void onBackPressed() {
    	// Back behaves like the home button rather than finishing this screen directly.
    	onHomeButtonClicked();
    }
}
