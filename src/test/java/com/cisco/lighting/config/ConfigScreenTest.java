package com.cisco.lighting.config;

import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Before;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the configuration screens: the folders of config files and images start empty;
 * a test connects the switch (connectUsb or connectBluetooth) into activity, the switch screen.
 */
public abstract class ConfigScreenTest extends SwitchTestSupport {

    protected SwitchInfoActivity activity;

    @Before
    public void emptyFolders() {
        // Config's folders are fixed per class loader; files of an earlier test stay there.
        for (File dir : new File[]{new File(Config.PATH_SWITCH_CONFIG_FILE), new File(Config.PATH_SWITCH_IMAGE_FILE)}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /** Opens the templates screen from the switch screen's menu; returns its list once every row shows. */
    protected ListView openTemplates() {
        shadowOf(activity).clickMenuItem(R.id.action_configuration);
        return waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.template_list_view);
            return list != null && list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount() ? list : null;
        });
    }

    /** Opens the configuration-file tab of the templates screen; returns its list once it shows count files. */
    protected ListView configFiles(int count) {
        openTemplates();
        activity.findViewById(R.id.added_switches).performClick();
        return waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.config_file_list_view);
            return list != null && list.getAdapter() != null && list.getChildCount() == count ? list : null;
        });
    }
}
