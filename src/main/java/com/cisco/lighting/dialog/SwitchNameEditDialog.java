/*
 * Shows a dialog fragment where the user enters building, floor, zone and switch-number parts, and
 * builds from them both a hyphen-joined switch name and a spaced location string for a listener.
 * updateArguments must run before the dialog is created, because onCreateDialog reads the title,
 * button texts, listener and defaults that it stores. onCreateDialog prefills the fields by
 * parsing the stored location and name. It then attaches one shared watcher to the four part
 * fields, which updates their character counters and regenerates the name until the user types in
 * the name field directly. A second watcher validates the name and toggles the positive button.
 */
package com.cisco.lighting.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.lighting.R;

public class SwitchNameEditDialog extends DialogFragment {

    /**
     * Maximum Character length allowed for each building control in switch naming
     */
    private final int MAX_CHAR_COUNT_3 = 3;
    private final int MAX_CHAR_COUNT_4 = 4;
    private final int MAX_CHAR_COUNT_5 = 5;

    private int title = 0;
    private SwitchDialogListener listener;
    private int positiveButtonText = 0;
    private int negativeButtonText = 0;
    private EditText switchName;
    private String defaultLocation;
    private String defaultSwitchName;
    private EditText build;
    private EditText floor;
    private EditText zone;
    private EditText number;
    /**
     * Set once the name field changes while it has focus; from then on the part watcher stops
     * overwriting the name, and nothing in this class resets it.
     */
    private boolean isSwitchNameEdited;
    private TextView buildCnt;
    private TextView floorCnt;
    private TextView zoneCnt;
    private TextView numberCnt;

    /**
     * Stores the values onCreateDialog uses; a zero title or button text resource leaves that
     * element unset, and without a listener neither button is added.
     */
    public void updateArguments(int title, int positiveButtonText, int negativeButtonText, SwitchDialogListener listener,
            String switchName, String switchLocation) {
        this.title = title;
        this.listener = listener;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.defaultLocation = switchLocation;
        this.defaultSwitchName = switchName;
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.dialog_siwtch_name_edit, null);
        builder.setView(v);
        build = (EditText) v.findViewById(R.id.config_city);
        floor = (EditText) v.findViewById(R.id.config_floor);
        zone = (EditText) v.findViewById(R.id.config_zone);
        number = (EditText) v.findViewById(R.id.config_switch_id);
        buildCnt = (TextView) v.findViewById(R.id.building_txt_count);
        floorCnt = (TextView) v.findViewById(R.id.floor_txt_count);
        zoneCnt = (TextView) v.findViewById(R.id.zone_txt_count);
        numberCnt = (TextView) v.findViewById(R.id.switch_id_txt_count);

        // The location is split into segments on '|', each expected to start with a label text; a
        // null or empty location skips all prefilling, including the number field.
        String[] temp = TextUtils.isEmpty(defaultLocation) ? null : defaultLocation.split("\\|");
        if (temp != null && temp.length > 0) {
            String sbuild = getString(R.string.building_label).toUpperCase();
            String sfloor = getString(R.string.floor_label).toUpperCase();
            String szone = getString(R.string.zone_label).toUpperCase();

            // Floor and zone labels have any '|' stripped and are trimmed before matching, while
            // the building label is used as is; a segment matching none of the three prefixes is
            // ignored.
            sfloor = sfloor.replace("|", "").trim();
            szone = szone.replace("|", "").trim();

            for (String aTemp : temp) {
                String temp1 = aTemp.trim().toUpperCase();
                if (temp1.startsWith(sbuild)) {
                    // Matching is done on uppercased text, so the value put into the field is
                    // uppercased too.
                    build.setText(temp1.substring(sbuild.length(), temp1.length()));
                } else if (temp1.startsWith(sfloor)) {
                    floor.setText(temp1.substring(sfloor.length(), temp1.length()));
                } else if (temp1.startsWith(szone)) {
                    zone.setText(temp1.substring(szone.length(), temp1.length()));
                }
            }

            // The number field is filled only when the default name has exactly three hyphens,
            // e.g. "AB-C-D-0012" gives "0012"; other shapes leave it empty.
            if (defaultSwitchName.contains("-")) {
                int counter = 0;
                for (int i = 0; i < defaultSwitchName.length(); ++i) {
                    if (defaultSwitchName.charAt(i) == '-') {
                        ++counter;
                    }
                }
                if (counter == 3) {
                    number.setText(defaultSwitchName.substring(defaultSwitchName.lastIndexOf('-') + 1,
                            defaultSwitchName.length()));
                }
            }
        }

        // Watchers are attached only after prefilling, so the setText calls above neither update
        // counters nor regenerate the name.
        SwitchTextWatcher textWatcher = new SwitchTextWatcher();
        build.addTextChangedListener(textWatcher);
        floor.addTextChangedListener(textWatcher);
        zone.addTextChangedListener(textWatcher);
        number.addTextChangedListener(textWatcher);

        switchName = (EditText) v.findViewById(R.id.switch_name);
        switchName.addTextChangedListener(new Validator(switchName, "^[A-Za-z0-9_-]*$"));

        if (title > 0) {
            TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
            titleView.setText(title);
        }

        // Setting the default name fires the Validator; validate does nothing until getDialog()
        // returns a dialog, and since the field is not focused the name is not marked as edited.
        switchName.setText(defaultSwitchName);

