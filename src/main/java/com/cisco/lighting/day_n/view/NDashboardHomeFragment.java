/*
 * Builds a drill-down dashboard of the lighting network: buildings, floors, optional zones,
 * switches, and the endpoints (ports) of the chosen switch, each shown as a row of tiles. Server
 * replies arrive in onResponseSuccess, which fills the matching row. Tile clicks store the chosen
 * names in `selection`, highlight the tile, hide the deeper rows, and then show or request the
 * next level. A repeating NDashboardTask re-requests the selected switch's endpoints, and each
 * reply replaces the timer. After refreshTopology the `refresh` flag replays the stored selection
 * level by level as the campus is redrawn, until the endpoint row is drawn or a needed row turns
 * out hidden.
 */
package com.cisco.lighting.day_n.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.comparator.NEndpointComparator;
import com.cisco.lighting.day_n.config.NUtility;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NBuilding;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NEndpoint;
import com.cisco.lighting.day_n.controller.model.NFloor;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.controller.model.NZone;
import com.cisco.lighting.day_n.controller.timertask.NDashboardTask;
import com.cisco.lighting.day_n.dialog.NDeviceDetailsDialog;
import com.cisco.lighting.day_n.dialog.NSwitchDetailsDialog;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.request.INRequestConstants;
import com.cisco.lighting.day_n.request.NRequestInput;
import com.cisco.lighting.day_n.utils.NUtils;

import java.util.ArrayList;

public class NDashboardHomeFragment extends NBaseFragment {

    /**
     * At most one task is kept. Every place that assigns a new task, or clears the selection below
     * it, stops the current one first, so earlier tasks cannot keep firing.
     */
    private NDashboardTask mTimerTask;
    /**
     * Set only when a switch tile is clicked and never cleared in this class. The timer callback
     * polls this switch's endpoints, and onViewStateRestored redraws its cached endpoints.
     */
    private NSwitch mCurrentSelectedSwitch;

