package com.cisco.lighting.config;

import android.app.AlertDialog;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the configuration screens: the folders of config files and images start empty;
 * a test connects the switch (connectUsb or connectBluetooth) into activity, the switch screen.
 */
public abstract class ConfigScreenTest extends SwitchTestSupport {

    protected SwitchInfoActivity activity;
    protected final File folder = new File(Config.PATH_SWITCH_CONFIG_FILE);

    @Before
    public void emptyFolders() {
        // Config's folders are fixed per class loader; files of an earlier test stay there.
        for (File dir : new File[]{folder, new File(Config.PATH_SWITCH_IMAGE_FILE)}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    protected static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    protected ListView templates() {
        return (ListView) activity.findViewById(R.id.template_list_view);
    }

    protected ListView files() {
        return (ListView) activity.findViewById(R.id.config_file_list_view);
    }

    /** Opens the templates screen from the switch screen's menu; returns its list once every row shows. */
    protected ListView openTemplates() {
        shadowOf(activity).clickMenuItem(R.id.action_configuration);
        return waitFor(() -> {
            ListView list = templates();
            return list != null && list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount() ? list : null;
        });
    }

    /** Opens the configuration-file tab of the templates screen; returns its list once it shows count files. */
    protected ListView configFiles(int count) {
        openTemplates();
        activity.findViewById(R.id.added_switches).performClick();
        return waitFor(() -> {
            ListView list = files();
            return list != null && list.getAdapter() != null && list.getChildCount() == count ? list : null;
        });
    }

    /** Taps a file and picks an entry of its menu (0 e-mail, 1 show, 2 apply). */
    protected void chooseForFile(int position, int entry) {
        files().performItemClick(files().getChildAt(position), position, position);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
    }
}
