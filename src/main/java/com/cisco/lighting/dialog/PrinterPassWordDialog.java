/*
 * Asks for a printer password in a DialogFragment. updateArguments must be called before the
 * dialog is shown, because onCreateDialog reads the title, button ids and listener from fields. A
 * button is added only when its id is above 0 and a listener is set. onShow replaces the positive
 * button's handler so that an empty entry shows an inline error and keeps the dialog open. A
 * non-empty entry hands the EditText to the listener and also leaves the dialog open, so the
 * caller must dismiss it.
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

import com.cisco.lighting.R;

/**
 * Dialog displayed for printer password
 */
public class PrinterPassWordDialog extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    public interface PrinterPassDialogListener {
        void onDialogPositiveClick(EditText edtPrinterPass);

        void onDialogNegativeClick();
    }


    /**
     * List an click listener for this dialog
     */
    private PrinterPassDialogListener listener;
    String title;
    private int positiveButtonText;
    private int negativeButtonText;

    private EditText edtPrinterPass;
    private AlertDialog dialog;


    /**
     * Stores the values onCreateDialog needs; calling this after the dialog is created has no
     * effect on the buttons already built.
     */
    public void updateArguments(String title, int positiveButton, int negativeButton,
                                PrinterPassDialogListener listener) {
        this.title = title;
        this.positiveButtonText = positiveButton;
        this.negativeButtonText = negativeButton;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_printer_password, null);
        builder.setView(view);
        builder.setTitle(title);

        edtPrinterPass = (EditText) view.findViewById(R.id.edtPrinterPass);
        if (positiveButtonText > 0 && listener != null) {
            // A null click handler is passed here because the real handler is attached in onShow.
            builder.setPositiveButton(positiveButtonText, null);
        }

        if (negativeButtonText > 0 && listener != null) {
            // The negative button dismisses the fragment first and then reports the cancel to the
            // listener.
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PrinterPassWordDialog.this.dismiss();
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

    @Override
    public void onShow(DialogInterface d) {
        // getButton returns null when no positive button was added, and in that case no handler is
        // attached.
        Button b = dialog.getButton(dialog.BUTTON_POSITIVE);
        if (b == null) {
            return;
        }
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is trimmed, so a single space counts as a password and passes this
                // check.
                if (TextUtils.isEmpty(edtPrinterPass.getText())) {
                    edtPrinterPass.setError("Please enter password");
                } else {
                    if (listener != null) {
                        // The listener receives the EditText itself, not its text, so it can read
                        // the value or set its own error on the field.
                        listener.onDialogPositiveClick(edtPrinterPass);
                    }
                }


            }
        });

    }

}
