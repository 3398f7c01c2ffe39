/*
 * Tests the floor map features. It writes a 200 x 100 JPEG where the app reads its floor map and
 * opens it in NViewMapActivity. From a floor tile it places a switch on the map by touch and
 * uploads the map file. It checks what the server recorded. Helpers come from NDashboardTest and
 * NHealthCheckTest.
 */
package com.cisco.lighting.day_n;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.utils.NUtils;
import com.cisco.lighting.day_n.view.NDashboardActivity;
import com.cisco.lighting.day_n.view.NViewMapActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.cisco.lighting.SwitchTestSupport.opened;
import static com.cisco.lighting.SwitchTestSupport.text;
import static com.cisco.lighting.day_n.NDashboardTest.tile;
import static com.cisco.lighting.day_n.NHealthCheckTest.open;
import static com.cisco.lighting.day_n.NHealthCheckTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class NFloorMapTest extends NServerTestBase {

    /** The floor map file where the app reads it: a 200 x 100 picture. */
    private static File writeMapFile() throws Exception {
        // The path under external storage comes from NUtils.getFloorFilePath.
        File file = new File(Environment.getExternalStorageDirectory(), NUtils.getFloorFilePath());
        // A blank RGB picture is enough: the tests check only that it loads, its upload bytes and
        // its name.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void viewMapShowsTheFloorMapFile() throws Exception {
        NDashboardActivity dashboard = login();
        open(dashboard, R.id.left_panel_view_map_n);
        // The file is written after the view-map panel opens and before Show is tapped.
        writeMapFile();
        dashboard.findViewById(R.id.show_map_btn).performClick();
        NViewMapActivity map = opened(NViewMapActivity.class);
        assertNotNull(((ImageView) map.findViewById(R.id.view_map_image_n)).getDrawable());
    }

    @Test
    public void addMapOnAFloorUploadsItAndPlacesSwitches() throws Exception {
        // Here the file exists before login, since the add-map screen and upload need it.
        File mapFile = writeMapFile();
        NDashboardActivity dashboard = login();
        tile(dashboard, R.id.building_topology, 0).performClick();
        View floor2 = tile(dashboard, R.id.floor_topology, 1);
        assertEquals("Floor 2", text(floor2, R.id.floor_tile_name));
        // Add map on Floor 2 opens the update-map screen for that floor.
        floor2.findViewById(R.id.floor_add_map).performClick();
        awaitResponses();

        // The update-map screen opens on the tapped floor with its switch.
        assertEquals("Floor 2", ((Spinner) dashboard.findViewById(R.id.floor_spinner)).getSelectedItem().toString());
        ListView switches = (ListView) dashboard.findViewById(R.id.update_map_switch_list_n);
        assertEquals(1, switches.getAdapter().getCount());
        // Selects the floor's only switch before it is placed on the map.
        switches.performItemClick(row(switches, 0), 0, 0);

        View image = dashboard.findViewById(R.id.update_map_image_n);
        // Idles the looper so the image has its size before the touch position is computed from
        // it.
        idleMainLooper();
        long now = SystemClock.uptimeMillis();
        // Touches at half the width and a quarter of the height.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                image.getWidth() / 2f, image.getHeight() / 4f, 0));
        awaitResponses();
        // The server stores the spot in picture pixels: 200 / 2 = 100 and 100 / 4 = 25. The third
        // field stays null.
        assertArrayEquals(new String[] {"100", "25", null}, server.getSwitchMapLocation("sw-0002"));
        // The switch's location now names floor f2.
        assertEquals("f2", server.getSwitchLocation("sw-0002")[2]);

        shadowOf(dashboard).clickMenuItem(R.id.action_upload);
        awaitResponses();
        assertEquals(dashboard.getString(R.string.map_uploaded_n), ShadowToast.getTextOfLatestToast());
        // The upload sends the file's exact bytes and its file name for floor f2.
        assertArrayEquals(Files.readAllBytes(mapFile.toPath()), server.getMapBytes("f2"));
        assertEquals(mapFile.getName(), server.getMapName("f2"));

        // Back on the home screen the floor now offers its map.
        dashboard.onBackPressed();
        awaitResponses();
        tile(dashboard, R.id.building_topology, 0).performClick();
        // After going back, Floor 2's view-map button opens the map viewer.
        tile(dashboard, R.id.floor_topology, 1).findViewById(R.id.floor_view_map).performClick();
        opened(NViewMapActivity.class);
    }
}
