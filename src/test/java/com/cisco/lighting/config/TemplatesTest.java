/*
 * Tests the templates screen over a USB connection: listing the seeded templates, expanding one,
 * and adding, editing and deleting templates. Each test drives the list from openList. It then
 * checks both the shown rows and what a fresh TemplateDatabase loads. So each change is checked as
 * stored, not only as displayed.
 */
package com.cisco.lighting.config;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.manager.database.TemplateDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Templates (TemplateFragment): list, view, add, edit and delete, kept in the app's database. */
public class TemplatesTest extends ConfigScreenTest {

    /**
     * Every test here connects over USB and returns the list once each row is drawn.
     */
    private ListView openList() {
        activity = connectUsb();
        return openTemplates();
    }

    /**
     * A fresh TemplateDatabase reads what the screen stored, apart from the adapter's copy.
     */
    private static ArrayList<Template> stored() {
        TemplateDatabase database = new TemplateDatabase();
        database.initDatabaseComponent(RuntimeEnvironment.getApplication());
        return database.loadTemplates();
    }

    /**
     * Joins the adapter's template names with spaces. trim drops the trailing space, so three
     * templates give "A B C".
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((Template) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void listsSeededTemplatesAndShowsOne() {
        ListView list = openList();
        // The three seeded templates are shown in this order.
        assertEquals("Light_Port Sensor_Port Lighting_Global", names(list));

        // Row 2 is the global template. Expanding it shows the editor with its global text.
        list.getChildAt(2).findViewById(R.id.interface_template_expand).performClick();
        assertEquals(android.view.View.VISIBLE, list.getChildAt(2).findViewById(R.id.template_expanded_view).getVisibility());
        String global = ((EditText) list.getChildAt(2).findViewById(R.id.global_template_edit)).getText().toString();
        assertTrue(global, global.startsWith("lldp run\n"));
    }

    @Test
    public void addsAnInterfaceTemplate() {
        ListView list = openList();
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.action_add_new);
        ((EditText) activity.findViewById(R.id.new_template_entry)).setText("Camera_Port");
        ((RadioGroup) activity.findViewById(R.id.template_radio_group)).getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.template_content)).setText("power inline static\n");
        activity.findViewById(R.id.template_create_button).performClick();
        // Waits for four rows: the three seeded templates plus the new one.
        waitFor(() -> templates().getAdapter().getCount() == 4);

        // The new template is stored after the seeded ones, at index 3.
        Template added = stored().get(3);
        assertEquals("Camera_Port", added.getName());
        assertEquals("power inline static\n", added.getInterfaceContent());
        // Radio child 1 was chosen above, so the template holds interface content only and its
        // global part stays null.
        assertEquals(null, added.getGlobalContent());
    }

    @Test
    public void editsATemplate() {
        ListView list = openList();
        list.getChildAt(0).findViewById(R.id.interface_template_expand).performClick();
        list.getChildAt(0).findViewById(R.id.interface_template_edit_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.template_details)).setText("power inline never\n");
        dialog.findViewById(R.id.template_details_save).performClick();
        // Polls the database until the edited interface text is stored.
        waitFor(() -> "power inline never\n".equals(stored().get(0).getInterfaceContent()));
        // Editing the content keeps the template's name.
        assertEquals("Light_Port", stored().get(0).getName());
    }

    @Test
    public void deletesEveryTemplate() {
        openList();
        // Deletes row 0 three times. left is the count expected after each delete: 2, then 1, then
        // 0.
        for (int left = 2; left >= 0; left--) {
            templates().getChildAt(0).findViewById(R.id.interface_template_delete).performClick();
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            // Copied into a final local so the lambda can read it.
            final int count = left;
            // Waits on both the adapter count and the drawn rows, so the next pass finds a row 0
            // that is already rebuilt.
            waitFor(() -> templates().getAdapter().getCount() == count && templates().getChildCount() == count);
        }
        assertTrue(stored().isEmpty());
    }
}
