/*
 * Decodes the floor map file under external storage and shows it in this activity's image view,
 * with the default home button and the view map title.
 */
package com.cisco.lighting.day_n.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.utils.NUtils;
import com.cisco.lighting.view.CiscoBaseActivity;

import java.io.File;

/**
 * Shows the floor map file kept under external storage. Callers open it only after checking that
 * the file decodes.
 */
public class NViewMapActivity extends NBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map_n);
        enableHomeButton(CiscoBaseActivity.HomeButtonState.ANDROID_DEFAULT);
        setTitle(R.string.view_map);

        File root = Environment.getExternalStorageDirectory();
        ImageView mapView = (ImageView) findViewById(R.id.view_map_image_n);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
        // setImageBitmap(null) leaves the view empty rather than failing.
        mapView.setImageBitmap(BitmapFactory.decodeFile(root + "/" + NUtils.getFloorFilePath()));
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
