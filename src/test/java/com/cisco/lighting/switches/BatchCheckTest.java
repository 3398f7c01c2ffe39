/*
 * Checks the batch check on the switch list with one USB and one Bluetooth switch linked. First it
 * shows that each tick belongs to its switch and not to the row view, by drawing row 1 into row
 * 0's view and back again. Then it runs a batch on both ticked switches and treats the batch
 * button becoming enabled again as the end of the batch. Last, it starts a second batch and picks
 * a switch, which must raise the progress dialog; confirming that dialog stops the batch and lets
 * the connection go on.
 */
package com.cisco.lighting.switches;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.manager.BatchCheckUtility.Status;
import com.cisco.lighting.view.DeviceListActivity;

import org.junit.Test;

import standin.device.StandInLinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Batch check of the listed switches, and its cancel. */
public class BatchCheckTest extends SwitchTestSupport {

    @Test
    public void checksTheTickedSwitchesAndCancels() {
        StandInLinks.usb(sw);
        StandInLinks.bluetooth(BT_NAME);
        final DeviceListActivity list = openProject();
        final ListAdapter rows = rows(list, R.id.list_device);
        ListView view = (ListView) list.findViewById(R.id.list_device);
        // Listed switches start ticked; a recycled row shows the tick of the switch it now shows.
        View row = rows.getView(0, null, view);
        assertTrue(((CheckBox) row.findViewById(R.id.batch_check)).isChecked());
        // Unticking row 0 and then reusing its view for row 1 must still show row 1 ticked, and
        // redrawing row 0 must show it unticked.
        row.findViewById(R.id.batch_check).performClick();
        assertTrue(((CheckBox) rows.getView(1, row, view).findViewById(R.id.batch_check)).isChecked());
        row = rows.getView(0, row, view);
        assertFalse(((CheckBox) row.findViewById(R.id.batch_check)).isChecked());
        // Ticks row 0 again so that both switches take part in the batch.
        row.findViewById(R.id.batch_check).performClick();
        list.findViewById(R.id.switch_batch_check).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The batch button being enabled again is taken as the batch having finished. Both devices
        // must then report COMPLETE_OK.
        waitFor(() -> list.findViewById(R.id.switch_batch_check).isEnabled());
        assertEquals(Status.COMPLETE_OK, ((Device) rows.getItem(0)).getBatchCheckStatus());
        assertEquals(Status.COMPLETE_OK, ((Device) rows.getItem(1)).getBatchCheckStatus());

        // Choosing a switch while a batch runs cancels the batch.
        list.findViewById(R.id.switch_batch_check).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Tapping connect while a batch runs shows batch_progress_msg. Confirming it leaves the
        // batch button enabled, and the connection goes on to naming the new switch SW1.
        tapRow(list, BLUETOOTH, R.id.device_pair_btn);
        assertEquals(list.getString(R.string.batch_progress_msg), org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.findViewById(R.id.switch_batch_check).isEnabled());
        nameNewSwitch("SW1");
    }
}