        if (positiveButtonText > 0 && listener != null) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Builds the location from the non-empty parts as label plus uppercased value;
                    // building and floor parts end in a space, zone does not. Floor takes the
                    // floor-only label when building is empty, and zone takes the zone-only label
                    // when floor is empty, so with building "b1" and zone "z" only, zone still
                    // gets the zone-only label.
                    String name = switchName.getText().toString().trim();
                    String location = (TextUtils.isEmpty(build.getText()) ? "" : getResources().getString(
                            R.string.building_label)
                            + build.getText().toString().toUpperCase() + " ")
                            + (TextUtils.isEmpty(floor.getText()) ? "" : (TextUtils.isEmpty(build.getText()) ? getResources()
                                    .getString(R.string.floor_only_label) : getResources().getString(R.string.floor_label))
                                    + floor.getText().toString().toUpperCase()
                                    + " ")
                            + (TextUtils.isEmpty(zone.getText()) ? ""
                                    : (TextUtils.isEmpty(floor.getText()) ? getResources().getString(R.string.zone_only_label)
                                            : getResources().getString(R.string.zone_label))
                                            + zone.getText().toString().toUpperCase());

                    // The listener is called only when both the trimmed name and the location are
                    // non-empty; otherwise the click just closes the dialog with no callback.
                    if (listener != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(location)) {
                        listener.onDialogPositiveClick(name.toUpperCase(), location);
                    }
                }
            });
        }
        if (negativeButtonText > 0 && listener != null) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Dismisses first, then reports the cancel to the listener.
                    SwitchNameEditDialog.this.dismiss();
                    if (listener != null) {
                        listener.onDialogNegativeClick();
                    }
                }
            });
        }

        // Initial counters show the prefilled lengths as "length / max": building allows 5, floor
        // 3, zone and number 4.
        buildCnt.setText(build.getText().length() + " / " + MAX_CHAR_COUNT_5);
        floorCnt.setText(floor.getText().length() + " / " + MAX_CHAR_COUNT_3);
        zoneCnt.setText(zone.getText().length() + " / " + MAX_CHAR_COUNT_4);
        numberCnt.setText(number.getText().length() + " / " + MAX_CHAR_COUNT_4);

        builder.setCancelable(false);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Returns the uppercased text followed by '-' when the field is non-empty, and otherwise an
     * empty string, since that branch joins "" with empty text.
     */
    private String setDotAppend(EditText value) {
        return value.getText().length() > 0 ? value.getText().toString().toUpperCase() + "-" : ""
                + value.getText().toString().toUpperCase();
    }

    /**
     * Shared by all four part fields; afterTextChanged does not say which field changed, so the
     * watcher infers it from which field has focus.
     */
    private class SwitchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do Nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A counter updates only while the length is within its limit, so text past the limit
            // leaves the counter at its last in-range value.
            if (floor.hasFocus()) {
                if (s.length() <= MAX_CHAR_COUNT_3) {
                    floorCnt.setText(s.length() + " / " + MAX_CHAR_COUNT_3);
                }
            } else if (build.hasFocus()) {
                if (s.length() <= MAX_CHAR_COUNT_5) {
                    buildCnt.setText(s.length() + " / " + MAX_CHAR_COUNT_5);
                }
            } else {
                // Zone and number share the limit of 4, so one length check covers both.
                if (s.length() <= MAX_CHAR_COUNT_4) {
                    if (zone.hasFocus()) {
                        zoneCnt.setText(s.length() + " / " + MAX_CHAR_COUNT_4);
                    } else if (number.hasFocus()) {
                        numberCnt.setText(s.length() + " / " + MAX_CHAR_COUNT_4);
                    }
                }
            }

            if (!isSwitchNameEdited) {
                // Joins the non-empty parts with hyphens and removes spaces; the number is
                // appended as typed, not uppercased. E.g. building "ab", floor empty, zone "z1",
                // number empty gives "AB-Z1-", and the trailing hyphen is then cut to "AB-Z1".
                String sDefaultSwitchName = String.valueOf(setDotAppend(build) + setDotAppend(floor) + setDotAppend(zone)
                        + number.getText()).replaceAll(" ", "");
                switchName.setText(sDefaultSwitchName);

                String switchNameText = switchName.getText().toString();
                // At most one trailing hyphen can occur, from the last non-empty part before an
                // empty number, so removing a single character is enough.
                if (switchNameText.length() > 0 && switchNameText.endsWith("-")) {
                    switchNameText = switchNameText.substring(0, switchNameText.length() - 1);
                    switchName.setText(switchNameText);
                }
            }
        }

    }

    /**
     * Checks the switch name against a regular expression after each edit and enables or disables
     * the dialog's positive button to match.
     */
    private class Validator implements TextWatcher {
        private String mPattern;

        private TextView mTextView;

        public Validator(TextView textView, String pattern) {
            mTextView = textView;
            mPattern = pattern;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            validate(s);

            /**
             * This is a small hack to know the switch name is manually been
             * change by the user.
             */
            if (switchName.hasFocus()) {
                isSwitchNameEdited = true;
            }
        }

        public boolean validate(Editable s) {
            if (!TextUtils.isEmpty(mPattern)) {
                AlertDialog thisDialog = (AlertDialog) getDialog();
                if (thisDialog != null) {
                    Button positiveButton = thisDialog.getButton(Dialog.BUTTON_POSITIVE);
                    // The pattern passed in accepts only letters, digits, '_' and '-' and also
                    // matches the empty string, so clearing the name re-enables the button; on a
                    // mismatch the field also shows an error.
                    if (s.toString().matches(mPattern)) {
                        positiveButton.setEnabled(true);
                    } else {
                        mTextView.setError(getString(R.string.error_invalid_field));
                        positiveButton.setEnabled(false);
                    }
                }
            }

            // Always returns true; the outcome is conveyed only through the button state and the
            // field error.
            return true;

        }
    }

    /**
     * Callback for the two buttons; the positive call receives the uppercased name and the built
     * location string.
     */
    public interface SwitchDialogListener {
        public void onDialogPositiveClick(String name, String location);

        public void onDialogNegativeClick();
    }
}
