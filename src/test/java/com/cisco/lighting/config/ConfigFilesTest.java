/*
 * Tests the configuration-file tab of the configuration screen with helpers and fields inherited
 * from ConfigScreenTest: folder, write, configFiles, chooseForFile, files and activity. Each list
 * test writes its files into folder first, then connects over USB and waits for that many rows. It
 * then views, e-mails or deletes through the list. The last test opens files from outside the
 * app's folders through ViewConfigActivity. It checks that text lands in folder and a tar lands in
 * the switch image folder.
 */
package com.cisco.lighting.config;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.manager.database.ProjectDatabase;
import com.cisco.lighting.view.ViewConfigActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Configuration files (SwitchConfigFileFragment, ViewConfigActivity): list, view, e-mail, delete, import. */
public class ConfigFilesTest extends ConfigScreenTest {

    /** Opens the configuration-file tab of the configuration screen and waits for its list. */
    private ListView openFiles(int count) {
        activity = connectUsb();
        return configFiles(count);
    }

    @Test
    public void listsAndShowsAFile() throws Exception {
        // The file must exist before the tab opens, since openFiles waits until the list shows
        // exactly one row.
        File core = write(folder, "core.txt", "hostname core\n");
        ListView list = openFiles(1);
        assertEquals("core.txt", text(list.getChildAt(0), R.id.config_file_name));

        // Choice 1 for row 0 starts ViewConfigActivity for that file.
        chooseForFile(0, 1);
        Intent show = shadowOf(activity).getNextStartedActivity();
        ViewConfigActivity viewer = Robolectric.buildActivity(ViewConfigActivity.class, show).setup().get();
        WebView web = (WebView) viewer.findViewById(R.id.view_config_webview);
        // The viewer loads the file itself by its file URL rather than a copy.
        assertEquals("file://" + core.getPath(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emailsAFile() throws Exception {
        File core = write(folder, "core.txt", "hostname core\n");
        // The project's recipient, as its settings screen stores it.
        Project site = new Project();
        site.setProjectName("Site A");
        site.setEmailIds(new String[]{"installer@example.com"});
        ProjectDatabase projects = new ProjectDatabase();
        projects.initDatabaseComponent(RuntimeEnvironment.getApplication());
        projects.updateEmailAddress(site);
        openFiles(1);
        chooseForFile(0, 0);
        // The mail intent is started later, so the looper runs until one is queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The started intent wraps the real send intent in EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(core), attached.get(0));
        assertEquals("installer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void deletesSelectedFiles() throws Exception {
        File first = write(folder, "a.txt", "hostname a\n");
        File second = write(folder, "b.txt", "hostname b\n");
        ListView list = openFiles(2);
        // A long click on row 0 starts a multi-selection, and the click on row 1 adds the second
        // file.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(activity).clickMenuItem(R.id.action_delete);

        // The list empties only after both deletions complete. Only then are the files checked on
        // disk and the empty view checked as visible.
        waitFor(() -> files().getAdapter().getCount() == 0);
        assertFalse(first.exists() || second.exists());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.config_file_list_empty).getVisibility());
    }

    /** Another app opens a .txt or a .tar with this app: it lands in the config or image folder. */
    @Test
    public void importsTextAndTarFromAnotherApp() throws Exception {
        // The cache directory lies outside the app's configuration and image folders, like a
        // download from another app.
        File downloads = RuntimeEnvironment.getApplication().getCacheDir();
        File text = write(downloads, "site.txt", "hostname site\n");
        File image = write(downloads, "sw-image.tar", "tar bytes");

        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(text), "text/plain");
        // Confirms that the manifest routes a text/plain view intent to ViewConfigActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(ViewConfigActivity.class.getName(), handler.activityInfo.name);
        ViewConfigActivity viewer = Robolectric.buildActivity(ViewConfigActivity.class, open).setup().get();
        File copied = new File(folder, "site.txt");
        // The copy runs in the background, so the test waits until the copied file exists and the
        // viewer has loaded a page.
        waitFor(() -> copied.exists() && shadowOf((WebView) viewer.findViewById(R.id.view_config_webview)).getLastLoadedUrl() != null);
        assertEquals("hostname site\n", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));

        open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(image), "application/x-tar");
        Robolectric.buildActivity(ViewConfigActivity.class, open).setup();
        File saved = new File(Config.PATH_SWITCH_IMAGE_FILE, "sw-image.tar");
        // "tar bytes" is 9 bytes long, so a length of 9 means the whole file was written.
        waitFor(() -> saved.length() == 9);
        // A tar goes only to the image folder and never into the configuration folder.
        assertFalse(new File(folder, "sw-image.tar").exists());
    }
}
