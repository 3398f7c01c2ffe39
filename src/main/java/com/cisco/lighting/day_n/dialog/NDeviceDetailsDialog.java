/*
 * Builds a titleless dialog that shows one endpoint's details. For problem statuses it adds a red
 * error banner, or an amber one for a warning. It then sets the device icon, a name and a port
 * label, fills optional rows or hides them when empty, shows the CoAP state and wires the close
 * button to dismiss. Everything is set once in the constructor from the endpoint it is given.
 */
package com.cisco.lighting.day_n.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.model.NEndpoint;
import com.cisco.lighting.day_n.utils.NUtils;

public class NDeviceDetailsDialog extends Dialog {

    private NEndpoint mEndpoint;

    public NDeviceDetailsDialog(Context context, NEndpoint item) {
        super(context);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_details_n);

        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mEndpoint = item;

        // Statuses 0-4 show the error banner; status 4 is shown as a warning
        switch (mEndpoint.getStatus()) {
            case NEndpoint.ERR_DISABLED:
            case NEndpoint.FAULTY:
            case NEndpoint.INACTIVE:
            case NEndpoint.INCOMPATIBLE:
            case NEndpoint.WARNING:
                // The first element becomes the banner title and the second the banner body, so
                // the returned array must hold at least two strings.
                String texts[] = NUtils.getErrorString(context, mEndpoint);
                findViewById(R.id.device_details_error_layout).setVisibility(
                        View.VISIBLE);
                ((TextView) findViewById(R.id.device_details_error_title))
                        .setText(texts[0]);
                ((TextView) findViewById(R.id.device_details_error_text))
                        .setText(texts[1]);

                // Of the statuses that show the banner, only WARNING gets the warning icon and
                // amber background; the others get the error icon and red background.
                if (item.getStatus() == NEndpoint.WARNING) {
                    ((ImageView) findViewById(R.id.device_details_error_icon))
                            .setImageResource(R.drawable.icon_warning);
                    findViewById(R.id.device_details_error_layout)
                            .setBackgroundColor(
                                    context.getResources().getColor(
                                            R.color.child_amber_bg));
                } else {
                    ((ImageView) findViewById(R.id.device_details_error_icon))
                            .setImageResource(R.drawable.icon_error);
                    findViewById(R.id.device_details_error_layout)
                            .setBackgroundColor(
                                    context.getResources().getColor(
                                            R.color.child_red_bg));
                }
                break;
            // Other statuses never touch the banner, so it keeps whatever visibility the layout
            // gives it.
            default:
                break;
        }

        ((ImageView) findViewById(R.id.device_details_icon))
                .setImageResource(NUtils.getEndpointResourcePopup(item));

        TextView nameText = (TextView) findViewById(R.id.device_details_name);
        // unKnown is only used when the vendor is empty.
        boolean unKnown = NUtils.isEndpointUnknown(item);
        String vendorName = item.getVendor();

        if (TextUtils.isEmpty(vendorName)) {
            // With no vendor text, the name comes from a string resource chosen by status and the
            // unknown flag.
            int vendorNameId = NUtils.getVendorName(item.getStatus(), unKnown);
            nameText.setText(vendorNameId);

        } else {
            // 106: PoE interface
            if (item.getInterfaceType() == NEndpoint.ENDPOINT_TYPE_POE) {
                // A PoE interface always shows the fixed PoE label, even when a vendor name is
                // present.
                nameText.setText(R.string.vendor_poe_n);
            } else {
                nameText.setText(vendorName);
            }
        }

        TextView portText = (TextView) findViewById(R.id.device_details_port);
        // 1002: fiber port
        if (item.getPortType() == NEndpoint.PORT_TYPE_TE) {
            // The port number is formatted into the fiber or the copper prefix string, depending
            // only on whether the port type is PORT_TYPE_TE.
            portText.setText(context.getString(R.string.fiber_prefix,
                    item.getPortNumber()));
        } else {
            portText.setText(context.getString(R.string.port_prefix,
                    item.getPortNumber()));
        }

        // Each optional field below follows the same pattern. A non-empty value goes into its
        // value TextView, while null or "" hides the whole row container (a different id from the
        // value view), so no blank rows appear.
        String valueText = item.getModel();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_name);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_model).setVisibility(View.GONE);
        }

        valueText = item.getPower();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_power);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_power).setVisibility(View.GONE);
        }

        valueText = item.getType();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_type);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_type).setVisibility(View.GONE);
        }

        valueText = item.getMacAddr();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_mac);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_mac).setVisibility(View.GONE);
        }

        valueText = item.getIpAddr();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_ip);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_ip).setVisibility(View.GONE);
        }

        valueText = item.getHwRev();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_hw_revision);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_hw).setVisibility(View.GONE);
        }

        valueText = item.getFmRev();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_fw_revision);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_fw).setVisibility(View.GONE);
        }

        valueText = item.getSwRev();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_sw_revision);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_sw).setVisibility(View.GONE);
        }

        valueText = item.getLocation();
        if (!TextUtils.isEmpty(valueText)) {
            TextView detailText = (TextView) findViewById(R.id.device_location);
            detailText.setText(valueText);
        } else {
            findViewById(R.id.device_details_location).setVisibility(View.GONE);
        }

        // Unlike the rows above, the CoAP line is always shown, as enabled or disabled.
        TextView coapView = (TextView) findViewById(R.id.device_coap);
        if (item.isCoap()) {
            coapView.setText(R.string.coap_enable);
        } else {
            coapView.setText(R.string.coap_disable);
        }

        // The close button is the dialog's own dismiss control.
        findViewById(R.id.device_details_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }
}
