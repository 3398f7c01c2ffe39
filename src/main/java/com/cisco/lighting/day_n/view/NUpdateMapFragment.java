/*
 * Places a floor's switches on the floor map image and uploads that map. At creation it decodes
 * the floor map file from external storage into mMapBitmap and requests the campus. The campus
 * response fills the building spinner, a building selection fills the floor spinner, and a floor
 * selection loads that floor's switches. A tap on the map writes the checked switch's position and
 * posts the whole switch list with POST_LOCATION, whose response redraws the list like the first
 * load. mFloor is shared: setFloor presets it before the spinners exist, and a floor selection
 * later overwrites it.
 */
package com.cisco.lighting.day_n.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NFloor;
import com.cisco.lighting.day_n.controller.model.NGenericItem;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.request.INRequestConstants;
import com.cisco.lighting.day_n.request.NRequestInput;
import com.cisco.lighting.day_n.utils.NUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Update Map
 * 1) Building and floor spinners pick the floor
 * 2) The floor's switches are listed with their map position
 * 3) A tap on the map places the checked switch there
 * 4) The upload action sends the floor map file for the floor
 */
public class NUpdateMapFragment extends NBaseFragment {

    /**
     * Set from each GET_CAMPUS response; the spinners and the floor lookup read from it.
     */
    private NCampus mCampus;
    private NFloor mFloor;
    /**
     * Replaced by each switch response and on every floor change. Rows of the switch list match
     * its indexes one to one, which placeSwitch relies on.
     */
    private ArrayList<NSwitch> mSwitches = new ArrayList<NSwitch>();
    /**
     * Null when the floor map file is missing or cannot be decoded; placeSwitch then refuses taps.
     */
    private Bitmap mMapBitmap;

    @Override
    protected int getViewId() {
        return R.layout.fragment_update_map_n;
    }

