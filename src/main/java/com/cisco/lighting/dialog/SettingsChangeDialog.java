/*
 * One layout serves four kinds of change, email, username, password and enable password, chosen by
 * the mode given to updateArguments. onCreateDialog reveals the section for that mode, looks up
 * every input, and adds buttons only when their ids are above 0 and a listener is set. onShow
 * replaces the positive button's handler. The handler builds a Request from the trimmed entry,
 * checks it, calls the listener, and dismisses only on success. A failed check shows a message in
 * errorText and leaves the dialog open.
 */
package com.cisco.lighting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestParam;

/**
 * Dialog displayed for Change request for username, email or Password
 *
 */
public class SettingsChangeDialog extends DialogFragment implements
        DialogInterface.OnShowListener {
    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    public interface ChangeSettingsListener {
        void onDialogPositiveClick(int requestMode, Request request);

        void onDialogNegativeClick();
    }

    /**
     * List an click listener for this dialog
     */
    private ChangeSettingsListener listener;

    /**
     * Holds one of the four constants below. Any other value falls into the email branch when the
     * layout is built, and on OK adds no parameter, so outString stays empty and the empty-entry
     * error appears.
     */
    private int mChangeRequest;

    private int title;
    private int positiveButtonText;
    private int negativeButtonText;

    private EditText newPassword;
    private EditText newUsername;
    private EditText addEmail;
    private TextView errorText;
    private AlertDialog dialog;

    /*
     * This will be used as event for listeners This is to identify origin of
     * event for eg this can be user request for change username/change enable
     * password or change password
     */
    public static final int CHANGE_EMAIL = 100;
    /**
     * These values are passed back as requestMode, so the listener can tell which change produced
     * the Request.
     */
    public static final int CHANGE_USERNAME = 101;
    public static final int CHANGE_PASSWORD = 102;
    public static final int CHANGE_ENABLE_PASSWORD = 103;

    public void updateArguments(int requestMode, int title,
                                int positiveButton, int negativeButton, ChangeSettingsListener listener) {
        // Every field read by onCreateDialog and onShow is set here, so this call must come before
        // the dialog is shown.
        mChangeRequest = requestMode;
        this.title = title;
        this.positiveButtonText = positiveButton;
        this.negativeButtonText = negativeButton;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_change_password, null);
        builder.setView(view);

        // Both password modes share one section; the enable-password mode only swaps the hint
        // texts.
        if (mChangeRequest == CHANGE_PASSWORD
                || mChangeRequest == CHANGE_ENABLE_PASSWORD) {
            view.findViewById(R.id.change_password_view).setVisibility(
                    View.VISIBLE);
            // Update the hint text as per change request for Password/Enable
            // password and confirm password
            if (mChangeRequest == CHANGE_ENABLE_PASSWORD) {
                ((TextView) view.findViewById(R.id.change_password))
                        .setHint(R.string.new_en_password_hint);
                ((TextView) view.findViewById(R.id.confirm_password))
                        .setHint(R.string.conf_new_en_password_hint);
            }
        } else if (mChangeRequest == CHANGE_USERNAME) {
            view.findViewById(R.id.change_username_view).setVisibility(
                    View.VISIBLE);
        } else {
            // This branch covers CHANGE_EMAIL and also any value that is not one of the constants.
            view.findViewById(R.id.add_new_email).setVisibility(View.VISIBLE);
        }
        // All three inputs are looked up whatever the mode; on OK the switch reads only the one
        // that belongs to the mode.
        addEmail = (EditText) view.findViewById(R.id.add_new_email);
        newPassword = (EditText) view.findViewById(R.id.change_password);
        newUsername = (EditText) view.findViewById(R.id.change_username_view);
        errorText = (TextView) view.findViewById(R.id.password_mismatch_error);
        // The error line starts hidden and is shown only after a failed OK press.
        errorText.setVisibility(View.GONE);
        // A title above 0 is treated as a string resource id; otherwise the layout's own title
        // text stays.
        if (this.title > 0) {
            TextView titleView = (TextView) view
                    .findViewById(R.id.password_dialog_title);
            titleView.setText(this.title);
        }

        // Without a listener no positive button exists, and onShow finds none and attaches no
        // handler. A listener and a positive id above 0 are required for one.
        if (this.positiveButtonText > 0 && listener != null) {
            // A null click handler is passed here because the real handler is attached in onShow.
            builder.setPositiveButton(this.positiveButtonText, null);
        }

        if (this.negativeButtonText > 0 && listener != null) {
            builder.setNegativeButton(this.negativeButtonText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SettingsChangeDialog.this.dismiss();
                            if (listener != null) {
                                listener.onDialogNegativeClick();
                            }
                        }
                    });
        }
        // With cancelable false, a back press or an outside touch does not close the dialog; only
        // the buttons do.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    /**
     * Reads both fields from the live dialog on each call. TextUtils.equals compares their
     * characters, so two empty fields count as matching. The values are not trimmed here, unlike
     * outString, so "abc " and "abc" do not match.
     */
    private boolean isBothPasswordTextMatched() {
        EditText newPassword = (EditText) this.getDialog().findViewById(
                R.id.change_password);
        EditText confirmPassword = (EditText) this.getDialog().findViewById(
                R.id.confirm_password);
        return TextUtils.equals(newPassword.getText(), confirmPassword.getText());
    }

    @Override
    public void onShow(DialogInterface d) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (b == null) {
            return;
        }
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*
                 * Based on user input (pass, email, username) build request
                 * parameters for the listener
                 */
                String outString = "";
                // A new Request is built on each press, so a failed attempt leaves no parameters
                // behind for the next one.
                Request request = new Request();
                switch (mChangeRequest) {
                    case CHANGE_EMAIL:
                        outString = addEmail.getText().toString().trim();
                        request.addParam(RequestParam.PARAM_EMAIL, outString);
                        break;
                    case CHANGE_USERNAME:
                        outString = newUsername.getText().toString().trim();
                        request.addParam(RequestParam.PARAM_USERNAME, outString);
                        break;
                    case CHANGE_PASSWORD:
                        outString = newPassword.getText().toString().trim();
                        request.addParam(RequestParam.PARAM_PASSWORD, outString);
                        // A plain password change puts the same value under both the password and
                        // the enable-password parameters.
                        request.addParam(RequestParam.PARAM_ENABLE_PASSWORD,
                                outString);
                        break;
                    case CHANGE_ENABLE_PASSWORD:
                        outString = newPassword.getText().toString().trim();
                        request.addParam(RequestParam.PARAM_ENABLE_PASSWORD,
                                outString);
                        break;
                    default:
                        break;
                }
                // An entry that is empty after trimming shows the empty-password message in every
                // mode; for example "  " trims to "" and gives that error.
                if (!TextUtils.isEmpty(outString)) {
                    // The match check runs in every mode. For the email and username modes it
                    // compares the password and confirm fields as they stand.
                    if (isBothPasswordTextMatched()) {
                        // The listener is called before dismiss, so it sees the dialog still open.
                        listener.onDialogPositiveClick(mChangeRequest, request);
                        dialog.dismiss();
                    } else {
                        // The dialog stays open so the user can correct the two fields and press
                        // OK again.
                        errorText
                                .setText(R.string.error_password_mismatch);
                        errorText.setVisibility(View.VISIBLE);
                    }
                } else {
                    errorText.setText(R.string.error_empty_password);
                    errorText.setVisibility(View.VISIBLE);
                }

            }
        });
    }

}
