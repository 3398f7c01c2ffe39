package com.cisco.lighting.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.MessageType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * This activity displays a configuration text file in a web view
 */
public class ViewConfigActivity extends CiscoBaseActivity {

    private static String TAG = "ViewConfigActivity";
    private static int REQUEST_CODE_PERMISSION = 222;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onMessageReceived(MessageType type, Object message) {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setIcon(R.drawable.transparent);
        }
        enableHomeButton(HomeButtonState.ANDROID_DEFAULT);
        setContentView(R.layout.activity_view_config);

        if(mMessageController != null && mMessageController.getConnectedProject() != null) {
            setTitle(mMessageController.getConnectedProject().getProjectName() + " : " + getString(R.string.action_configuration));
        }
        // An in-app caller passes an absolute path in "param_in_object". When it is present it
        // takes priority over any VIEW intent data.
        String filepath = getIntent().getStringExtra("param_in_object");
        if(!TextUtils.isEmpty(filepath)){
            Config.debug(TAG, "onCreate called from same application");
            WebView configWebView = (WebView) findViewById(R.id.view_config_webview);
            // if called from within the application then simply load the file  path to the web view
            configWebView.loadUrl("file://" + filepath);
        } else if(TextUtils.equals(getIntent().getAction(), "android.intent.action.VIEW")) {
            // if called from an external application
            Config.debug(TAG, "onCreate called from outer application");
            // The external file is read and written to storage only after this permission result
            // arrives. Loading continues in onRequestPermissionsResult.
            checkPermission(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            boolean shouldLoad = true;
            // Any single denied permission stops the load. An empty result array leaves shouldLoad
            // true.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    shouldLoad = false;
                    break;
                }
            }
            if (shouldLoad) {
                Uri fileToSend = getIntent().getData(); // The file to open
                // create an instance of the async task
                // file will be handled differently based on type .txt or .text file will be saved to switch config location and loaded in web view
                // .tar file will be saved to switch image location
                if (fileToSend != null) {
                    FileSaveAsyncTask task = new FileSaveAsyncTask();
                    task.execute(fileToSend);
                }
            }
        }
    }

    /**
     * Save the incoming file data to the local file system for display in the browser. Returns
     * whether the copy finished.
     */
    private boolean saveFile(Uri fileUri, String filepath) {
        // Failures are only logged, never thrown. Both streams are closed in finally whether or
        // not the copy finished.
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        boolean saved = false;
        try {
            inputStream = getContentResolver().openInputStream(fileUri);
            // If no stream can be opened, any existing file at filepath is left untouched.
            if (inputStream != null) {
                // delete the old file before writing new data to it
                File file = new File(filepath);
                // The old file is removed before writing, so the source must not be this same
                // path. The caller checks that before calling.
                if (file.exists()) {
                    file.delete();
                }
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(filepath));
                byte[] buffer = new byte[1024];
                int read;

                // Only the bytes actually read are written. A short last chunk, e.g. 300 of 1024,
                // is not padded.
                while ((read = inputStream.read(buffer)) != -1){
                    bufferedOutputStream.write(buffer, 0, read);
                }
                bufferedOutputStream.flush();
                saved = true;
            }
        } catch (Exception e) {
            Config.error(TAG, "exception while saving config file", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Config.error(TAG, "exception while closing input stream", e);
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    Config.error(TAG, "exception while closing output stream", e);
                }
            }
        }
        return saved;
    }

    /**
     * Copies the incoming file off the UI thread. type is set in doInBackground and read in
     * onPostExecute, which AsyncTask runs afterwards. Until it is set, type is 0, which equals
     * TYPE_CONFIG.
     */
    private class FileSaveAsyncTask extends AsyncTask<Uri, String, String> {
        final int TYPE_CONFIG = 0;
        final int TYPE_SWITCH_IMAGE = 1;

        int type;
        @Override
        protected void onPreExecute() {
            showProgress(MessageType.TYPE_SAVE_CONFIGURATION);
        }

        @Override
        protected String doInBackground(Uri... params) {
            Uri fileToSend = params[0];
            Config.debug(TAG, "Incoming file path : " + fileToSend.toString());
            // For content URIs the last segment may carry no extension. That case triggers the
            // DISPLAY_NAME lookup below.
            String fileName = fileToSend.getLastPathSegment();
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName); // E.g., txt or tar
            // Only content URIs are queried. Any other URI without an extension keeps an empty
            // extension and is not saved.
            if (TextUtils.isEmpty(fileExtension) && fileToSend.toString().startsWith("content://")) {
                Cursor cursor = ViewConfigActivity.this.getContentResolver().query(fileToSend, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    Config.debug(TAG, "Cursor is not null");
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        Config.debug(TAG, "Display Index = " + nameIndex);
                        // getColumnIndex returns -1 when the provider has no DISPLAY_NAME. Then
                        // the path-segment name and empty extension are kept.
                        if (nameIndex > -1) {
                            fileName = cursor.getString(nameIndex);
                            fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);
                            // getFileExtensionFromUrl returns the extension without a dot, e.g.
                            // "run.txt" gives "txt". The dot is added so it matches the checks
                            // below.
                            if (!fileExtension.startsWith(".")) {
                                fileExtension = "." + fileExtension;
                            }
                            Config.debug(TAG, "File name " + fileName);
                            Config.debug(TAG, "File extension " + fileExtension);
                        }
                    } else {
                        Config.debug(TAG, "Cursor is empty");
                    }
                    cursor.close();
                } else {
                    Config.debug(TAG, "Cursor is null.");
                }
            } else if (!TextUtils.isEmpty(fileExtension) && !fileExtension.startsWith(".")) {
                fileExtension = "." + fileExtension; // If it is not empty it will have the extension without ".". E.g, txt. Need to append "."
            }

            String savedFilePath = null;
            // Only .txt, .text and .tar, in any case, are saved. Anything else returns null, so
            // the activity shows nothing.
            if (!TextUtils.isEmpty(fileExtension) && (TextUtils.equals(fileExtension.toLowerCase(Locale.getDefault()), ".txt") || TextUtils.equals(fileExtension.toLowerCase(Locale.getDefault()), ".text") ||
                    TextUtils.equals(fileExtension.toLowerCase(Locale.getDefault()), ".tar"))) {
                // keep only the last name component so the file cannot be written outside the target directory
                fileName = new File(fileName).getName();
                String saveFilePath;
                // A .tar name selects the image directory. Both .txt and .text go to the config
                // directory.
                if (fileName.toLowerCase(Locale.getDefault()).endsWith(".tar")) {
                    type = TYPE_SWITCH_IMAGE; // a tar file is saved to the switch image directory
                    saveFilePath = Config.PATH_SWITCH_IMAGE_FILE + File.separator + fileName;
                    File directory = new File(Config.PATH_SWITCH_IMAGE_FILE);
                    // Creates the directory and any missing parents. An existing directory is left
                    // as is.
                    directory.mkdirs();
                    Config.debug(TAG, "Switch image will be saved to : " + saveFilePath);
                } else {
                    type = TYPE_CONFIG; // a text file is saved to the switch config directory
                    saveFilePath = Config.PATH_SWITCH_CONFIG_FILE + File.separator + fileName;
                    File directory = new File(Config.PATH_SWITCH_CONFIG_FILE);
                    directory.mkdirs();
                    Config.debug(TAG, "Config file will be saved to : " + saveFilePath);
                }

                // saveFile deletes its target before reading the source. If the source were that
                // same file, its data would be lost, so the copy is skipped.
                if (TextUtils.equals(fileToSend.toString(), "file://" + saveFilePath)) {
                    // the file is already at the target location, nothing to copy
                    savedFilePath = saveFilePath;
                } else {
                    savedFilePath = saveFile(fileToSend, saveFilePath) ? saveFilePath : null;
                }
            }
            return savedFilePath;
        }

        @Override
        protected void onPostExecute(String filepath) {
            hideProgress();
            // A null path means the file type was not supported or the copy failed. The progress indicator is hidden
            // either way.
            if (!TextUtils.isEmpty(filepath)) {
                switch (type) {
                    case TYPE_CONFIG:
                        Toast.makeText(ViewConfigActivity.this, R.string.config_file_saved_message, Toast.LENGTH_LONG).show();
                        WebView configWebView = (WebView) findViewById(R.id.view_config_webview);
                        configWebView.loadUrl("file://" + filepath);
                        break;
                    // Switch images are only saved, not displayed.
                    case TYPE_SWITCH_IMAGE:
                        Toast.makeText(ViewConfigActivity.this, R.string.switch_image_file_saved_message, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }
}
