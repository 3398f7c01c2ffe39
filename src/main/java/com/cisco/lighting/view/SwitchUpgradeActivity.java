/*
 * Lets the user pick a firmware image for the connected switch, copy it over SCP, and then trigger
 * the image update. On create it shows the switch details and requests the local images, plus the
 * latest image names when the intent asks for them. Replies arrive in onMessageReceived, which
 * adds one radio button per image. A click either fetches the latest names, or sends the checked
 * image's path via SCP and locks the window until success or failure. SCP success opens a reboot
 * prompt whose answer sends the update-image message or moves on to the switch info screen, and
 * transfer callbacks drive the progress bar.
 */
package com.cisco.lighting.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.IProgressCallback;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.SCPNode;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.utils.Utils;

import java.io.File;
import java.util.List;

public class SwitchUpgradeActivity extends CiscoBaseActivity implements
		View.OnClickListener, IProgressCallback {
	private RadioGroup updateRadioGroup;
	/**
	 * True only when the launching intent passes Boolean true under "param_in_object"; then the
	 * latest names are requested at startup and a click upgrades directly instead of fetching
	 * again.
	 */
	private boolean showLatestFirmware;
	private ProgressBar progressBar;
	private ObjectAnimator progressAnimator;
	
	/**
	 * Duration in milliseconds (30 seconds) of the simulated transfer animation used when
	 * Config.DEBUG_RESPONSE is set.
	 */
	private static final int PROGRESS_DELAY = 30000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableActionBarHome();
		/** display your screen */
		setContentView(R.layout.activity_switch_upgrade);
		setTitle(mMessageController.getConnectedProject().getProjectName()
				+ " : "
				+ getResources().getString(R.string.update_firmware));

		Switch connectedSwitch = null;
		if (mMessageController != null) {
			connectedSwitch = mMessageController.getConnectedSwitch();
		}

		/** Show the connected switch details */
		if (connectedSwitch != null) {		
			((TextView) findViewById(R.id.upgrade_switch_name))
					.setText(connectedSwitch.getSwitchName());
			((TextView) findViewById(R.id.upgrade_switch_model))
					.setText(connectedSwitch.getSwitchModel());
			((TextView) findViewById(R.id.upgrade_version_name))
					.setText(connectedSwitch.getSwitchSoftwareVersion());
		}

		showLatestFirmware = false;

		final Intent inIntent = getIntent();
		// Without the extra the flag stays false, so only local images are listed.
		if (inIntent.hasExtra("param_in_object")) {
			showLatestFirmware = (Boolean) inIntent
					.getSerializableExtra("param_in_object");
		}

		updateRadioGroup = (RadioGroup) findViewById(R.id.upgrade_radio_group);
		progressBar = (ProgressBar) findViewById(R.id.upgrade_progress_bar);
		findViewById(R.id.upgrade_switch).setOnClickListener(this);

		((CheckBox) findViewById(R.id.upgrade_checkbox))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both listeners recompute the button state, so the button follows the
						// current radio and checkbox selection.
						setUpdateButtonState();

					}
				});

		updateRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setUpdateButtonState();
					}
				});

		/** Request the local switch images */
		sendMessage(MessageType.TYPE_GET_LOCAL_SWITCH_IMAGES);

		/** Send latest firmware version request */
		if (showLatestFirmware) {
			sendMessage(MessageType.TYPE_GET_LATEST_SWITCH_IMAGE_NAMES);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_skip, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Actions on the skip button.
		switch (id) {
		case R.id.action_skip:
			// Skip leaves this screen for switch info without upgrading; the item still falls
			// through to the base handler.
			gotoNextScreen();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		boolean isChecked = ((CheckBox) findViewById(R.id.upgrade_checkbox))
				.isChecked();
		Project currentProject = mMessageController.getConnectedProject();

		// The checkbox asks for the latest images: with a stored CCO username they are fetched
		// now, otherwise the login screen opens first. In every other case the checked radio image
		// is sent.
		if (!showLatestFirmware && isChecked) {
			if (!TextUtils.isEmpty(currentProject.getCCOUsername())) {
				getLatestFirmware();
			} else {
				// Login is not done. Start Login activity
				Intent loginIntent = new Intent(this, CCOLoginActivity.class);
				startActivity(loginIntent);
			}

		} else {
			startSwitchUpgrade();
		}
	}

	private void getLatestFirmware() {
		sendMessage(MessageType.TYPE_GET_LATEST_SWITCH_IMAGE_NAMES);
	}

	private void startProgressBarAnimation() {
		// Fakes a 0 to 100 transfer over PROGRESS_DELAY; the running check keeps a second click
		// from stacking another animator on the same bar.
		findViewById(R.id.upgrade_switch).setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(100);

		if (progressAnimator == null || !progressAnimator.isRunning()) {
			// The property name comes from a string resource; ObjectAnimator calls the matching
			// int setter on the bar.
			progressAnimator = ObjectAnimator.ofInt(progressBar, getResources().getString(R.string.progress),
					0, 100);
			progressAnimator.setDuration(PROGRESS_DELAY);
			progressAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					disableHomeButton();
					disablePage();
				}
				@Override
				public void onAnimationRepeat(Animator animator) {}
				@Override
				public void onAnimationEnd(Animator animator) {
					// OK sits in the second button slot with DialogOnCLickListener, the same slot
					// the reboot prompt uses for No.
					Utils.createAndShowAlert(
							SwitchUpgradeActivity.this,
							null,
							getResources().getString(R.string.success),
							getResources().getString(R.string.switch_update_success),
							0, R.string.ok_button, 0,
							null, new DialogOnCLickListener(), null);
				}
				@Override
				public void onAnimationCancel(Animator animator) {}
			});
			progressAnimator.start();
		}
	}

	private void startSwitchUpgrade() {
		if (Config.DEBUG_RESPONSE) {
			startProgressBarAnimation();
		} else {
			int id = ((RadioGroup) findViewById(R.id.upgrade_radio_group))
					.getCheckedRadioButtonId();
			// -1 means no radio is checked. Buttons added here carry the image's absolute path as
			// their tag, so a checked child without a tag makes the click return silently.
			if (id != -1) {
				// this is only for uncheck button case
				if (findViewById(id).getTag() == null)
					return;

				final Switch aSwitch = mMessageController.getConnectedSwitch();
				final String imagePath = (String) findViewById(id).getTag();

				SCPNode input = new SCPNode(aSwitch.getUserName(),
						aSwitch.getPassword(), imagePath,
						aSwitch.getEndPoint(), this);

				sendMessage(MessageType.TYPE_SEND_FILE_VIA_SCP, input, true);

				// The button, home button and touches stay disabled until a reply or failure
				// arrives; only the SCP failure path re-enables them.
				findViewById(R.id.upgrade_switch).setEnabled(false);
				disableHomeButton();
				disablePage();
			}
		}
	}

	private void disablePage() {
		// FLAG_NOT_TOUCHABLE makes the window ignore all touches; enablePage clears that same
		// flag.
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
	}

	private void enablePage() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	private void enableActionBarHome() {
		enableHomeButton(HomeButtonState.GO_TO_SWITCH_DETAILS);
	}

	class DialogOnCLickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// No goes to switch info; Yes sends the update-image message with the checked radio's
			// text, which is the image file name.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				gotoNextScreen();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
				int id = ((RadioGroup) findViewById(R.id.upgrade_radio_group))
						.getCheckedRadioButtonId();
				final String fileName = (String) ((RadioButton) (findViewById(id)))
						.getText();

				sendMessage(MessageType.TYPE_UPDATE_IMAGE, fileName);
			}
		}
	}

	private void displayRadioButtonForSwitchImage(File switchImage) {
		if (switchImage != null) {
			RadioButton rb = new RadioButton(this);
			rb.setLayoutParams(new LinearLayout.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			rb.setText(switchImage.getName());
			rb.setTag(switchImage.getAbsolutePath());
			// Ids follow the child count: with two buttons and the label already in the group, the
			// next button gets id 4.
			rb.setId(updateRadioGroup.getChildCount() + 1);
			rb.setTextColor(getResources().getColor(R.color.cisco_light_gray));
			updateRadioGroup.addView(rb);
		}
	}

	@Override
	public void onProgressUpdate(final long progress) {
		// Transfer callbacks are posted to the UI thread before touching the bar; progress is cast
		// to int in the same units onTotalLimit uses for the maximum.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	progressBar.setProgress((int) progress);
            }
        });
	}

	@Override
	public void onTotalLimit(final long totalLimit) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	progressBar.setVisibility(View.VISIBLE);
            	progressBar.setMax((int)totalLimit);
            }
        });
	}

	private void gotoNextScreen() {
		Intent intent = new Intent(this, SwitchInfoActivity.class);
		// The "first_time" extra is always true from this screen.
		intent.putExtra("first_time", true);
		startActivity(intent);
	}

	@Override
	protected void onMessageFailed(MessageType incomingMessage,
			NetworkType networkType, MessageStatus status, Object result) {
		// When scp fails, need to stay on the screen
		// but others failure' needs to be handled by the base class

		if (incomingMessage == MessageType.TYPE_UPDATE_IMAGE) {
			// An update-image failure goes home, the same as its success.
			gotoHomeScreen();
		} else {
			super.onMessageFailed(incomingMessage, networkType, status, result);

			// After the base handling, an SCP failure unlocks the page, restores the home button
			// and resets the bar so another image can be tried.
			if (incomingMessage == MessageType.TYPE_SEND_FILE_VIA_SCP) {
				enableActionBarHome();
				enablePage();
				progressBar.setProgress(0);
			}
			setUpdateButtonState();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onMessageReceived(MessageType incomingMessage, Object result) {
		switch (incomingMessage) {
		// The checkbox is unticked because the fetch it asked for has answered.
		case TYPE_GET_LATEST_SWITCH_IMAGE_NAMES:
			((CheckBox) (findViewById(R.id.upgrade_checkbox))).setChecked(false);
			// The label inside the radio group separates local images from latest ones. On the
			// first non-empty reply it is moved to the end of the group and shown. On later
			// replies every child after it is removed, and the check is cleared if it was on one
			// of them. Example: [rb1, rb2, label, rb4, rb5] with rb5 checked gives i=4 (clear,
			// remove), then i=3 (remove), leaving [rb1, rb2, label].
			View latestFirmwareTextView = findViewById(R.id.latest_firmware_label);
			List<?> latestImageList = (List<?>) result;
			if (latestImageList == null || latestImageList.isEmpty()) {
				latestFirmwareTextView.setVisibility(View.GONE);
			} else {
				if (latestFirmwareTextView.getVisibility() != View.VISIBLE) {
					updateRadioGroup.removeView(latestFirmwareTextView);
					updateRadioGroup.addView(latestFirmwareTextView);
					latestFirmwareTextView.setVisibility(View.VISIBLE);
				} else {
					int index = updateRadioGroup
							.indexOfChild(latestFirmwareTextView);
					for (int i = updateRadioGroup.getChildCount() - 1; i > index; i--) {
						if (updateRadioGroup.getChildAt(i).getId() == updateRadioGroup
								.getCheckedRadioButtonId()) {
							updateRadioGroup.clearCheck();
						}
						updateRadioGroup.removeViewAt(i);
					}
				}
			}
			setUpdateButtonState();
			// falls through: the latest images are listed below the label
		case TYPE_GET_LOCAL_SWITCH_IMAGES:
			// Reached both directly and by fall-through: the local images come as ImageDetails
			// (path in the download URL), the latest ones as File; null or empty lists add nothing.
			List<?> files = (List<?>) result;
			if (files != null && !files.isEmpty()) {
				for (Object file : files) {
					displayRadioButtonForSwitchImage(file instanceof File ? (File) file
							: new File(((ImageDetails) file).getDownloadUrl()));
				}
			}
			setUpdateButtonState();
			break;
		case TYPE_ENABLE_SCP:
			// On this reply the checked image's path is sent over SCP with false as the last
			// argument, locking the page the same way as a click.
			Switch aSwitch = mMessageController.getConnectedSwitch();
			int checkedButton = ((RadioGroup) findViewById(R.id.upgrade_radio_group))
					.getCheckedRadioButtonId();
			final String imagePath = (String) findViewById(checkedButton)
					.getTag();

			SCPNode input = new SCPNode(aSwitch.getUserName(),
					aSwitch.getPassword(), imagePath, aSwitch.getEndPoint(),
					this);

			sendMessage(MessageType.TYPE_SEND_FILE_VIA_SCP, input, false);

			findViewById(R.id.upgrade_switch).setEnabled(false);
			disableHomeButton();
			disablePage();
			break;
		case TYPE_UPDATE_IMAGE:
			gotoHomeScreen();
			break;
		case TYPE_SEND_FILE_VIA_SCP:
			// SCP success hides the bar and asks whether to reboot; both buttons use
			// DialogOnCLickListener, which tells them apart by which.
			progressBar.setVisibility(View.GONE);
			
			Utils.createAndShowAlert(
					this,
					null,
					getResources().getString(R.string.alert_title),
					getResources().getString(R.string.switch_reboot_alert_msg),
					R.string.yes_button, R.string.no_button,  0,
					new DialogOnCLickListener(), new DialogOnCLickListener(), null);
			break;

		default:
			break;
		}
	}
	
	private void setUpdateButtonState() {
		// Enabled when a radio is checked or the latest checkbox is ticked.
		findViewById(R.id.upgrade_switch).setEnabled(
				updateRadioGroup.getCheckedRadioButtonId() != -1
						|| ((CheckBox) findViewById(R.id.upgrade_checkbox))
								.isChecked());		
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
	
	@Override
	protected void onPause() {
		// Pausing the animator keeps the simulated progress from running on in the background;
		// onResume resumes it. invalidateOptionsMenu rebuilds the skip menu.
		if (progressAnimator != null) {
			progressAnimator.pause();
		}
		super.onPause();
		invalidateOptionsMenu();
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		if (progressAnimator != null) {
			progressAnimator.resume();
		}
		invalidateOptionsMenu();
	}
	
	@Override
	public void onBackPressed () {
		// Back is ignored while the simulated transfer is running.
		if (progressAnimator == null || !progressAnimator.isRunning()) {
			super.onBackPressed();
		}
	}
}
