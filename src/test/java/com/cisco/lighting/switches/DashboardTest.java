package com.cisco.lighting.switches;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;

import standin.device.StandInSwitch;

import static org.junit.Assert.assertEquals;

/** Job 5: the switch dashboard's endpoint list, refreshed by hand and on its timer. */
public class DashboardTest extends SwitchTestSupport {

    @Test
    public void listsEndpointsAndRefreshes() {
        final SwitchInfoActivity dashboard = connectBluetooth();
        View row = row(dashboard, "Gi1/0/6");
        assertEquals("Lighting Fixture", text(row, R.id.vendor));
        assertEquals("127.0.1.16", text(row, R.id.ip));
        assertEquals(dashboard.getString(R.string.coap_enable), text(row, R.id.coap));
        assertEquals(dashboard.getString(R.string.watt_caption, "11.8"), text(row, R.id.power));
        assertEquals("1.0.2", text(row, R.id.fw_revision));
        assertEquals(dashboard.getString(R.string.coap_disable), text(row(dashboard, "Gi1/0/4"), R.id.coap));

        sw.detachDevice("Gi1/0/6");
        dashboard.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> dashboard.getString(R.string.vendor_not_connected).equals(text(row(dashboard, "Gi1/0/6"), R.id.vendor)));

        // A port change starts the timer; 30 s later the list refreshes itself.
        sw.attachDevice("Gi1/0/7", new StandInSwitch.Device("02a0.1100.0177", "127.0.1.77", "LED-Light", "Lighting Fixture"));
        ((View) row(dashboard, "Gi1/0/1").findViewById(R.id.light_on_off)).performClick();
        waitFor(() -> !sw.isPortPowered("Gi1/0/1"));
        later(30000);
        waitFor(() -> "127.0.1.77".equals(text(row(dashboard, "Gi1/0/7"), R.id.ip)));
    }

    static View row(SwitchInfoActivity dashboard, String port) {
        ListAdapter rows = rows(dashboard, R.id.list_lights);
        for (int i = 0; i < rows.getCount(); i++) {
            if (port.equals(((EndPoint) rows.getItem(i)).getPortId())) {
                return rows.getView(i, null, (ListView) dashboard.findViewById(R.id.list_lights));
            }
        }
        throw new AssertionError("no row for " + port);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