    @Override
    protected void initializeView() {
        ImageView mapView = (ImageView) rootView.findViewById(R.id.update_map_image_n);
        mapView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the finger lift places a switch, so a drag produces one placement at its
                // end point.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    placeSwitch(view, event.getX(), event.getY());
                }
                // Returning true keeps the gesture stream coming to this listener, so ACTION_UP is
                // delivered.
                return true;
            }
        });
        ((ListView) rootView.findViewById(R.id.update_map_switch_list_n))
                .setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void onFragmentCreated() {
        getActivity().setTitle(R.string.update_map_n);

        File root = Environment.getExternalStorageDirectory();
        mMapBitmap = BitmapFactory.decodeFile(root + "/" + NUtils.getFloorFilePath());
        ((ImageView) rootView.findViewById(R.id.update_map_image_n)).setImageBitmap(mMapBitmap);

        // The spinners are filled from a fresh campus.
        sendRequest(NRequestType.GET_CAMPUS);
    }

    @Override
    protected boolean onResponseSuccess(NRequestType requestType, NContent content) {
        switch (requestType) {
            case GET_CAMPUS:
                mCampus = content.getCampus();
                createBuildingSpinner();
                return true;
            case GET_SWITCHES_LOCATION_EX:
            case POST_LOCATION:
                // Both cases return the floor's switch list, so a POST_LOCATION reply shows the
                // saved positions.
                mSwitches = (ArrayList<NSwitch>) content.getTargetObject();
                showSwitches();
                return true;
            case POST_MAP:
                Toast.makeText(getActivity(), getString(R.string.map_uploaded_n), Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onResponseSuccess(requestType, content);
        }
    }

    private void createBuildingSpinner() {
        Spinner buildings = (Spinner) rootView.findViewById(R.id.building_spinner);
        final ArrayList<NGenericItem> items = NUtils.getBuildings(mCampus);
        ArrayAdapter<NGenericItem> bAdapter = new ArrayAdapter<NGenericItem>(
                getActivity(), android.R.layout.simple_spinner_item, items);
        bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        buildings.setAdapter(bAdapter);
        // Preselects the building of a floor set by setFloor, so the floor spinner is built for
        // that building.
        if (mFloor != null) {
            select(buildings, items, mFloor.getBuildingId());
        }
        buildings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each building selection rebuilds the floor spinner for that building's id.
                createFloorSpinner(items.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Opens the screen on this floor (add map on a floor tile).
     */
    public void setFloor(NFloor floor) {
        mFloor = floor;
    }

    /**
     * Selects the item whose id equals the given one. With no match the spinner keeps its current
     * selection, and with several matches the last one wins.
     */
    private static void select(Spinner spinner, ArrayList<NGenericItem> items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Only a real floor, not the "All" entry, loads switches. The floor the screen was opened on
     * stays selected.
     */
    private void createFloorSpinner(final String buildingId) {
        Spinner floors = (Spinner) rootView.findViewById(R.id.floor_spinner);
        final ArrayList<NGenericItem> items = NUtils.getFloors(mCampus, buildingId);
        ArrayAdapter<NGenericItem> fAdapter = new ArrayAdapter<NGenericItem>(
                getActivity(), android.R.layout.simple_spinner_item, items);
        fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floors.setAdapter(fAdapter);
        if (mFloor != null) {
            select(floors, items, mFloor.getFloorId());
        }
        floors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mFloor is replaced by the picked floor; when the lookup gives null, no switch
                // request is sent and uploadFloorMap refuses.
                mFloor = NCampus.getFloor(mCampus, buildingId, items.get(position).getId());
                // The old floor's switches are cleared at once, so a tap before the new list
                // arrives cannot move a switch of the previous floor.
                mSwitches = new ArrayList<NSwitch>();
                showSwitches();
                if (mFloor != null) {
                    sendRequest(NRequestType.GET_SWITCHES_LOCATION_EX,
                            NRequestInput.createGetSwitchesRequest(mFloor));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each row shows the host name, followed by the map position once the switch has one. The
     * checked row stays checked.
     */
    private void showSwitches() {
        ArrayList<String> labels = new ArrayList<String>();
        for (NSwitch s : mSwitches) {
            // Both coordinates must be present; a switch with only one shows the plain host name.
            if (s.getMapX() != null && s.getMapY() != null) {
                labels.add(getString(R.string.switch_map_position_n, s.getHostname(), s.getMapX(), s.getMapY()));
            } else {
                labels.add(s.getHostname());
            }
        }
        ListView switchList = (ListView) rootView.findViewById(R.id.update_map_switch_list_n);
        // The checked position is read before the adapter is replaced, because setting a new
        // adapter clears the ListView's choices.
        int checked = switchList.getCheckedItemPosition();
        switchList.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, labels));
        // Restored only if the position still exists. For example, row 4 checked before a reload
        // to 3 switches is dropped.
        if (checked != ListView.INVALID_POSITION && checked < labels.size()) {
            switchList.setItemChecked(checked, true);
        }
    }

    /**
     * The tap is turned into map image pixels (the image fills the view) and stored on the checked
     * switch; the floor's switches are then sent with their positions.
     */
    private void placeSwitch(View mapView, float x, float y) {
        if (mMapBitmap == null) {
            Toast.makeText(getActivity(), getString(R.string.map_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        int checked = ((ListView) rootView.findViewById(R.id.update_map_switch_list_n)).getCheckedItemPosition();
        // A tap does nothing beyond a prompt until a row is checked.
        if (checked == ListView.INVALID_POSITION || checked >= mSwitches.size()) {
            Toast.makeText(getActivity(), getString(R.string.select_switch_n), Toast.LENGTH_SHORT).show();
            return;
        }
        NSwitch nSwitch = mSwitches.get(checked);
        // Scales view coordinates to bitmap pixels. For example, a tap at x 300 in a 600-wide view
        // on a 2000-wide bitmap stores 1000; the int cast drops any fraction.
        nSwitch.setMapX(String.valueOf((int) (x * mMapBitmap.getWidth() / mapView.getWidth())));
        nSwitch.setMapY(String.valueOf((int) (y * mMapBitmap.getHeight() / mapView.getHeight())));

        NRequestInput requestInput = new NRequestInput();
        // All switches of the floor are sent, not only the moved one, so the positions of the
        // others are posted again unchanged.
        requestInput.addEntry(INRequestConstants.PARAM_SWITCHES, mSwitches);
        sendRequest(NRequestType.POST_LOCATION, requestInput);
    }

    /**
     * Sends the floor map file as the map of the selected floor.
     */
    public void uploadFloorMap() {
        if (mFloor == null) {
            Toast.makeText(getActivity(), getString(R.string.select_floor_n), Toast.LENGTH_SHORT).show();
            return;
        }
        File mapFile = new File(Environment.getExternalStorageDirectory(), NUtils.getFloorFilePath());
        // The buffer is sized from the file length, and readFully fills it completely or throws. A
        // missing file gives length 0, and opening it throws FileNotFoundException, an
        // IOException, which is reported as no map.
        byte[] stream = new byte[(int) mapFile.length()];
        try {
            DataInputStream input = new DataInputStream(new FileInputStream(mapFile));
            input.readFully(stream);
            input.close();
        } catch (IOException e) {
            Toast.makeText(getActivity(), getString(R.string.map_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        NRequestInput requestInput = new NRequestInput();
        // The request carries the file name, the floor's three ids and the raw bytes.
        requestInput.addEntry(INRequestConstants.PARAM_NAME, mapFile.getName());
        requestInput.addEntry(INRequestConstants.PARAM_CAMPUSID, mFloor.getCampusId());
        requestInput.addEntry(INRequestConstants.PARAM_BLGID, mFloor.getBuildingId());
        requestInput.addEntry(INRequestConstants.PARAM_FLRID, mFloor.getFloorId());
        requestInput.addEntry(INRequestConstants.PARAM_STREAM, stream);
        sendRequest(NRequestType.POST_MAP, requestInput);
    }
}