    /**
     * Receives timer ticks. The tag chooses between re-fetching the selected switch's endpoints
     * and reloading the whole campus. A campus reload from here leaves `refresh` unchanged, so it
     * replays the selection only if a refresh is already pending.
     */
    private NDashboardTask.NTimerCallback mCallback = new NDashboardTask.NTimerCallback() {

        @Override
        public void onTimer(final int tag) {
            // Posts the work to the UI thread, so the request and the view changes its reply
            // causes all start from there.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (tag == NDashboardTask.REFRESH_INT) {
                        NRequestInput requestInput = NRequestInput
                                .createGetEndpointsRequest(mCurrentSelectedSwitch);

                        sendRequest(NRequestType.GET_INTERFACES, requestInput);

                    } else if (tag == NDashboardTask.REFRESH_CAMPUS) {

                        sendRequest(NRequestType.GET_CAMPUS);
                    }
                }
            });
        }
    };

    /**
     * Returns true for the request types this dashboard handles and passes any others to the base
     * class. For endpoint replies the order matters: the old timer is stopped first, so a reply
     * that arrives after the user left the switch level ends polling instead of restarting it.
     */
    @Override
    protected boolean onResponseSuccess(NRequestType requestType, NContent result) {

        switch (requestType) {

            case GET_INTERFACES :
            case POST_ENDPOINT_POWER :
                if (mTimerTask != null) {
                    mTimerTask.stop();
                    mTimerTask = null;
                }
                
                // A building click creates a fresh selection with no switch name. In that case a
                // late endpoint reply neither restarts polling nor redraws the endpoint row.
                if (selection == null || selection.switchName == null) {
                    return true;
                }

                // The task always reloads the interfaces (tag 101); after a power change it polls
                // at the shorter power period (103).
                mTimerTask = new NDashboardTask(mCallback, NDashboardTask.REFRESH_INT);
                mTimerTask.start(
                        requestType == NRequestType.POST_ENDPOINT_POWER
                                ? NDashboardTask.REFRESH_POWER
                                : NDashboardTask.REFRESH_INT);

                // Both the endpoint fetch and the power change return their endpoint list as the
                // target object. A power toggle therefore redraws every port of the switch.
                createEndpointTopology((ArrayList<NEndpoint>) result
                        .getTargetObject());

                return true;

            // The campus reply rebuilds the building row. While `refresh` is set, this begins the
            // replay of the stored selection.
            case GET_CAMPUS :
                createCampusTopology(result.getCampus());
                return true;

            // Switch lists come either from a floor without zones or from a zone; both requests
            // end up here.
            case GET_SWITCHES :
                createSwitchTopology((ArrayList<NSwitch>) result
                        .getTargetObject());
                return true;

            default :
                return super.onResponseSuccess(requestType, result);
        }
    }

    /**
     * The path the user has drilled into, by name. A building click creates a new instance, and
     * floor and zone clicks clear the deeper fields. Replay matches these names against rebuilt
     * tiles ignoring case, and getTitle joins them into the activity title.
     */
    private class NSelection {

        String buildingName;

        String floorName;

        String zoneName;

        String switchName;
    }

    /**
     * Records the highlighted tile of one row. It is stored as the tag of that row's LinearLayout,
     * so the next click in the row can restore the earlier tile's normal look. `status` is kept so
     * the normal image can be looked up again.
     */
    private class NSelectedItem {

        ImageView imageView;

        TextView countView;

        TextView titleView;

        int status;

        /**
         * Applies the highlighted or normal look in one step: the given image, the count bubble
         * background and the title colour.
         */
        public void changeSelection(int resId, boolean selected) {
            imageView.setImageResource(resId);
            countView.setBackgroundResource(selected
                    ? R.drawable.count_bg_selected
                    : R.drawable.gray_count_bg);
            titleView.setTextColor(getColor(
                    selected ? R.color.campus_item_selected
                            : R.color.campus_item_normal));
        }

        private int getColor(int colRes) {
            return getActivity().getResources().getColor(colRes);
        }
    }

    /**
     * Null until the first building click. The floor, zone and switch code reads it without a null
     * check; those rows are filled only after a building click, or during a replay that already
     * matched a non-null selection.
     */
    private NSelection selection;

    /**
     * True from refreshTopology until the replay finishes. Each create* method checks it on the
     * tile whose name matches the selection. If that level's row is visible the replay goes one
     * level deeper; otherwise the flag is cleared. createEndpointTopology always clears it.
     */
    private boolean refresh;

    /**
     * When the endpoint row still has tiles, it is redrawn from the switch's cached endpoint list,
     * not by a new request. An empty row is left alone.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (mCurrentSelectedSwitch != null) {
            LinearLayout toplogyLayout = (LinearLayout) rootView
                    .findViewById(R.id.interface_topology);
            int count = toplogyLayout.getChildCount();
            if (count > 0) {
                ArrayList<NEndpoint> endpoints = mCurrentSelectedSwitch
                        .getEndpoints();
                createEndpointTopology(endpoints);
            }
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_home_n;
    }

    /**
     * The first campus load runs with `refresh` false, so only the building row is drawn.
     */
    @Override
    protected void onFragmentCreated() {

        getActivity().setTitle(R.string.dashboard_title);
        sendRequest(NRequestType.GET_CAMPUS);
    }

    /**
     * Stops polling, then reloads the campus with replay enabled. The rows the user had open are
     * then rebuilt from fresh data down to the selected switch.
     */
    public void refreshTopology() {
        if (mTimerTask != null) {
            mTimerTask.stop();
            mTimerTask = null;
        }
        refresh = true;
        sendRequest(NRequestType.GET_CAMPUS);
    }

    /**
     * Wraps each tile in a centred frame with a 15 pixel right margin. This keeps tiles in a
     * horizontal row apart.
     */
    private LinearLayout getFrame() {
        LinearLayout frame = new LinearLayout(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 15, 0);
        frame.setLayoutParams(param);
        frame.setGravity(Gravity.CENTER);
        return frame;
    }

    /**
     * A null campus leaves the row untouched. A non-null campus always empties the row first. The
     * count label is set only when there are buildings, so an empty list keeps the previous count
     * text.
     */
    private void createCampusTopology(NCampus campus) {
        if (campus != null) {
            rootView.findViewById(R.id.buildings).setBackgroundColor(
                    getActivity().getResources().getColor(R.color.white_smoke));

            ArrayList<NBuilding> buildings = campus.getBuildingList();
            LinearLayout layout = (LinearLayout) rootView
                    .findViewById(R.id.building_topology);
            layout.removeAllViews();

            if (buildings != null && !buildings.isEmpty()) {

                TextView bldCount = (TextView) rootView
                        .findViewById(R.id.building_count);
                bldCount.setText(getActivity().getResources().getString(
                        R.string.building_count,
                        String.valueOf(buildings.size())));

                for (NBuilding building : buildings) {
                    layout.addView(createBuildingTopology(building));
                }
            }
        }
    }

    /**
     * Creates one building tile in its normal look. If a replay is pending and this is the
     * selected building, it redraws the floors, which carries the replay on to the next level.
     */
    private View createBuildingTopology(final NBuilding building) {
        LinearLayout frame = getFrame();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = (LinearLayout) inflater
                .inflate(R.layout.layout_building_tile_n, null);

        final TextView count = (TextView) view
                .findViewById(R.id.building_tile_count);
        count.setText(building.getSwitchesCount());

        final TextView title = (TextView) view
                .findViewById(R.id.building_tile_name);
        title.setText(building.getBuildingName());

        final ImageView imageView = (ImageView) view
                .findViewById(R.id.building_tile_image);

        final int status = building.getStatus();
        setCampusItemResource(R.id.building_topology, status, imageView, count,
                title);

        // Replay continues only if the floor row was visible before the refresh. Otherwise the
        // user had backed out to buildings, and the replay stops. The matched tile keeps the
        // normal look, since only a click applies the highlight.
        if (refresh && selection != null && selection.buildingName
                .equalsIgnoreCase(building.getBuildingName())) {

            if (rootView.findViewById(R.id.floors).getVisibility() == View.VISIBLE) {
                ArrayList<NFloor> floors = building.getFloors();
                showFloorTopology(floors);
            } else {
                refresh = false;
            }
        }

        // A building click starts a new path. It discards the old selection, stops polling and
        // hides every deeper row. showFloorTopology then shows the floor row again, but only if
        // the building has floors.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selection = new NSelection();
                selection.buildingName = building.getBuildingName();
                if (mTimerTask != null) {
                    mTimerTask.stop();
                    mTimerTask = null;
                }
                updateTitle();

                changeSelection(R.id.building_topology, status, imageView,
                        count, title);

                ArrayList<NFloor> floors = building.getFloors();

                rootView.findViewById(R.id.floors).setVisibility(View.GONE);
                rootView.findViewById(R.id.zones).setVisibility(View.GONE);
                rootView.findViewById(R.id.switches).setVisibility(View.GONE);
                rootView.findViewById(R.id.connected_devices)
                        .setVisibility(View.GONE);

                showFloorTopology(floors);
            }
        });

        frame.addView(view);
        return frame;
    }

    /**
     * Empties the floor row. With floors present, it makes the floor row the white, active level
     * and clears the building row's background. With no floors, the row stays as it was left,
     * which after a building click means hidden.
     */
    private void showFloorTopology(ArrayList<NFloor> floors) {
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.floor_topology);
        layout.removeAllViews();

        if (floors != null && !floors.isEmpty()) {
            rootView.findViewById(R.id.buildings).setBackgroundColor(0x00000000);
            rootView.findViewById(R.id.floors).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.floors).setBackgroundColor(getActivity()
                    .getResources().getColor(R.color.white));

            TextView flrCount = (TextView) rootView
                    .findViewById(R.id.floor_count);
            flrCount.setText(getActivity().getResources().getString(
                    R.string.floor_count, String.valueOf(floors.size())));

            for (NFloor floor : floors) {
                layout.addView(createFloorTopology(floor));
            }
        }
    }

    /**
     * Creates one floor tile. It also wires either the view-map or the add-map button, depending
     * on whether the floor has a map. Both buttons call into the host activity, which must be an
     * NDashboardActivity or the cast fails on click.
     */
    private View createFloorTopology(final NFloor floor) {
        LinearLayout frame = getFrame();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = (LinearLayout) inflater
                .inflate(R.layout.layout_floor_tile_n, null);

        final TextView title = (TextView) view
                .findViewById(R.id.floor_tile_name);
        title.setText(floor.getFloorName());

        final TextView count = (TextView) view
                .findViewById(R.id.floor_tile_count);
        count.setText(floor.getSwitchesCount());

        view.setTag(floor);

        final ImageView imageView = (ImageView) view
                .findViewById(R.id.floor_tile_image);

        final int status = floor.getStatus();
        setCampusItemResource(R.id.floor_topology, status, imageView, count,
                title);

        // Exactly one of the two map buttons ends up visible. The other one is set to GONE.
        if (floor.isMapAvailable()) {
            Button view_map = (Button) view.findViewById(R.id.floor_view_map);
            view_map.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((NDashboardActivity) getActivity())
                            .onUpdateMapClicked(1 /*View*/, floor);
                }
            });
            view_map.setVisibility(View.VISIBLE);
            view.findViewById(R.id.floor_add_map).setVisibility(View.GONE);

        } else {
            Button add_map = (Button) view.findViewById(R.id.floor_add_map);
            add_map.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((NDashboardActivity) getActivity())
                            .onUpdateMapClicked(0 /*Add*/, floor);
                }
            });
            add_map.setVisibility(View.VISIBLE);
            view.findViewById(R.id.floor_view_map).setVisibility(View.GONE);
        }

        // Replay at floor level. If zones were showing, it redraws them when the floor has zones,
        // and otherwise requests the floor's switches. If only switches were showing, it requests
        // them directly. If neither row was visible, the replay stops here.
        if (refresh && selection.floorName != null && selection.floorName
                .equalsIgnoreCase(floor.getFloorName())) {

            if (rootView.findViewById(R.id.zones).getVisibility() == View.VISIBLE) {
                ArrayList<NZone> zones = floor.getZones();

                if (zones != null && !zones.isEmpty()) {
                    showZoneTopology(zones);
                } else {
                    NRequestInput requestInput = NRequestInput
                            .createGetSwitchesRequest(floor);
                    sendRequest(NRequestType.GET_SWITCHES, requestInput);
                }
            } else if (rootView.findViewById(R.id.switches)
                    .getVisibility() == View.VISIBLE) {
                NRequestInput requestInput = NRequestInput
                        .createGetSwitchesRequest(floor);
                sendRequest(NRequestType.GET_SWITCHES, requestInput);
            } else {
                refresh = false;
            }
        }

        // Keeps the building but clears the zone and switch names. Floors with zones open the zone
        // row. Floors without zones skip that level and request their switches straight away.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selection.floorName = floor.getFloorName();
                selection.zoneName = null;
                selection.switchName = null;
                if (mTimerTask != null) {
                    mTimerTask.stop();
                    mTimerTask = null;
                }
                updateTitle();

                changeSelection(R.id.floor_topology, status, imageView, count,
                        title);

                ArrayList<NZone> zones = floor.getZones();

                rootView.findViewById(R.id.zones).setVisibility(View.GONE);
                rootView.findViewById(R.id.switches).setVisibility(View.GONE);
                rootView.findViewById(R.id.connected_devices)
                        .setVisibility(View.GONE);

                if (zones != null && !zones.isEmpty()) {
                    showZoneTopology(zones);
                } else {
                    NRequestInput requestInput = NRequestInput
                            .createGetSwitchesRequest(floor);
                    sendRequest(NRequestType.GET_SWITCHES, requestInput);
                }
            }
        });

        frame.addView(view);
        return frame;
    }

    /**
     * Both callers pass a non-empty list, so the zone row always becomes the visible, white level.
     * The floor row's background is cleared in the process.
     */
    private void showZoneTopology(ArrayList<NZone> zones) {
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.zone_topology);
        layout.removeAllViews();

        rootView.findViewById(R.id.floors).setBackgroundColor(0x00000000);
        rootView.findViewById(R.id.zones).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zones).setBackgroundColor(
                getActivity().getResources().getColor(R.color.white));

        TextView znCount = (TextView) rootView.findViewById(R.id.zone_count);
        znCount.setText(getActivity().getResources().getString(
                R.string.zone_count, String.valueOf(zones.size())));

        for (NZone zone : zones) {
            layout.addView(createZoneTopology(zone));
        }
    }

    /**
     * Creates one zone tile in its normal look. During a replay, it re-requests the switches of
     * the selected zone.
     */
    private View createZoneTopology(final NZone zone) {
        LinearLayout frame = getFrame();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = (LinearLayout) inflater
                .inflate(R.layout.layout_zone_tile_n, null);

        final TextView title = (TextView) view.findViewById(R.id.zone_tile_name);
        title.setText(zone.getZoneName());

        final TextView count = (TextView) view
                .findViewById(R.id.zone_tile_count);
        count.setText(zone.getSwitchesCount());

        final ImageView imageView = (ImageView) view
                .findViewById(R.id.zone_tile_image);

        final int status = zone.getStatus();
        setCampusItemResource(R.id.zone_topology, status, imageView, count,
                title);

        // The replay here checks only whether the zone row is visible. If it is, the zone's
        // switches are fetched again and the GET_SWITCHES reply continues the replay; if not, the
        // replay stops.
        if (refresh && selection.zoneName != null && selection.zoneName
                .equalsIgnoreCase(zone.getZoneName())) {

            if (rootView.findViewById(R.id.zones).getVisibility() == View.VISIBLE) {
                NRequestInput requestInput = NRequestInput
                        .createGetSwitchesRequest(zone);
                sendRequest(NRequestType.GET_SWITCHES, requestInput);
            } else {
                refresh = false;
            }
        }

        // Keeps building, floor and zone, clears the switch name and stops polling. The switch row
        // appears once the GET_SWITCHES reply arrives.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selection.zoneName = zone.getZoneName();
                selection.switchName = null;
                if (mTimerTask != null) {
                    mTimerTask.stop();
                    mTimerTask = null;
                }
                updateTitle();

                changeSelection(R.id.zone_topology, status, imageView, count,
                        title);

                NRequestInput requestInput = NRequestInput
                        .createGetSwitchesRequest(zone);
                sendRequest(NRequestType.GET_SWITCHES, requestInput);
            }
        });

        frame.addView(view);
        return frame;
    }

    /**
     * Hides the switch and endpoint rows before rebuilding, so the endpoints of an earlier switch
     * never stay under a new switch list. The switch row becomes visible again only if the list
     * has entries.
     */
    private void createSwitchTopology(ArrayList<NSwitch> switches) {
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.switch_topology);
        layout.removeAllViews();

        rootView.findViewById(R.id.switches).setVisibility(View.GONE);
        rootView.findViewById(R.id.connected_devices).setVisibility(View.GONE);

        rootView.findViewById(R.id.floors).setBackgroundColor(0x00000000);
        rootView.findViewById(R.id.zones).setBackgroundColor(0x00000000);

        if (switches != null && !switches.isEmpty()) {
            rootView.findViewById(R.id.switches).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.switches).setBackgroundColor(getActivity()
                    .getResources().getColor(R.color.white));

            TextView switchCount = (TextView) rootView
                    .findViewById(R.id.switch_count);
            switchCount.setText(getActivity().getResources().getString(
                    R.string.switches_count, String.valueOf(switches.size())));

            for (NSwitch nSwitch : switches) {
                layout.addView(createSwitchTopology(nSwitch));
            }
        } else {
            rootView.findViewById(R.id.switches).setVisibility(View.GONE);
        }
    }

    /**
     * Creates one switch tile. Its count bubble shows the switch's downlink port number from
     * NUtility, not a number of children.
     */
    private View createSwitchTopology(final NSwitch nSwitch) {
        LinearLayout frame = getFrame();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = (LinearLayout) inflater
                .inflate(R.layout.layout_switch_tile_n, null);

        final TextView title = (TextView) view
                .findViewById(R.id.switch_tile_name);
        title.setText(nSwitch.getHostname());

        final TextView count = (TextView) view
                .findViewById(R.id.switch_tile_count);
        count.setText(
                String.valueOf(NUtility.getDownlinkPortNumber(nSwitch)));

        view.setTag(nSwitch);

        Button flashMe = (Button) view.findViewById(R.id.switch_flash_me);

        // Sends a LOCATE_SWITCH request for this switch. Its reply is not handled in this class,
        // so it falls through to the base class.
        flashMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NRequestInput requestInput = NRequestInput
                        .createGetEndpointsRequest(nSwitch);
                sendRequest(NRequestType.LOCATE_SWITCH, requestInput);
            }
        });

        final ImageView imageView = (ImageView) view
                .findViewById(R.id.switch_tile_image);

        final int status = nSwitch.getStatus();
        setCampusItemResource(R.id.switch_topology, status, imageView, count,
                title);

        // Replay at switch level: if the switch row is visible, the endpoints are fetched again.
        // Their reply then redraws the endpoint row, restarts polling and clears `refresh`.
        if (refresh && selection.switchName != null && selection.switchName
                .equalsIgnoreCase(nSwitch.getHostname())) {

            if (rootView.findViewById(R.id.switches)
                    .getVisibility() == View.VISIBLE) {
                NRequestInput requestInput = NRequestInput
                        .createGetEndpointsRequest(nSwitch);
                sendRequest(NRequestType.GET_INTERFACES, requestInput);
            } else {
                refresh = false;
            }
        }

        // Does not stop the timer itself. The GET_INTERFACES reply replaces the timer once the
        // endpoints arrive, and from then on it polls the switch stored here.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mCurrentSelectedSwitch = nSwitch;

                selection.switchName = nSwitch.getHostname();
                updateTitle();

                changeSelection(R.id.switch_topology, status, imageView, count,
                        title);

                NRequestInput requestInput = NRequestInput
                        .createGetEndpointsRequest(nSwitch);
                sendRequest(NRequestType.GET_INTERFACES, requestInput);
            }
        });

        // A long press shows the switch details dialog. Returning true consumes the event, so no
        // click follows.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                NSwitchDetailsDialog dialog = new NSwitchDetailsDialog(
                        getActivity(), nSwitch);
                dialog.show();
                return true;
            }
        });

        frame.addView(view);
        return frame;
    }
    
    
    /**
     * Applies a tile's normal look. It uses the unselected image from NUtils, the grey count
     * bubble and the normal caption colour, the same look NSelectedItem applies when it clears a
     * highlight.
     */
    private void setCampusItemResource(int parentLayout, int status, ImageView imageView,
            TextView bubble_text, TextView caption) {
        int resId = NUtils.getCampusItemResource(parentLayout, status, false);
        imageView.setImageResource(resId);
        bubble_text.setBackgroundResource(R.drawable.gray_count_bg);
        caption.setTextColor(
                getActivity().getResources().getColor(R.color.campus_item_normal));
    }
    /**
     * Keeps at most one highlighted tile per row. It restores the normal look of the tile stored
     * in the row's tag, highlights the new tile and stores it. If the row was rebuilt in between,
     * the stored views are no longer in the row, so restoring them changes nothing visible.
     */
    private void changeSelection(int parentLayoutId, int selectedStatus,
            ImageView selectedImageView, TextView selectedCountView,
            TextView selectedTitleView) {
        LinearLayout layout = (LinearLayout) rootView.findViewById(parentLayoutId);

        NSelectedItem selected = (NSelectedItem) layout.getTag();
        if (selected != null) {
            int resId = NUtils.getCampusItemResource(parentLayoutId, selected.status, false);
            selected.changeSelection(resId, false);
        }

        selected = new NSelectedItem();
        selected.imageView = selectedImageView;
        selected.titleView = selectedTitleView;
        selected.countView = selectedCountView;
        selected.status = selectedStatus;

        int resId = NUtils.getCampusItemResource(parentLayoutId, selectedStatus, true);
        selected.changeSelection(resId, true);

        layout.setTag(selected);
    }


    /**
     * Hides the endpoint row and clears the switch row's background, then shows the row only for a
     * non-empty list. Endpoints are sorted with NEndpointComparator before they are counted and
     * laid out. Clearing `refresh` at the end marks the deepest replay step as done.
     */
    private void createEndpointTopology(ArrayList<NEndpoint> endpoints) {
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.interface_topology);
        layout.removeAllViews();

        rootView.findViewById(R.id.connected_devices).setVisibility(View.GONE);
        rootView.findViewById(R.id.switches).setBackgroundColor(0x00000000);

        if (endpoints != null && !endpoints.isEmpty()) {
            rootView.findViewById(R.id.connected_devices)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.connected_devices)
                    .setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.white));
            
            NEndpointComparator.sort(endpoints);

            TextView switchCount = (TextView) rootView
                    .findViewById(R.id.interface_count);
            switchCount.setText(getActivity().getResources().getString(
                    R.string.endpoints_count, String.valueOf(endpoints.size())));

            for (NEndpoint endpoint : endpoints) {
                layout.addView(createEndpointTopology(endpoint));
            }
        } else {
            rootView.findViewById(R.id.connected_devices)
                    .setVisibility(View.GONE);
        }

        refresh = false;
    }

    /**
     * Creates one port tile. Its image depends on status and interface type, and its toggle starts
     * from the endpoint's connected state. The caption falls back to a status-based string
     * resource when no vendor is known; PoE interfaces always get a fixed label instead of the
     * vendor.
     */
    private View createEndpointTopology(final NEndpoint endpoint) {
        LinearLayout frame = getFrame();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = (LinearLayout) inflater
                .inflate(R.layout.layout_interface_tile_n, null);

        final TextView portNo = (TextView) view
                .findViewById(R.id.interface_port_number);
        portNo.setText(endpoint.getPortNumber());
        
        final ImageView image = (ImageView) view.findViewById(R.id.interface_tile_image);
        
        image.setImageResource(NUtils.getEndpointResource(endpoint.getStatus(),
                                   endpoint.getInterfaceType(),
                                   false /*selected*/));
        
        ToggleButton onOff = (ToggleButton) view.findViewById(R.id.interface_on_off);
        onOff.setChecked(endpoint.isConnected());
        onOff.setBackgroundResource(NUtils.getEndpointOnOffButtonResource(endpoint));
        
        
        onOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ToggleButton has already flipped its checked state when the listener runs.
                // isChecked is therefore the state the user asked for, and it is sent as power on
                // or off.
                ToggleButton onOff = (ToggleButton)v;
                boolean isConnected = onOff.isChecked();
                NRequestInput requestInput = NRequestInput
                                   .createChangeEndpointPowerRequest(endpoint,
                                           isConnected ? INRequestConstants.POWER_ON : INRequestConstants.POWER_OFF);
                sendRequest(NRequestType.POST_ENDPOINT_POWER, requestInput);
            }
        });

        final boolean isUnknown = NUtils.isEndpointUnknown(endpoint);
        
        String vendor = endpoint.getVendor();
        if(TextUtils.isEmpty(vendor))
        {
            int strId = NUtils.getVendorName(endpoint.getStatus(), isUnknown);
            ((TextView) view.findViewById(R.id.interface_tile_name)).setText(strId);
        }
        else {
            if (endpoint.getInterfaceType() == NEndpoint.ENDPOINT_TYPE_POE) {
                ((TextView) view.findViewById(R.id.interface_tile_name))
                        .setText(R.string.vendor_poe_n);
            } else {
                ((TextView) view.findViewById(R.id.interface_tile_name))
                        .setText(vendor);
            }
        }

        view.setTag(endpoint);

        // The details dialog is attached only for endpoints that have information. Other tiles do
        // not react to a long press.
        if (endpoint.hasInformation()) {
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    NDeviceDetailsDialog dialog = new NDeviceDetailsDialog(
                            getActivity(), endpoint);
                    dialog.show();
                    return true;
                }
            });
        }

        frame.addView(view);
        return frame;
    }

    /**
     * Recomputes the title from the current selection. Each click handler calls it after changing
     * the selection.
     */
    public void updateTitle() {
        getActivity().setTitle(getTitle(getActivity()));
    }

    /**
     * Joins the selection as building, then floor, then zone and switch when present, with the
     * area separator between them. The zone and switch parts appear only when a floor is set. For
     * example, building B1, floor F2, no zone, switch sw1 gives "B1", separator, "F2", separator,
     * "sw1". With no building, the app name is returned.
     */
    @Override
    public String getTitle(Context context) {

        StringBuilder title = new StringBuilder();

        if (selection != null && !TextUtils.isEmpty(selection.buildingName)) {
            title.append(selection.buildingName);

            if (!TextUtils.isEmpty(selection.floorName)) {
                title.append(
                        context.getString(R.string.health_check_area_separator));
                title.append(selection.floorName);

                if (!TextUtils.isEmpty(selection.zoneName)) {
                    title.append(context
                            .getString(R.string.health_check_area_separator));
                    title.append(selection.zoneName);
                }

                if (!TextUtils.isEmpty(selection.switchName)) {
                    title.append(context
                            .getString(R.string.health_check_area_separator));
                    title.append(selection.switchName);
                }
            }
        }

        return TextUtils.isEmpty(title) ? context.getString(R.string.app_name)
                : title.toString();
    }

    /**
     * Each call hides only the deepest visible row, checked in the order endpoints, switches,
     * zones, floors, and returns false. With only buildings left it returns true. Example: with
     * the endpoint and switch rows open, the first call hides the endpoints and the second hides
     * the switches. The selection, title and timer are left unchanged.
     */
    public boolean clearTopologyStack() {
        if (rootView.findViewById(R.id.connected_devices)
                .getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.connected_devices)
                    .setVisibility(View.GONE);
        } else if (rootView.findViewById(R.id.switches)
                .getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.switches).setVisibility(View.GONE);
        } else if (rootView.findViewById(R.id.zones)
                .getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.zones).setVisibility(View.GONE);
        } else if (rootView.findViewById(R.id.floors)
                .getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.floors).setVisibility(View.GONE);
        } else if (rootView.findViewById(R.id.buildings)
                .getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }
    
    /**
     * Stops polling when the view goes away, so timer ticks do not send requests whose replies
     * would try to fill the destroyed rows.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimerTask != null) {
            mTimerTask.stop();
            mTimerTask = null;
        }
    }
}
