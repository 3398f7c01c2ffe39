/*
 * Builds device rows with a type icon, a cleaned-up name, a pair/connect or setup button, a batch
 * checkbox and a batch-status indicator. deviceList and batchStatus are parallel lists read at the
 * same position, so batchStatus needs an entry for every device row. Button taps go to
 * ISwitchSelectEvent with an extra code, and checkbox changes write to the Device and then call
 * OnCheckListener. stopBatchUpdate rewrites the shared status list in place and redraws.
 */
package com.cisco.lighting.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.manager.BatchCheckUtility;
import com.cisco.lighting.utils.Utils;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<Device> {
    private List<Device> deviceList;
    private ISwitchSelectEvent selectEvent;
    private OnCheckListener listener;
    /**
     * Scratch value overwritten on every getView call. It holds the name after prefix stripping
     * for the row being bound.
     */
    private String deviceName;
    /**
     * The pair button sends EXTRA_PAIR_CLICKED (0), and the setup button sends
     * EXTRA_CONNECT_CLICKED (1), as the extra argument of onSwitchSelect.
     */
    public static int EXTRA_PAIR_CLICKED = 0;
    public static int EXTRA_CONNECT_CLICKED = 1;
    /**
     * The list passed to the constructor, held by reference. getView reads it by row position, and
     * stopBatchUpdate changes it in place.
     */
    private List<BatchCheckUtility.Status> batchStatus;
    private Context mContext;

    public DeviceListAdapter(Context context, List<Device> deviceList, List<BatchCheckUtility.Status> batchResult, ISwitchSelectEvent selectEvent, OnCheckListener listener) {
        super(context, R.layout.layout_device_list_item, deviceList);
        this.mContext = context;
        this.deviceList = deviceList;
        this.selectEvent = selectEvent;
        this.batchStatus = batchResult;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_list_item, parent, false);
            holder = new DeviceViewHolder();
            holder.batchIndicator = (ImageView) convertView.findViewById(R.id.batch_check_indicator);
            holder.switchImage = (ImageView) convertView.findViewById(R.id.device_list_switch_image);
            holder.deviceImage = (ImageView) convertView.findViewById(R.id.device_image_view);
            holder.name = (TextView) convertView.findViewById(R.id.device_name);
            holder.pairBtn = (Button)convertView.findViewById(R.id.device_pair_btn);
            holder.setupBtn = (Button)convertView.findViewById(R.id.device_setup_btn);
            holder.batchCheck = (CheckBox)convertView.findViewById(R.id.batch_check);
            holder.batchError = (TextView)convertView.findViewById(R.id.device_batch_error);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder)convertView.getTag();
        }
        // Reads the field list directly. It is the same list given to the superclass, so it
        // matches getItem.
        final Device device = deviceList.get(position);
        deviceName = device.getDeviceName();
        // Device types: 100 = Wi-Fi, 101 = Bluetooth, 102 = USB
        if(device.getDeviceType() != Device.DEVICE_TYPE_WIFI
                && device.getDeviceType() != Device.DEVICE_TYPE_USB) {
            // Only devices that are neither Wi-Fi nor USB get the pair label and prefix stripping.
            // The three checks run in order on the shortened name, so "CDB-CSR1234" becomes
            // "CSR1234" and then "1234".
            holder.pairBtn.setText(R.string.pair);
            if(deviceName.startsWith("CDB-")) {
                deviceName = deviceName.substring("CDB-".length());
            }
            if(deviceName.startsWith("CSR")) {
                deviceName = deviceName.substring("CSR".length());
            }
            if(deviceName.startsWith("BCM")) {
                deviceName = deviceName.substring("BCM".length());
            }
        } else {
            holder.pairBtn.setText(R.string.connect);
        }
        // Exactly one of the two buttons is visible after this. The enable logic further down
        // relies on that to pick the visible button.
        if(device.isConnected()) {
            holder.setupBtn.setVisibility(View.VISIBLE);
            holder.pairBtn.setVisibility(View.GONE);
        } else {
            holder.setupBtn.setVisibility(View.GONE);
            holder.pairBtn.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind so a recycled checkbox writes to the device and
        // position bound here. The box shows the device's choice before the listener is set.
        holder.batchCheck.setOnCheckedChangeListener(null);
        holder.batchCheck.setChecked(device.isBatchCheck());
        holder.batchCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setIsBatchCheck(isChecked);
                // Writes the same mutated Device back at its index. OnCheckListener is called
                // afterwards, so it sees the new check state.
                deviceList.set(position,  device);
                listener.onBatchCheckItemClicked();
            }
        });
        // Wi-Fi rows hide the batch controls, and Bluetooth and USB rows show them. A type outside
        // these three cases changes neither the icon nor the visibility, so the row keeps what its
        // recycled view last showed.
        switch (device.getDeviceType()) {
            case Device.DEVICE_TYPE_WIFI:
                holder.deviceImage.setImageResource(R.drawable.icon_wifi);
                holder.batchIndicator.setVisibility(View.GONE);
                holder.batchCheck.setVisibility(View.GONE);
                break;
            case Device.DEVICE_TYPE_BT:
                holder.deviceImage.setImageResource(R.drawable.icon_bluetooth);
                holder.batchIndicator.setVisibility(View.VISIBLE);
                holder.batchCheck.setVisibility(View.VISIBLE);
                break;
            case Device.DEVICE_TYPE_USB:
                holder.deviceImage.setImageResource(R.drawable.icon_usb);
                holder.batchIndicator.setVisibility(View.VISIBLE);
                holder.batchCheck.setVisibility(View.VISIBLE);
                break;
        }

        holder.name.setText(deviceName);

        // The click listeners are rebuilt on every bind so they carry the final position and
        // device of this bind, not those of a recycled row.
        holder.pairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEvent.onSwitchSelect(position, device, EXTRA_PAIR_CLICKED);
            }
        });

        holder.setupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEvent.onSwitchSelect(position, device, EXTRA_CONNECT_CLICKED);
            }
        });

        // The drawable is loaded on each bind and cast to AnimationDrawable, so
        // batch_icon_animator must be an animation resource or the cast throws.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.batch_icon_animator);
        holder.batchIndicator.setImageDrawable(drawable);
        AnimationDrawable indicator = (AnimationDrawable)holder.batchIndicator.getDrawable();
        // A status without a case here, such as NOT_STARTED, keeps this neutral color and no error
        // text.
        int colorId = R.color.topology_count_bg;
        holder.batchError.setVisibility(View.GONE);
        switch (batchStatus.get(position)) {
            case RUNNING:
                colorId = R.color.button_color_blue_pressed;
                holder.batchError.setVisibility(View.GONE);
                break;
            case COMPLETE_OK:
                colorId = R.color.light_green_bg;
                holder.batchError.setVisibility(View.GONE);
                break;
            // All three failure statuses share the red color and show an error message chosen by
            // Utils for the exact status.
            case COMPLETE_PAIRING_FAILED:
            case COMPLETE_CONNECTION_FAILED:
            case COMPLETE_ERROR:
                colorId = R.color.light_red_bg;
                holder.batchError.setVisibility(View.VISIBLE);
                holder.batchError.setText(Utils.getBatchErrorTextResource(batchStatus.get(position)));
                break;
            case COMPLETE_WARNING:
                colorId = R.color.light_amber_bg;
                holder.batchError.setVisibility(View.GONE);
                break;
        }

        // A RUNNING status is detected through the color it picked. The animation plays and the
        // visible button is disabled while the check runs. Any other status stops the animation,
        // re-enables the visible button and tints the indicator with the status color.
        if (colorId == R.color.button_color_blue_pressed) {
            indicator.start();
            if(holder.pairBtn.getVisibility() == View.VISIBLE) {
                holder.pairBtn.setEnabled(false);
            } else {
                holder.setupBtn.setEnabled(false);
            }
        } else {
            indicator.stop();
            if(holder.pairBtn.getVisibility() == View.VISIBLE) {
                holder.pairBtn.setEnabled(true);
            } else {
                holder.setupBtn.setEnabled(true);
            }
            indicator.setColorFilter(new PorterDuffColorFilter(
                    mContext.getResources().getColor(colorId), PorterDuff.Mode.OVERLAY));
        }

        return convertView;
    }

    /**
     * Returns the live list the adapter draws, including any checkbox changes made through
     * setIsBatchCheck.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * Turns every RUNNING entry back into NOT_STARTED in the caller's list and redraws, so
     * indicators stop animating and buttons become enabled. A null or empty list is left alone and
     * causes no redraw.
     */
    public void stopBatchUpdate() {
        if (batchStatus != null && !batchStatus.isEmpty()) {
            for(int i=0; i < batchStatus.size(); i++) {
                BatchCheckUtility.Status status = batchStatus.get(i);
                if(status == BatchCheckUtility.Status.RUNNING) {
                    batchStatus.set(i, BatchCheckUtility.Status.NOT_STARTED);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Receives button taps with the row position, its Device and one of the EXTRA_ codes.
     */
    public interface ISwitchSelectEvent {
        void onSwitchSelect(int position, Device device, int extra);
    }

    /**
     * Called after a batch checkbox change has been stored on its Device.
     */
    public interface OnCheckListener{
        void onBatchCheckItemClicked();
    }

    static class DeviceViewHolder {
        ImageView batchIndicator;
        ImageView deviceImage;
        ImageView switchImage;
        TextView name;
        Button pairBtn;
        Button setupBtn;
        CheckBox batchCheck;
        TextView batchError;
    }
}
