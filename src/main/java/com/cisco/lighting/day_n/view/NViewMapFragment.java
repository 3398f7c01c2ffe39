/*
 * Shows fixed building and floor pickers and opens the map screen when a floor image can be read
 * from external storage. onFragmentCreated runs init first, which sets the title and fills both
 * spinners, and only then wires the show-map button. The spinner choices are not read anywhere in
 * this class; the image path comes only from NUtils.getFloorFilePath.
 */
package com.cisco.lighting.day_n.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.utils.NUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * View Map
 * Has two spinners for Building and associated floor
 * 1) Create Spinner for building
 * 2) Create Spinner for Floor
 * 3) show map on event "show map"
 *
 */
public class NViewMapFragment extends NBaseFragment {

    @Override
    protected int getViewId() {
        return R.layout.fragment_view_map_n;
    }

    @Override
    protected void onFragmentCreated() {
        init();
        // The image is decoded inside the handler, so the map's availability is checked again on
        // every press rather than once when the fragment is created.
        rootView.findViewById(R.id.show_map_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File root = Environment.getExternalStorageDirectory();
                // The path is the external storage root, a "/", and NUtils.getFloorFilePath().
                // decodeFile gives null when the file is missing or cannot be decoded, and that
                // sends control to the toast branch. The bitmap only serves as a presence test and
                // is not handed to the activity.
                Bitmap logo = BitmapFactory.decodeFile(root+"/"+ NUtils.getFloorFilePath());
                if (logo != null) {
                    // The Intent carries no extras, so NViewMapActivity receives no building or
                    // floor from this screen.
                    Intent i = new Intent(getActivity(), NViewMapActivity.class);
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity(), getString(R.string.map_not_available), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void init() {
        getActivity().setTitle(R.string.view_map);
        createBuildingSpinner();
        createFloorSpinner();
    }

    private void createFloorSpinner() {
        Spinner floors = (Spinner) rootView.findViewById(R.id.floor_spinner);
        // The floor list is a fixed set of three labels, wrapped in an ArrayList so the adapter
        // holds a growable list.
        ArrayList<String> floorItems = new ArrayList<>(Arrays.asList("Floor-1","Floor-2","Floor-3"));
        ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, floorItems);
        fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floors.setAdapter(fAdapter);
    }

    private void createBuildingSpinner() {
        Spinner buildings = (Spinner) rootView.findViewById(R.id.building_spinner);
        ArrayList<String> items = new ArrayList<>(Arrays.asList("Bldg-1","Bldg-2","Bldg-3"));
        ArrayAdapter<String> bAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        buildings.setAdapter(bAdapter);
    }
}
