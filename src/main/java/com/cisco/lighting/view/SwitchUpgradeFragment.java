/*
 * Shows the connected switch's name, model and software version, lists firmware images as radio
 * buttons, and starts an upgrade or a vendor image download by sending messages through the
 * hosting CiscoBaseActivity. With a SwitchInfoActivity host, the list comes from a chain of
 * replies to TYPE_GET_LOCAL_SWITCH_IMAGES and then TYPE_GET_USB_SD_SWITCH_IMAGES. With any other
 * host, it comes from the CCO content the controller already holds. The upgrade button's action
 * depends on the host, the checkbox and the chosen image's type: an SCP transfer, a copy from USB
 * or SD, or a reboot prompt for a flash image. Replies come back through onMessageReceived and
 * onMessageFailed. Progress comes through the IProgressCallback methods and onProgressReceived,
 * and each radio button carries its ImageDetails as its tag.
 */
package com.cisco.lighting.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.CCOContent;
import com.cisco.lighting.controller.model.CCODataModel;
import com.cisco.lighting.controller.model.IProgressCallback;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.SCPNode;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestParam;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.view.CiscoBaseActivity.HomeButtonState;

import java.util.List;

/**
 * Fragment to display switch upgrade page.
 */
public class SwitchUpgradeFragment extends CCOBaseFragment implements OnClickListener, IProgressCallback {

    /**
     * Shared by the real transfer progress (its max comes from onTotalLimit), the percent progress
     * in onProgressReceived and the simulated debug animation.
     */
    private ProgressBar progressBar;
    /**
     * Holds the header labels and the image radio buttons. onClick, startSwitchUpgrade, the
     * TYPE_ENABLE_SCP reply and DialogOnCLickListener each read the checked button's tag or text
     * from here.
     */
    private RadioGroup updateRadioGroup;
    /**
     * Created only in Config.DEBUG_RESPONSE mode, and kept so onPause and onResume can pause and
     * resume it.
     */
    private ObjectAnimator progressAnimator;

    /**
     * Length of the simulated progress in milliseconds: the bar runs from 0 to 100 in 10 seconds.
     */
    private static final int PROGRESS_DELAY = 10000;

    /**
     * These flags make each header label (flash, USB, SD card) appear only once per fragment
     * instance, even though a display method runs once per image. Fields default to false, so
     * addUsbOnce's explicit false changes nothing.
     */
    private boolean addFlashOnce;
    private boolean addUsbOnce = false;
    private boolean addSdOnce;
    private Button reloadSwitch;

    @Override
    public int getViewId() {
        return R.layout.activity_switch_upgrade;
    }

    @Override
    protected int getTitle() {
        return R.string.update_firmware;
    }

