/*
 * Lists network SSIDs as single-choice items with the first one preselected, and reports the
 * chosen SSID through the listener. updateArguments must run before the dialog is created, because
 * onCreateDialog reads the array, the title resource id, the button ids and the listener from
 * fields. selectedSsid follows each tap on the list, and the positive button's handler, attached
 * in onShow, dismisses the dialog and then passes that value on.
 */
package com.cisco.lighting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Dialog wen user manually connects to the printer for printing. It displays the list of printers
 * and User can select any one of them for printing
 *
 */
public class PrinterSelectionDialog extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    public interface PrinterSelectListener {
        void onDialogPositiveClick(String ssid);

        void onDialogNegativeClick();
    }

    /**
     * List an click listener for this dialog
     */
    private PrinterSelectListener listener;

    /**
     * The choice callback's index points into this array, so it must be the same array that is
     * given to setSingleChoiceItems.
     */
    private String[] networkSsidArray;
    private int title;
    private int positiveButtonText;
    private int negativeButtonText;

    /**
     * Stays null when the array is null or empty, and the positive callback then receives null.
     */
    private String selectedSsid;
    private AlertDialog dialog;


    public void updateArguments(String[] networkSSID, int title, int positiveButton, int negativeButton,
                                PrinterSelectListener listener) {
        this.networkSsidArray = networkSSID;
        this.title = title;
        this.positiveButtonText = positiveButton;
        this.negativeButtonText = negativeButton;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        // A null click handler is passed here because the real handler is attached in onShow.
        if (positiveButtonText > 0 && listener != null) {
            builder.setPositiveButton(positiveButtonText, null);
        }


        if (negativeButtonText > 0 && listener != null) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PrinterSelectionDialog.this.dismiss();
                    if (listener != null) {
                        listener.onDialogNegativeClick();
                    }
                }
            });
        }
        //set default selection 0
        if (networkSsidArray != null && networkSsidArray.length > 0) {
            // This default matches the checked index 0 given below. Without it, pressing the
            // positive button without touching the list would report null instead of the first
            // SSID.
            selectedSsid = String.valueOf(networkSsidArray[0]);
        }
        // Index 0 is shown as checked from the start, so the first entry is preselected.
        builder.setSingleChoiceItems(networkSsidArray, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index is the tapped row; tapping the third entry gives i = 2 and stores
                // networkSsidArray[2].
                selectedSsid = String.valueOf(networkSsidArray[i]);
            }
        });
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener always sees it
                // already closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogPositiveClick(selectedSsid);
                }
            }
        });
    }

}
