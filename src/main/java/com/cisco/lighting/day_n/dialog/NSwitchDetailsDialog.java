/*
 * Shows a switch's hostname, model, type, MAC, IP, software version and temperature in a titleless
 * dialog with a transparent window background. Every field is written directly, with no rows
 * hidden, so an empty value shows as blank. A close button dismisses the dialog.
 */
package com.cisco.lighting.day_n.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.utils.NUtils;

public class NSwitchDetailsDialog extends Dialog {

    private NSwitch mSwitchItem;

    public NSwitchDetailsDialog(Context context, NSwitch switchItem) {
        super(context);

        mSwitchItem = switchItem;
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_switch_details_n);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textview = (TextView) findViewById(R.id.switch_details_name);
        textview.setText(mSwitchItem.getHostname());

        textview = (TextView) findViewById(R.id.switch_name);
        textview.setText(mSwitchItem.getModel());

        textview = (TextView) findViewById(R.id.switch_type);
        textview.setText(mSwitchItem.getType());

        textview = (TextView) findViewById(R.id.switch_mac);
        textview.setText(mSwitchItem.getMacAddress());

        textview = (TextView) findViewById(R.id.switch_ip);
        textview.setText(mSwitchItem.getIpAddress());

        textview = (TextView) findViewById(R.id.switch_version);
        textview.setText(mSwitchItem.getSoftwareVersion());

        // NUtils supplies both the formatted temperature text and a color resource id. The id is
        // resolved to an actual color through the context's resources before it is applied.
        textview = (TextView) findViewById(R.id.switch_details_temperature);
        textview.setText(NUtils.getSwitchTemperature(mSwitchItem, getContext()));
        textview.setTextColor(getContext().getResources().getColor(
                NUtils.getTemperatureTextColor(mSwitchItem)));

        findViewById(R.id.switch_details_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }
}
