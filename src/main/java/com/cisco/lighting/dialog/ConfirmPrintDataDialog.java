package com.cisco.lighting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cisco.lighting.R;

/**
 * Dialog displayed for showing before printing data, like wifi need to connect and show password
 *
 */
public class ConfirmPrintDataDialog extends DialogFragment implements DialogInterface.OnShowListener {

    /** List an click listener for this dialog */
    private ConfirmPrintListener listener;
    private AlertDialog dialog;

    /** Dialog optional parameters */
    private String title;
    private int positiveButtonText;
    private int negativeButtonText;

    /**
     * The values are kept only in fields, not in the arguments Bundle. Call this on each instance
     * before it is shown.
     */
    public void updateArguments(String title, int positiveButton, int negativeButton,
                                ConfirmPrintListener listener) {
        this.title = title;
        this.positiveButtonText = positiveButton;
        this.negativeButtonText = negativeButton;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.printer_alert_title);
        View view = getActivity().getLayoutInflater().inflate(R.layout.printer_confirm_popup, null);
        builder.setView(view);

        TextView printerName = (TextView) view.findViewById(R.id.printer_name);
        // The caller's title goes into the printer_name view. The dialog's own title is always
        // printer_alert_title.
        printerName.setText(title);
        printerName.setVisibility(View.VISIBLE);

        // A button is added only for a resource id above 0 with a listener set. With 0, no button
        // is created.
        if (positiveButtonText > 0 && listener != null) {
            // The null listener is replaced in onShow. A button only exists on the created dialog,
            // so its own handler can be attached only then.
            builder.setPositiveButton(positiveButtonText, null);
        }

        if (negativeButtonText > 0 && listener != null) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ConfirmPrintDataDialog.this.dismiss();
                    if (listener != null) {
                        listener.onDialogNegativeClick();
                    }
                }
            });
        }
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        // getButton returns null when no positive button was added. Without a positive id above 0
        // and a non-null listener, no handler is attached here.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (b == null) {
            return;
        }
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // The checkbox state is read from the inflated layout and passed on as
                    // isShowPasswordChecked.
                    CheckBox showPasswordCheckbox = (CheckBox) dialog.findViewById(R.id.cb_show_password);
                    listener.onDialogPositiveClick(showPasswordCheckbox.isChecked());
                }
            }
        });
    }

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    public interface ConfirmPrintListener {
        void onDialogPositiveClick(boolean isShowPasswordChecked);

        void onDialogNegativeClick();
    }

}