    @Override
    public void onFragmentCreated() {
        // The fragment must be hosted by a CiscoBaseActivity, or this cast throws.
        final CiscoBaseActivity parent = (CiscoBaseActivity) getActivity();
        parent.enableHomeButton(HomeButtonState.GO_TO_SWITCH_DETAILS);

        // If there is no controller, mSwitch stays null and the three detail labels below keep
        // their layout text.
        Switch mSwitch = null;
        if (parent.mMessageController != null) {
            mSwitch = parent.mMessageController.getConnectedSwitch();
        }
        this.reloadSwitch = (Button) rootView.findViewById(R.id.reload_on_switch);
        // Reloading goes through the switch's controller, which the vendor download screen does not use.
        reloadSwitch.setVisibility(parent instanceof SwitchInfoActivity ? View.VISIBLE : View.GONE);
        reloadSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadSwitchRequest();

            }
        });

        if (mSwitch != null) {
            ((TextView) rootView.findViewById(R.id.upgrade_switch_name)).setText(mSwitch.getSwitchName());
            ((TextView) rootView.findViewById(R.id.upgrade_switch_model)).setText(mSwitch.getSwitchModel());
            ((TextView) rootView.findViewById(R.id.upgrade_version_name)).setText(mSwitch.getSwitchSoftwareVersion());
        }

        ((TextView) rootView.findViewById(R.id.switch_image_file_path)).setText("(Saved at: "
                + Config.PATH_SWITCH_IMAGE_FILE + ")");
        updateRadioGroup = ((RadioGroup) rootView.findViewById(R.id.upgrade_radio_group));
        progressBar = ((ProgressBar) rootView.findViewById(R.id.upgrade_progress_bar));

        // The upgrade button is handled by this fragment's own onClick.
        rootView.findViewById(R.id.upgrade_switch).setOnClickListener(this);
        ((CheckBox) rootView.findViewById(R.id.upgrade_checkbox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The checkbox and the radio group both re-evaluate whether the upgrade
                        // button is enabled.
                        setUpdateButtonState();
                    }
                });

        updateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                setUpdateButtonState();
            }
        });

        // For SwitchInfoActivity the list arrives later, in the TYPE_GET_USB_SD_SWITCH_IMAGES
        // reply. Other hosts read it at once from the controller's CCOContent.
        if (parent instanceof SwitchInfoActivity) {
            parent.sendMessage(MessageType.TYPE_GET_LOCAL_SWITCH_IMAGES);
        } else {
            CCOContent ccoContent = (CCOContent) parent.mMessageController.getObject();
            CCODataModel dataModel = ccoContent.getOutputObj();
            List<ImageDetails> fileList = dataModel.getMetaData().getImageDetailsList();
            // The first pass adds only the header-less local, downloaded and CCO images, and the
            // second only SD, USB and flash ones. So each image appears once, and header-less
            // entries come first.
            if (fileList != null && !fileList.isEmpty()) {
                for (ImageDetails file : fileList) {
                    displayDownloadedSwitchImage(file);
                }
                for (ImageDetails file : fileList) {
                    displayExternalSwitchImages(file);
                }
            }
            // The K9 and EULA pages hand back their image; once accepted, its download URL is
            // ready and the download starts.
            ImageDetails accepted = getArguments() == null ? null
                    : (ImageDetails) getArguments().getSerializable("param_in_object");
            if (accepted != null && accepted.isEulaAccepted()) {
                parent.sendMessage(MessageType.TYPE_CCO_DOWNLOAD_FILE, accepted);
            }
        }
        // Sets the initial state: the button is disabled until a radio button is checked or the
        // checkbox is ticked.
        setUpdateButtonState();
    }

    /**
     * Called by the SCP transfer through the SCPNode callback, so the view update is posted to the
     * UI thread. The long is cast to int, so values above Integer.MAX_VALUE wrap.
     */
    @Override
    public void onProgressUpdate(final long progress) {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setProgress((int) progress);
            }
        });
    }

    /**
     * Both buttons get a ReloadBoxOnClickListener, which tells them apart by the which argument.
     */
    private void reloadSwitchRequest() {
        Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title), getResources()
                .getString(R.string.reload_msg), R.string.ok_button, R.string.cancel_button, 0,
                new ReloadBoxOnClickListener(), new ReloadBoxOnClickListener(), null);
    }

    /**
     * Casts the host to SwitchInfoActivity. The reload button that opens this dialog is visible
     * only with that host.
     */
    private class ReloadBoxOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismissed first, whichever button was pressed.
            dialog.dismiss();
            if (which == Dialog.BUTTON_POSITIVE) {// Ok
                ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(
                        MessageType.TYPE_EXPLICIT_RELOAD);
            }
        }
    }

    /**
     * Shown when TYPE_EXPLICIT_RELOAD fails with STATUS_CHANGE; the answer decides which save
     * message, if any, is sent.
     */
    private void saveBeforeReload() {
        Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title), getResources()
                .getString(R.string.reload_changes_msg), R.string.yes_button, R.string.no_button, 0,
                new SaveAndReloadBoxOnClickListener(), new SaveAndReloadBoxOnClickListener(), null);

    }

    private class SaveAndReloadBoxOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The network type is read before the branch because both the Yes and the No paths
            // depend on it.
            NetworkType type = ((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType();
            // Over Wi-Fi or Bluetooth, Yes sends TYPE_WR_MEMORY; over USB it sends
            // TYPE_CHNAGE_CONFIG. The success reply to either sends TYPE_EXPLICIT_RELOAD again.
            // Any other network type sends nothing.
            if (which == Dialog.BUTTON_POSITIVE) {// Yes
                if (type == NetworkType.NETWORK_WIFI) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_WR_MEMORY);
                } else if (type == NetworkType.NETWORK_USB) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(
                            MessageType.TYPE_CHNAGE_CONFIG);
                } else if (type == NetworkType.NETWORK_BLUETOOTH) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_WR_MEMORY);
                }
            } else if (which == Dialog.BUTTON_NEGATIVE) {// No
                Config.debug("UpgradeFragment", "Cancel press for save config ");
                // No sends TYPE_CHNAGE_CONFIG_NO only over USB; for other network types the dialog
                // just closes.
                if (type == NetworkType.NETWORK_USB) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(
                            MessageType.TYPE_CHNAGE_CONFIG_NO);
                }
            }

        }
    }

    /**
     * Sets the bar's max to the transfer's total, so onProgressUpdate values fill it in
     * proportion. For example, a total of 2000000 and a progress of 500000 show a quarter.
     */
    @Override
    public void onTotalLimit(final long totalLimit) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax((int) totalLimit);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The selection is read fresh from the views on each click, not from fields.
        int checkedId = ((RadioGroup) rootView.findViewById(R.id.upgrade_radio_group)).getCheckedRadioButtonId();
        boolean isUpdate = ((CheckBox) rootView.findViewById(R.id.upgrade_checkbox)).isChecked();
        // On the switch's screen a checked checkbox requests the switch UID first, with or without
        // a selected image. Its reply opens CCOLoginActivity instead of starting an upgrade.
        if (isUpdate && getActivity() instanceof SwitchInfoActivity) {
            ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_GET_SWITCH_UID);
        } else if (checkedId != -1) {
            // -1 means no radio button is selected.
            View selectedRadioButton = rootView.findViewById(checkedId);
            // The tag is the ImageDetails attached when the radio button was created.
            ImageDetails details = ((ImageDetails) selectedRadioButton.getTag());

            // In CCOLoginActivity the chosen image first needs a download URL. The reply either
            // starts TYPE_CCO_DOWNLOAD_FILE or fails with a K9 or EULA status, which opens the
            // matching form.
            if (getActivity() instanceof CCOLoginActivity) {
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_CCO_DOWNLOAD_URL, details);
            } else {
                startSwitchUpgrade(details);
            }
        }
    }

    /**
     * In Config.DEBUG_RESPONSE mode nothing is sent to the switch and only the progress animation
     * runs. Otherwise the image type picks the upgrade path.
     */
    private void startSwitchUpgrade(ImageDetails imageDetails) {
        if (Config.DEBUG_RESPONSE) {
            startProgressBarAnimation();
        } else {
            final CiscoBaseActivity parent = (CiscoBaseActivity) getActivity();

            switch (imageDetails.getImageType()) {
                case ImageDetails.TYPE_LOCAL:
                case ImageDetails.TYPE_DOWNLOADED:

                    Switch mSwitch = parent.mMessageController.getConnectedSwitch();
                    int checkedId = ((RadioGroup) rootView.findViewById(R.id.upgrade_radio_group))
                            .getCheckedRadioButtonId();
                    View selectedRadioButton = rootView.findViewById(checkedId);
                    // The path comes from the checked radio button's tag. When called from
                    // onClick, that tag is the same object as imageDetails, and its download URL
                    // serves as the file path.
                    String filePath = ((ImageDetails) selectedRadioButton.getTag()).getDownloadUrl();
                    // Passing this fragment as the callback routes transfer progress to
                    // onTotalLimit and onProgressUpdate.
                    SCPNode scpNode = new SCPNode(mSwitch.getUserName(), mSwitch.getPassword(), filePath,
                            mSwitch.getEndPoint(), this);
                    parent.sendMessage(MessageType.TYPE_SEND_FILE_VIA_SCP, scpNode, true);

                    // The button, the home button and touch input stay disabled during the
                    // transfer. The TYPE_SEND_FILE_VIA_SCP failure handler restores the home
                    // button and touch input.
                    rootView.findViewById(R.id.upgrade_switch).setEnabled(false);
                    parent.disableHomeButton();
                    disablePage();
                    break;

                case ImageDetails.TYPE_USB:
                case ImageDetails.TYPE_SDCARD:
                    // USB and SD images are copied on the switch itself, with no SCP transfer. The
                    // TYPE_COPY_SOFTWARE_IMAGE reply shows the same reboot prompt as a finished
                    // SCP transfer.
                    Request request = new Request();
                    request.addParam(RequestParam.PARAM_INOBJECT, imageDetails);
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(
                            MessageType.TYPE_COPY_SOFTWARE_IMAGE, request);
                    break;

                // A flash image is already on the switch, so the user goes straight to the reboot
                // confirmation.
                case ImageDetails.TYPE_FLASH:
                    Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.switch_reboot_alert_msg), R.string.yes_button,
                            R.string.no_button, 0, new DialogOnCLickListener(), new DialogOnCLickListener(), null);
                    break;
                // Any other image type, such as a CCO image, does nothing here.
                default:
                    break;
            }
        }
    }

    /**
     * The button is enabled when a radio button is checked (ID not -1) or the checkbox is ticked.
     */
    private void setUpdateButtonState() {
        rootView.findViewById(R.id.upgrade_switch).setEnabled(
                updateRadioGroup.getCheckedRadioButtonId() != -1
                        || ((CheckBox) rootView.findViewById(R.id.upgrade_checkbox)).isChecked());
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks touches to the whole activity window until enablePage clears it,
     * so each call needs a matching enablePage.
     */
    private void disablePage() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enablePage() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The animator drives the ProgressBar property named by the R.string.progress resource.
     * ObjectAnimator resolves that name to a setter on the bar.
     */
    private void startProgressBarAnimation() {
        rootView.findViewById(R.id.upgrade_switch).setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);

        // A running animation is left alone so a second click cannot restart it. A finished or
        // absent one is replaced.
        if (progressAnimator == null || !progressAnimator.isRunning()) {
            progressAnimator = ObjectAnimator.ofInt(progressBar, getResources().getString(R.string.progress),
                    new int[] { 0, 100 });
            progressAnimator.setDuration(PROGRESS_DELAY);
            progressAnimator.addListener(new Animator.AnimatorListener() {

                // Casts the host to SwitchInfoActivity, so the simulated path needs that host.
                @Override
                public void onAnimationStart(Animator animation) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().disableHomeButton();
                    disablePage();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end a success alert is shown, with DialogOnCLickListener handling its
                    // button.
                    Utils.createAndShowAlert(getActivity(), null,
                            getResources().getString(R.string.success),
                            getResources().getString(R.string.switch_update_success), 0,
                            R.string.ok_button, 0,
                            null,
                            new DialogOnCLickListener(), null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}
            });

            progressAnimator.start();
        }
    }

    /**
     * Returns whether the failure was handled here. Only the default branch and
     * TYPE_EXPLICIT_RELOAD also use the base class handling.
     */
    @Override
    protected boolean onMessageFailed(MessageType type, NetworkType networkType, MessageStatus status,
            Object errorMessage) {
        boolean handled = true;
        final CiscoBaseActivity parent = (CiscoBaseActivity) getActivity();

        switch (type) {
            case TYPE_UPDATE_IMAGE:
                // A failed image update leaves the page for the home screen.
                parent.gotoHomeScreen();
                break;
            case TYPE_SEND_FILE_VIA_SCP:
                // Undoes what the SCP start did: the home button comes back, the window becomes
                // touchable again and the bar resets.
                parent.enableHomeButton(HomeButtonState.GO_TO_SWITCH_DETAILS);
                enablePage();
                progressBar.setProgress(0);
                break;
            case TYPE_EXPLICIT_RELOAD:
                // Only STATUS_CHANGE opens the save prompt. For any status the base handler still
                // runs and its result is returned.
                if (status == MessageStatus.STATUS_CHANGE) {
                    saveBeforeReload();
                }
                progressBar.setProgress(0);
                handled = super.onMessageFailed(type, networkType, status, errorMessage);
                break;
            case TYPE_CCO_DOWNLOAD_URL:
                // K9 or EULA acceptance is still pending
                if ((status == MessageStatus.STATUS_K9_FAILED) || (status == MessageStatus.STATUS_EULA_FAILED)
                        || (status == MessageStatus.STATUS_EULA_K9_FAILED)) {
                    // For these statuses errorMessage carries the CCODataModel. K9 is checked
                    // before EULA, so STATUS_EULA_K9_FAILED with nothing accepted opens the K9
                    // form first.
                    CCODataModel dataModel = (CCODataModel) errorMessage;
                    ImageDetails imageDetails = dataModel.getDownloadInfo().getImageDetails();
                    if (!imageDetails.isK9Accepted()) {
                        ((CCOLoginActivity) parent).launchFragment(R.layout.fragment_k9form, imageDetails);
                    } else {
                        ((CCOLoginActivity) parent).launchFragment(R.layout.fragment_eula, imageDetails);
                    }
                } else {
                    // Other failures of this type are reported as unhandled and are not passed to
                    // the base class.
                    handled = false;
                }
                break;
            default:
                handled = super.onMessageFailed(type, networkType, status, errorMessage);
                break;
        }

        return handled;
    }

    /**
     * Returns false for message types not listed, so the caller can handle them; every listed type
     * returns true.
     */
    @Override
    protected boolean onMessageReceived(MessageType type, Object message) {
        final CiscoBaseActivity parent = (CiscoBaseActivity) getActivity();

        switch (type) {
            case TYPE_UPDATE_IMAGE:
                parent.gotoHomeScreen();
                break;
            // A finished SCP transfer and a finished USB or SD copy both hide the bar and ask to
            // reboot.
            case TYPE_SEND_FILE_VIA_SCP:
            case TYPE_COPY_SOFTWARE_IMAGE:
                progressBar.setVisibility(View.GONE);

                Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.switch_reboot_alert_msg), R.string.yes_button,
                        R.string.no_button, 0, new DialogOnCLickListener(), new DialogOnCLickListener(), null);
                break;
            // Sends the checked image over SCP as startSwitchUpgrade does, but with false as the
            // last argument, and disables the page the same way.
            case TYPE_ENABLE_SCP:

                Switch mSwitch = parent.mMessageController.getConnectedSwitch();
                int checkedId = ((RadioGroup) rootView.findViewById(R.id.upgrade_radio_group))
                        .getCheckedRadioButtonId();
                View selectedRadioButton = rootView.findViewById(checkedId);
                String filePath = ((ImageDetails) selectedRadioButton.getTag()).getDownloadUrl();

                SCPNode scpNode = new SCPNode(mSwitch.getUserName(), mSwitch.getPassword(), filePath,
                        mSwitch.getEndPoint(), SwitchUpgradeFragment.this);

                parent.sendMessage(MessageType.TYPE_SEND_FILE_VIA_SCP, scpNode, false);

                rootView.findViewById(R.id.upgrade_switch).setEnabled(false);
                parent.disableHomeButton();
                disablePage();
                break;
            case TYPE_GET_LOCAL_SWITCH_IMAGES:
                // Second step of the image chain: after local images, USB and SD images are
                // requested.
                parent.sendMessage(MessageType.TYPE_GET_USB_SD_SWITCH_IMAGES);
                break;

            case TYPE_GET_USB_SD_SWITCH_IMAGES:
                Switch currentSwitch = parent.mMessageController.getConnectedSwitch();
                List<ImageDetails> fileList = currentSwitch.getLocalSwitchImageList();
                List<ImageDetails> usbList = currentSwitch.getSwitchImageList();

                if (usbList != null && !usbList.isEmpty()) {
                    // USB and SD images are appended to the local list, so the loops below see
                    // both.
                    fileList.addAll(usbList);
                }

                if (fileList != null && !fileList.isEmpty()) {
                    // Over a USB connection the header-less local images are not listed; only SD,
                    // USB and flash images appear.
                    if (parent.mMessageController.getDefaultNetworkType() != NetworkType.NETWORK_USB) {
                        for (ImageDetails file : fileList) {
                            displayDownloadedSwitchImage(file);
                        }
                    }
                    for (ImageDetails file : fileList) {
                        displayExternalSwitchImages(file);
                    }
                }
                // Re-evaluates the button, since the list has just been built and may be empty.
                setUpdateButtonState();
                break;

            case TYPE_GET_SWITCH_UID:
                Intent intent = new Intent(getActivity(), CCOLoginActivity.class);
                startActivity(intent);
                break;
            case TYPE_CCO_DOWNLOAD_URL:
                // No agreement is pending: the image's download URL is ready.
                parent.sendMessage(MessageType.TYPE_CCO_DOWNLOAD_FILE,
                        ((CCODataModel) message).getDownloadInfo().getImageDetails());
                break;
            case TYPE_CCO_DOWNLOAD_FILE:
                // The image is now in the phone's download folder, listed with the local images
                // of the switch's upgrade screen.
                parent.gotoSwitchListScreen();
                break;
            // After the configuration is saved by TYPE_WR_MEMORY or TYPE_CHNAGE_CONFIG, the reload
            // from the save prompt is sent.
            case TYPE_WR_MEMORY:
                ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_EXPLICIT_RELOAD);
                break;
            case TYPE_CHNAGE_CONFIG:
                ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_EXPLICIT_RELOAD);
                break;
            default:
                // Unlisted types fall through as unhandled.
                return false;

        }
        return true;
    }

    /**
     * Answers the reboot prompts. No opens SwitchInfoActivity. Yes sends TYPE_UPDATE_IMAGE with
     * the checked radio button's visible name, and both its reply and its failure go to the home
     * screen.
     */
    class DialogOnCLickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == Dialog.BUTTON_NEGATIVE) {
                Intent intent = new Intent(getActivity(), SwitchInfoActivity.class);
                startActivity(intent);
            } else if (which == Dialog.BUTTON_POSITIVE) {
                int checkedId = ((RadioGroup) rootView.findViewById(R.id.upgrade_radio_group))
                        .getCheckedRadioButtonId();

                 String fileName = (String) ((RadioButton) rootView.findViewById(checkedId)).getText();
                 ((SwitchInfoActivity)
                 getActivity()).getParentActivity().sendMessage(MessageType.TYPE_UPDATE_IMAGE,
                         fileName);
            }
        }
    }

    /**
     * Routes by type to the matching header-and-button method; header-less types are ignored here.
     */
    @SuppressLint("InflateParams")
    private void displayExternalSwitchImages(ImageDetails switchImageFile) {

        if (switchImageFile != null) {
            if (switchImageFile.getImageType() == ImageDetails.TYPE_SDCARD) {
                displaySdFlashSwitchImage(switchImageFile);
            } else if (switchImageFile.getImageType() == ImageDetails.TYPE_USB) {
                displayUsbFlashSwitchImage(switchImageFile);
            } else if (switchImageFile.getImageType() == ImageDetails.TYPE_FLASH) {
                displayFlashSwitchImage(switchImageFile);
            }
        }
    }

    private void displayFlashSwitchImage(ImageDetails switchImageFile) {

        if (switchImageFile != null) {

            // The header goes in just before the first flash image added.
            if (!addFlashOnce) {

                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; the radio group supplies layout params when the label
                // is added.
                TextView temp = (TextView) vi.inflate(R.layout.layout_switch_update_label, null);
                temp.setText(R.string.latest_flash_update);
                updateRadioGroup.addView(temp);
                addFlashOnce = true;
            }

            if (switchImageFile.getImageType() == ImageDetails.TYPE_FLASH) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                radioButton.setText(switchImageFile.getImageName());
                radioButton.setTag(switchImageFile);
                // IDs count the headers too, so they grow with each child. For example, after a
                // header and one button the count is 2 and the next ID is 3. IDs start at 1, so
                // none equals -1, the no-selection value.
                radioButton.setId(updateRadioGroup.getChildCount() + 1);
                radioButton.setTextColor(getResources().getColor(R.color.cisco_light_gray));
                updateRadioGroup.addView(radioButton);
            }
        }
    }

    private void displayUsbFlashSwitchImage(ImageDetails switchImageFile) {

        if (switchImageFile != null) {

            // The header goes in just before the first USB image added.
            if (!addUsbOnce) {

                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView temp = (TextView) vi.inflate(R.layout.layout_switch_update_label, null);
                temp.setText(R.string.latest_usb_update);
                updateRadioGroup.addView(temp);
                addUsbOnce = true;
            }

            if (switchImageFile.getImageType() == ImageDetails.TYPE_USB) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                radioButton.setText(switchImageFile.getImageName());
                radioButton.setTag(switchImageFile);
                radioButton.setId(updateRadioGroup.getChildCount() + 1);
                radioButton.setTextColor(getResources().getColor(R.color.cisco_light_gray));
                updateRadioGroup.addView(radioButton);
            }
        }
    }

    private void displaySdFlashSwitchImage(ImageDetails switchImageFile) {

        if (switchImageFile != null) {

            // The header goes in just before the first SD card image added.
            if (!addSdOnce) {

                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView temp = (TextView) vi.inflate(R.layout.layout_switch_update_label, null);
                temp.setText(R.string.latest_sdcard_update);
                updateRadioGroup.addView(temp);
                addSdOnce = true;
            }

            if (switchImageFile.getImageType() == ImageDetails.TYPE_SDCARD) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                radioButton.setText(switchImageFile.getImageName());
                radioButton.setTag(switchImageFile);
                radioButton.setId(updateRadioGroup.getChildCount() + 1);
                radioButton.setTextColor(getResources().getColor(R.color.cisco_light_gray));
                updateRadioGroup.addView(radioButton);
            }
        }
    }

    private void displayDownloadedSwitchImage(ImageDetails switchImageFile) {
        // Images on the phone (101, 102 from the vendor server) and on the vendor server (105) are
        // listed with no header.
        int type = switchImageFile == null ? 0 : switchImageFile.getImageType();
        if (type == ImageDetails.TYPE_LOCAL || type == ImageDetails.TYPE_DOWNLOADED || type == ImageDetails.TYPE_CCO) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            radioButton.setText(switchImageFile.getImageName());
            radioButton.setTag(switchImageFile);
            // Uses the same child-count ID scheme as the other display methods, so the IDs of
            // header-less buttons do not clash with those of grouped buttons.
            radioButton.setId(updateRadioGroup.getChildCount() + 1);
            radioButton.setTextColor(getResources().getColor(R.color.cisco_light_gray));
            updateRadioGroup.addView(radioButton);
        }
    }

    @Override
    protected boolean onProgressReceived(MessageType messageType, Object object) {
        // The vendor download reports its progress in percent.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        // The progress object must be a Long, or this cast throws.
        progressBar.setProgress(((Long) object).intValue());
        return true;
    }

    @Override
    public void onPause() {
        // Pauses the simulated progress while the fragment is not visible; onResume picks it up
        // again.
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressAnimator != null && progressAnimator.isPaused()) {
            // The simulated progress continues from where it stopped in onPause.
            progressAnimator.resume();
        }
    }

}
