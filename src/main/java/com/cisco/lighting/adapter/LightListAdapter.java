/*
 * Binds a list of port endpoints to Android list rows, one row per endpoint. Each row shows a port
 * label, a status icon and colour, a power toggle, and two collapsible panels: a detail panel
 * listing whichever endpoint fields are non-empty, and a failure panel filled for error statuses.
 * getView rebuilds every part of a recycled row from the endpoint at that position and decides
 * which panel a click opens. Expansion is remembered per port ID in a list that row clicks,
 * expandAll and contractAll all edit and that getView reads, so an open panel stays open while
 * scrolling. Switch taps go to the IPowerEvent callback, and getView records each endpoint's last
 * bound position in a map exposed by getEndPointMap.
 */
package com.cisco.lighting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.TEndPoint;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LightListAdapter extends BaseAdapter {
    /**
     * Values reported by getExpandStatus; they are set by expandAll and contractAll and are not
     * read by getView.
     */
    public static final int STATUS_EXPAND_ALL = 1;
    public static final int STATUS_CONTRACT_ALL = 2;
    /**
     * List which records the port IDs of items which are expanded.
     */
    protected ArrayList<String> _expandedPositions = new ArrayList();
    /**
     * Starts as STATUS_CONTRACT_ALL, matching the empty expansion list. It records only the last
     * bulk action, so it can still read STATUS_EXPAND_ALL after single rows were collapsed by
     * clicks.
     */
    private int expandStatus = STATUS_CONTRACT_ALL;
    /**
     * Maps each endpoint to the position it was last bound at. getView adds or overwrites one
     * entry per bind, and nothing in this class removes entries. Lookup relies on EndPoint's
     * equals and hashCode.
     */
    private HashMap<EndPoint, Integer> endPointMap = new HashMap<>();
    /**
     * Holds the adapter's own copy of the endpoints. It is typed as Node, but getView and
     * expandAll cast each item to EndPoint, so only EndPoint instances are expected here. It is
     * never null, because the constructor and setEndpointList only ever assign a fresh list.
     */
    protected ArrayList<Node> nodeList;
    /**
     * Used to inflate rows and to read strings and colours; getView relies on it for every bind.
     */
    protected Context mContext;
    /**
     * When true, connected rows show the TDR entries of the detail panel. It is read on each bind,
     * so a change shows only after the list redraws.
     */
    private boolean explicitTdr;
    /**
     * When false, getView never changes the arrow's visibility, leaving whatever the layout
     * defines.
     */
    private boolean showDownArrow;
    /**
     * May be null, in which case a switch tap changes only the switch itself.
     */
    protected IPowerEvent powerEvent;

    /**
     * Copies the given endpoints into a new list, so later changes to the caller's list do not
     * reach the adapter; a null list yields an empty adapter. The parameter is ArrayList<EndPoint>
     * while the field is ArrayList<Node>, which compiles because addAll accepts a collection of a
     * subtype.
     */
    public LightListAdapter(Context context, ArrayList<EndPoint> nodeList, IPowerEvent powerEvent, boolean showDownArrow) {
        mContext = context;
        this.nodeList = new ArrayList<>();
        if (nodeList != null) {
            this.nodeList.addAll(nodeList);
        }

        this.powerEvent = powerEvent;
        this.showDownArrow = showDownArrow;
    }

    /**
     * Replaces the adapter's contents with a copy of the given list; null leaves the current
     * contents unchanged. Clearing the old list affects only the adapter's own copy. No
     * notifyDataSetChanged call is made here, so visible rows refresh only when the caller
     * triggers it. Expanded port IDs are kept, so a port that reappears opens again.
     */
    public void setEndpointList(ArrayList<EndPoint> nodeList) {
        if (nodeList != null) {
            if (this.nodeList != null) {
                this.nodeList.clear();
            }

            this.nodeList = new ArrayList<>();
            this.nodeList.addAll(nodeList);
        }
    }

    /**
     * Takes effect on the next bind; no redraw is requested here.
     */
    public void setExplicitTdr(boolean explicitTdr) {
        this.explicitTdr = explicitTdr;
    }

    /**
     * Caches a row's subviews so a recycled row skips repeated lookups for them; one holder is
     * stored as the tag of each inflated row. lightExpanded is the detail panel, lightDisconnected
     * the failure panel, and warningView sits inside the detail panel.
     */
    public static class ViewHolder {
        View switchHeader;
        View lightView;
        View lightExpanded;
        ToggleButton onOffSwitch;
        View lightDisconnected;
        LinearLayout warningView;
        /**
         * Refreshed from Utils.isEndpointUnknown on each bind, before the vendor label uses it.
         */
        boolean isUnknown;
        ImageView downArrow;
    }

    /**
     * Binds one row in a fixed order: vendor label, detail fields, warning block, power,
     * expandability and click handling, port label, failure panel, status icon and switch, then
     * the switch listener. Every view touched here is set in both branches of its condition
     * because the row may be recycled from another endpoint; a branch that set only the visible
     * case would leave that endpoint's values on screen.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated only when the list hands in no recycled view; attaching to parent
        // is false because the list adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_light_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.switchHeader = view.findViewById(R.id.switch_header);
            holder.lightView = view.findViewById(R.id.parent_view);
            holder.lightExpanded = view.findViewById(R.id.child_view);
            holder.lightDisconnected = view
                    .findViewById(R.id.child_view_disconnect);
            holder.warningView = (LinearLayout) holder.lightExpanded
                    .findViewById(R.id.warning_view);
            holder.onOffSwitch = (ToggleButton) holder.lightView
                    .findViewById(R.id.light_on_off);
            holder.downArrow = (ImageView) holder.lightView.findViewById(R.id.light_expand_arrow);
            view.setTag(holder);
        }

        // Reached with either a fresh or a recycled row; both carry a holder set by the block
        // above.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Get data information
        final EndPoint endPoint = (EndPoint) getItem(position);
        // Status and endpoint are final so the click listeners created below can capture them.
        // Each bind installs new listeners, so the captured values always belong to the endpoint
        // now in this row.
        final int status = endPoint.getConnectedStatus();
        String vendorName = endPoint.getDeviceName();

        viewHolder.isUnknown = Utils.isEndpointUnknown(endPoint);

        // Becomes true when any detail field or the warning is shown; it decides whether a
        // non-error row can expand.
        boolean hasInfo = false;

        // With no device name, the label is a string resource that Utils picks from the status and
        // the unknown flag. With a name and a PoE interface type, it is the fixed PoE label;
        // otherwise it is the device name as given.
        if (TextUtils.isEmpty(vendorName)) {
            int vendorResId = Utils.getVendorName(status, viewHolder.isUnknown);
            ((TextView) viewHolder.lightView.findViewById(R.id.vendor))
                    .setText(vendorResId);
        } else {
            if (endPoint.getInterfaceType() == TEndPoint.ENDPOINT_TYPE_POE) {
                ((TextView) viewHolder.lightView.findViewById(R.id.vendor))
                        .setText(R.string.vendor_poe);
            } else {
                ((TextView) viewHolder.lightView.findViewById(R.id.vendor))
                        .setText(vendorName);
            }
        }

        // The TDR entries appear only for connected rows, and only after setExplicitTdr(true);
        // when shown they count as detail information.
        if (explicitTdr && status == Node.Status.CONNECTED) {
            viewHolder.lightExpanded.findViewById(R.id.tdr).setVisibility(
                    View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.tdr_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.tdr_separator)
                    .setVisibility(View.VISIBLE);
            hasInfo = true;
        } else {
            viewHolder.lightExpanded.findViewById(R.id.tdr).setVisibility(
                    View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.tdr_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.tdr_separator)
                    .setVisibility(View.GONE);
        }

        // Each detail field below follows the same rule. An empty or null value hides its layout,
        // value, caption and separator; a non-empty value shows all four, fills the value and sets
        // hasInfo.
        String macaddress = endPoint.getMacAddress();
        if (TextUtils.isEmpty(macaddress)) {
            viewHolder.lightExpanded.findViewById(R.id.mac_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.mac).setVisibility(
                    View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.mac_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.mac_separator)
                    .setVisibility(View.GONE);
        } else {
            // The address is upper-cased before Utils formats it, so lower- and upper-case input
            // display alike.
            viewHolder.lightExpanded.findViewById(R.id.mac_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.mac).setVisibility(
                    View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.mac_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.mac_separator)
                    .setVisibility(View.VISIBLE);
            ((TextView) viewHolder.lightExpanded.findViewById(R.id.mac))
                    .setText(Utils.formatMacAddress(macaddress.toUpperCase()));
            hasInfo = true;
        }

        if (TextUtils.isEmpty(endPoint.getPowerClass())) {
            viewHolder.lightExpanded.findViewById(R.id.powerClass_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.power_class)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.power_class_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.power_class_separator)
                    .setVisibility(View.GONE);
        } else {
            viewHolder.lightExpanded.findViewById(R.id.powerClass_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.power_class)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.power_class_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.power_class_separator)
                    .setVisibility(View.VISIBLE);

            ((TextView) viewHolder.lightExpanded.findViewById(R.id.power_class))
                    .setText(endPoint.getPowerClass());
            hasInfo = true;
        }

        if (TextUtils.isEmpty(endPoint.getEndpointType())) {
            viewHolder.lightExpanded.findViewById(R.id.type_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.type).setVisibility(
                    View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.type_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.type_separator)
                    .setVisibility(View.GONE);
        } else {
            viewHolder.lightExpanded.findViewById(R.id.type_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.type).setVisibility(
                    View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.type_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.type_separator)
                    .setVisibility(View.VISIBLE);

            ((TextView) viewHolder.lightExpanded.findViewById(R.id.type))
                    .setText(endPoint.getEndpointType());
            hasInfo = true;
        }
        // The CoAP row is tied to the IP address. It is shown only when an IP address exists, and
        // then reads enabled or disabled from isCOAPEnabled.
        if (TextUtils.isEmpty(endPoint.getIPAddress())) {
            viewHolder.lightExpanded.findViewById(R.id.ip_add_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.ip).setVisibility(
                    View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.ip_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.ip_separator)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.coap_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.coap).setVisibility(
                    View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.coap_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.coap_separator)
                    .setVisibility(View.GONE);
        } else {
            viewHolder.lightExpanded.findViewById(R.id.ip_add_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.ip).setVisibility(
                    View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.ip_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.ip_separator)
                    .setVisibility(View.VISIBLE);
            ((TextView) viewHolder.lightExpanded.findViewById(R.id.ip))
                    .setText(endPoint.getIPAddress());
            viewHolder.lightExpanded.findViewById(R.id.coap_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.coap).setVisibility(
                    View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.coap_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.coap_separator)
                    .setVisibility(View.VISIBLE);
            ((TextView) viewHolder.lightExpanded.findViewById(R.id.coap))
                    .setText(endPoint.isCOAPEnabled() ? R.string.coap_enable : R.string.coap_disable);
            hasInfo = true;
        }

        if (TextUtils.isEmpty(endPoint.getHardwareRevision())) {
            viewHolder.lightExpanded.findViewById(R.id.hw_revision_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.hw_revision)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.hw_revision_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.hw_revision_separator)
                    .setVisibility(View.GONE);
        } else {
            viewHolder.lightExpanded.findViewById(R.id.hw_revision_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.hw_revision)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.hw_revision_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.hw_revision_separator)
                    .setVisibility(View.VISIBLE);
            ((TextView) viewHolder.lightExpanded.findViewById(R.id.hw_revision))
                    .setText(endPoint.getHardwareRevision());
            hasInfo = true;
        }
        if (TextUtils.isEmpty(endPoint.getFirmwareRevision())) {
            viewHolder.lightExpanded.findViewById(R.id.fw_revision_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.fw_revision)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.fw_revision_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.fw_revision_separator)
                    .setVisibility(View.GONE);
        } else {
            viewHolder.lightExpanded.findViewById(R.id.fw_revision_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.fw_revision)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.fw_revision_separator)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.fw_revision_caption)
                    .setVisibility(View.VISIBLE);
            ((TextView) viewHolder.lightExpanded.findViewById(R.id.fw_revision))
                    .setText(endPoint.getFirmwareRevision());
            hasInfo = true;
        }

        if (TextUtils.isEmpty(endPoint.getLocation())) {
            viewHolder.lightExpanded.findViewById(R.id.location_layout)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.location).setVisibility(
                    View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.location_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.location_separator)
                    .setVisibility(View.GONE);
        } else {
            viewHolder.lightExpanded.findViewById(R.id.location_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.location).setVisibility(
                    View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.location_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.location_separator)
                    .setVisibility(View.VISIBLE);
            ((TextView) viewHolder.lightExpanded.findViewById(R.id.location))
                    .setText(endPoint.getLocation());
            hasInfo = true;
        }

        // Requests a redraw of the detail panel after its children changed visibility.
        viewHolder.lightExpanded.invalidate();

        String warningString;
        // The warning block needs both WARNING status and a non-empty error string from Utils. Any
        // other case hides it and gives the detail panel the green background instead of amber.
        if (status == Node.Status.WARNING
                && !TextUtils.isEmpty(Utils.getErrorString(mContext, endPoint))) {
            warningString = Utils.getErrorString(mContext, endPoint);
            // A '#' splits the text into title and reason: "Low power#Check cabling" shows "Low
            // power" as title and "Check cabling" as reason. Text after a second '#' is not shown.
            // Without '#', the whole text is the title and the reason is cleared, so a recycled
            // row shows no earlier reason.
            if (warningString.contains("#")) {
                String[] tempAry = warningString.split("#");
                ((TextView) viewHolder.warningView
                        .findViewById(R.id.warning_title)).setText(tempAry[0]);
                ((TextView) viewHolder.warningView
                        .findViewById(R.id.warning_reason))
                        .setText(tempAry[1]);
            } else {
                ((TextView) viewHolder.warningView
                        .findViewById(R.id.warning_title))
                        .setText(warningString);
                ((TextView) viewHolder.warningView
                        .findViewById(R.id.warning_reason))
                        .setText("");
            }
            viewHolder.warningView.setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.child_amber_bg));
            // A shown warning counts as detail information, so a warning row with no other fields
            // can still expand.
            hasInfo = true;
        } else {
            viewHolder.warningView.setVisibility(View.GONE);
            viewHolder.lightExpanded.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.child_green_bg));
        }

        TextView powerValue = (TextView) viewHolder.lightExpanded
                .findViewById(R.id.power);
        // The power text is parsed as a float; a null or non-numeric value makes parseFloat throw,
        // and the catch hides the whole power row. "12.50" parses to 12.5 and reaches the
        // watt_caption format as "12.5", so trailing zeros are dropped.
        try {
            float f = Float.parseFloat(endPoint.getPower());
            powerValue.setText(mContext.getResources().getString(
                    R.string.watt_caption, String.valueOf(f)));

            powerValue.setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.power_layout)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.power_caption)
                    .setVisibility(View.VISIBLE);
            viewHolder.lightExpanded.findViewById(R.id.power_separator)
                    .setVisibility(View.VISIBLE);
            hasInfo = true;
        } catch (Exception e) {
            viewHolder.lightExpanded.findViewById(R.id.power_layout)
                    .setVisibility(View.GONE);
            powerValue.setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.power_caption)
                    .setVisibility(View.GONE);
            viewHolder.lightExpanded.findViewById(R.id.power_separator)
                    .setVisibility(View.GONE);
        }

        // Provisional: the expansion step further down sets the detail panel's visibility again
        // from the expanded-port list.
        viewHolder.lightExpanded.setVisibility(hasInfo ? View.VISIBLE
                : View.GONE);

        // Error states (0-4) can always be expanded to show the failure panel
        boolean enableExpanding = hasInfo;
        // The same five statuses are tested again in the click listener, the failure-panel block
        // and the icon switch; a status added here must be added in those places too.
        if (status == Node.Status.TDR_ERROR
                || status == Node.Status.ERR_DISABLED
                || status == Node.Status.FAULTY
                || status == Node.Status.INACTIVE
                || status == Node.Status.INCOMPATIBLE) {
            enableExpanding = true;
        }

        // With the arrow enabled, it is visible only on rows that can expand. INVISIBLE rather
        // than GONE keeps its space, so row contents line up.
        if (showDownArrow) {
            viewHolder.downArrow.setVisibility(enableExpanding ? View.VISIBLE : View.INVISIBLE);
        }

        if (enableExpanding) {
            if (showDownArrow) {
                viewHolder.downArrow.setVisibility(View.VISIBLE);
            }

            // The click toggles this endpoint's port ID in the shared expansion list and shows or
            // hides a panel directly, instead of requesting a full redraw. Error rows toggle the
            // failure panel and other rows the detail panel, matching the panel getView opens from
            // the same list on the next bind.
            viewHolder.lightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (status == Node.Status.TDR_ERROR
                            || status == Node.Status.ERR_DISABLED
                            || status == Node.Status.FAULTY
                            || status == Node.Status.INACTIVE
                            || status == Node.Status.INCOMPATIBLE) {

                        // The contains check keeps each port ID in the list at most once, so a
                        // single remove always collapses it.
                        if (!_expandedPositions.contains(endPoint.getPortId())) {
                            _expandedPositions.add(endPoint.getPortId());
                            viewHolder.lightDisconnected
                                    .setVisibility(View.VISIBLE);
                        } else {
                            _expandedPositions.remove(endPoint.getPortId());
                            viewHolder.lightDisconnected
                                    .setVisibility(View.GONE);
                        }
                    } else {
                        if (!_expandedPositions.contains(endPoint.getPortId())) {
                            _expandedPositions.add(endPoint.getPortId());
                            viewHolder.lightExpanded
                                    .setVisibility(View.VISIBLE);
                        } else {
                            _expandedPositions.remove(endPoint.getPortId());
                            viewHolder.lightExpanded.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // A row that cannot expand drops its port ID, so it will not open by itself if it
            // later gains information. It also clears any click listener the recycled row still
            // carries from another endpoint.
            if (showDownArrow) {
                viewHolder.downArrow.setVisibility(View.INVISIBLE);
            }
            _expandedPositions.remove(endPoint.getPortId());
            viewHolder.lightView.setOnClickListener(null);
        }

        // Fibre-type ports use the fibre prefix format and all others the port prefix; both are
        // filled with the port number.
        if (endPoint.getPortType() == TEndPoint.PORT_TYPE_TE) {
            ((TextView) viewHolder.lightView.findViewById(R.id.port))
                    .setText(mContext.getString(R.string.fiber_prefix,
                            endPoint.getPortNumber()));
        } else {
            ((TextView) viewHolder.lightView.findViewById(R.id.port))
                    .setText(mContext.getString(R.string.port_prefix,
                            endPoint.getPortNumber()));
        }

        // Only TDR errors tint the whole row red. Every other status resets it to transparent, so
        // a recycled red row does not keep its colour.
        if (status == Node.Status.TDR_ERROR) {
            viewHolder.lightView.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.child_red_bg));
        } else {
            viewHolder.lightView.setBackgroundColor(Color.TRANSPARENT);
        }

        ((LinearLayout) viewHolder.lightDisconnected).removeAllViews();

        // 当Device状态是static error，则显示Disconnected Panel
        if (status == Node.Status.TDR_ERROR
                || status == Node.Status.ERR_DISABLED
                || status == Node.Status.FAULTY
                || status == Node.Status.INACTIVE
                || status == Node.Status.INCOMPATIBLE) {

            // The failure panel was emptied just above, so each bind rebuilds it instead of
            // appending to a recycled row's entries. A TDR error adds one item per string from
            // getTDRError; the other error statuses add at most one item, from
            // Utils.getErrorString.
            if (status == Node.Status.TDR_ERROR) {
                ArrayList<String> errorAry = endPoint.getTDRError();
                for (String str : errorAry) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout errorView = (LinearLayout) inflater.inflate(R.layout.layout_light_failure_item, null);
                    // In TDR items a '#' splits title from reason, as in the warning block.
                    // Without it, the text goes to the reason line and the title is hidden.
                    if (str.contains("#")) {
                        String[] tempAary = str.split("#");
                        ((TextView) errorView.findViewById(R.id.failure_title)).setText(tempAary[0]);
                        ((TextView) errorView.findViewById(R.id.failure_reason)).setText(tempAary[1]);
                    } else {
                        ((TextView) errorView.findViewById(R.id.failure_reason)).setText(str);
                        errorView.findViewById(R.id.failure_title).setVisibility(View.GONE);
                    }
                    ((LinearLayout) viewHolder.lightDisconnected).addView(errorView);
                }
            } else {
                // Unlike TDR items, a single string without '#' goes into the title line. An empty
                // string leaves the panel empty, though the row can still be expanded.
                warningString = Utils.getErrorString(mContext, endPoint);
                if (!TextUtils.isEmpty(warningString)) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout errorView = (LinearLayout) inflater.inflate(R.layout.layout_light_failure_item, null);
                    if (warningString.contains("#")) {
                        String[] tempAry = warningString.split("#");

                        ((TextView) errorView.findViewById(R.id.failure_title)).setText(tempAry[0]);
                        ((TextView) errorView.findViewById(R.id.failure_reason)).setText(tempAry[1]);
                    } else {
                        ((TextView) errorView.findViewById(R.id.failure_title)).setText(warningString);
                    }
                    ((LinearLayout) viewHolder.lightDisconnected).addView(errorView);
                }
            }

            // Error rows never show the detail panel; when expanded, they open the failure panel
            // instead. Both cases read the port ID list, so expansion survives scrolling and
            // follows expandAll and contractAll once their redraw rebinds the row.
            viewHolder.lightExpanded.setVisibility(View.GONE);
            if (_expandedPositions.contains(endPoint.getPortId())) {
                viewHolder.lightDisconnected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lightDisconnected.setVisibility(View.GONE);
            }
        } else {
            // Non-error rows hide the failure panel and open the detail panel only while their
            // port ID is listed. expandAll adds every port ID, but the earlier step already
            // removed the IDs of rows with no detail, so those rows stay collapsed.
            viewHolder.lightDisconnected.setVisibility(View.GONE);
            if (_expandedPositions.contains(endPoint.getPortId())) {
                viewHolder.lightExpanded.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lightExpanded.setVisibility(View.GONE);
            }
        }

        // The status picks the switch background, checked state and port text colour, and for most
        // statuses an icon chosen by interface type.
        int portInterface = endPoint.getInterfaceType();
        switch (status) {
            case Node.Status.TDR_ERROR:// Error
            case Node.Status.ERR_DISABLED:
            case Node.Status.FAULTY:
            case Node.Status.INACTIVE:
            case Node.Status.INCOMPATIBLE:
                // All five error statuses get the disabled switch look with a checked switch, red
                // icons and red port text; error, PoE and unknown interface types share the
                // generic red icon.
                viewHolder.onOffSwitch
                        .setBackgroundResource(R.drawable.light_on_off_selector_disabled);
                switch (portInterface) {
                    case TEndPoint.ENDPOINT_TYPE_ERROR:
                    case TEndPoint.ENDPOINT_TYPE_POE:
                    case TEndPoint.ENDPOINT_TYPE_UNKNOWN:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_generic_red);
                        break;
                    case TEndPoint.ENDPOINT_TYPE_LIGHT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_bulb_red);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_IP_PHONE:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_bulb_red);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_ACCESS_POINT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_access_point_red);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_SENSOR:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_sensor_red);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_CAMERA:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_camera_red);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_WALL_SWITCH:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_wall_switch_red);
                        break;

                    default:

                        break;
                }

                viewHolder.onOffSwitch.setChecked(true);
                ((TextView) viewHolder.lightView.findViewById(R.id.port))
                        .setTextColor(mContext.getResources().getColor(
                                R.color.light_red_bg));
                break;

            // Warning rows get the warning switch look, a checked switch, amber icons and amber
            // port text.
            case Node.Status.WARNING:// Warning
                viewHolder.onOffSwitch
                        .setBackgroundResource(R.drawable.light_on_off_selector_warning);
                viewHolder.onOffSwitch.setChecked(true);
                switch (portInterface) {
                    case TEndPoint.ENDPOINT_TYPE_IP_PHONE:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_ip_phone_amber);
                        break;
                    case TEndPoint.ENDPOINT_TYPE_LIGHT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_bulb_amber);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_ACCESS_POINT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_access_point_amber);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_SENSOR:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(R.drawable.icon_sensor_amber);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_CAMERA:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(R.drawable.icon_camera_amber);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_WALL_SWITCH:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_wall_switch_amber);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_POE:
                    case TEndPoint.ENDPOINT_TYPE_UNKNOWN:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_generic_amber);
                        break;
                    default:

                        break;
                }

                ((TextView) viewHolder.lightView.findViewById(R.id.port))
                        .setTextColor(mContext.getResources().getColor(
                                R.color.light_amber_bg));
                break;

            // Connected rows get the normal switch look, a checked switch, green icons and green
            // port text.
            case Node.Status.CONNECTED:// Normal
                viewHolder.onOffSwitch
                        .setBackgroundResource(R.drawable.light_on_off_selector);
                viewHolder.onOffSwitch.setChecked(true);
                switch (portInterface) {
                    case TEndPoint.ENDPOINT_TYPE_LIGHT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_bulb_green);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_IP_PHONE:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_ip_phone_green);
                        break;
                    case TEndPoint.ENDPOINT_TYPE_ACCESS_POINT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_access_point_green);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_SENSOR:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_sensor_green);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_CAMERA:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_camera_green);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_WALL_SWITCH:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_wall_switch_green);
                        break;
                    case TEndPoint.ENDPOINT_TYPE_POE:
                    case TEndPoint.ENDPOINT_TYPE_UNKNOWN:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_generic_green);
                        break;
                    default:
                        break;
                }

                ((TextView) viewHolder.lightView.findViewById(R.id.port))
                        .setTextColor(mContext.getResources().getColor(
                                R.color.cisco_sage_green));
                break;

            // Disabled rows get an unchecked switch, grey port text and grey icons chosen by
            // interface type.
            case Node.Status.DISABLED:// Disable
                viewHolder.onOffSwitch
                        .setBackgroundResource(R.drawable.light_on_off_selector);
                viewHolder.onOffSwitch.setChecked(false);
                ((TextView) viewHolder.lightView.findViewById(R.id.port))
                        .setTextColor(mContext.getResources().getColor(
                                R.color.gray_light));
                switch (portInterface) {
                    case TEndPoint.ENDPOINT_TYPE_LIGHT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(R.drawable.icon_bulb_grey);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_IP_PHONE:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(R.drawable.icon_ip_phone_grey);
                        break;
                    case TEndPoint.ENDPOINT_TYPE_ACCESS_POINT:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_access_point_grey);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_SENSOR:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_sensor_grey);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_CAMERA:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_camera_grey);
                        break;

                    case TEndPoint.ENDPOINT_TYPE_WALL_SWITCH:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(
                                        R.drawable.icon_wall_switch_grey);
                        break;
                    case TEndPoint.ENDPOINT_TYPE_POE:
                    case TEndPoint.ENDPOINT_TYPE_UNKNOWN:

                        viewHolder.lightView
                                .findViewById(R.id.light_status_icon)
                                .setBackgroundResource(R.drawable.icon_generic);
                        break;
                    default:

                        break;
                }
                break;
            // Not-connected rows use the generic icon for every interface type, with an unchecked
            // switch and grey port text.
            case Node.Status.NOT_CONNECTED:
                viewHolder.onOffSwitch
                        .setBackgroundResource(R.drawable.light_on_off_selector);

                viewHolder.lightView
                        .findViewById(R.id.light_status_icon)
                        .setBackgroundResource(
                                R.drawable.icon_generic);
                viewHolder.onOffSwitch.setChecked(false);
                ((TextView) viewHolder.lightView.findViewById(R.id.port))
                        .setTextColor(mContext.getResources().getColor(
                                R.color.gray_light));
                break;
            default:
                break;
        }

        // The switch accepts taps only for endpoints that EndPoint.isValidEndpoint accepts; the
        // checked state set above is shown either way.
        viewHolder.onOffSwitch.setEnabled(EndPoint.isValidEndpoint(endPoint));

        // A ToggleButton flips its checked state before its click listener runs, so isChecked
        // already gives the requested state. Checked sends POWER_ON and unchecked sends POWER_OFF,
        // together with the row position and port ID. The adapter keeps no record of the request;
        // the next bind sets the switch again from the endpoint's status.
        viewHolder.onOffSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean checked = ((ToggleButton) view).isChecked();
                if (powerEvent != null) {
                    powerEvent.onPowerChange(position, endPoint.getPortId(),
                            checked ? Node.PowerState.POWER_ON : Node.PowerState.POWER_OFF);
                }
            }
        });

        // Keys are endpoints, not row views, so a recycled row adds a new entry for its new
        // endpoint rather than replacing the old one.
        endPointMap.put(endPoint, position);

        return view;
    }

    /**
     * Adds every current port ID that is not already present; contractAll clears them all.
     * Listeners are notified only when the list is non-empty.
     */
    public void expandAll() {
        // Set before the emptiness check, so the status changes even when there is nothing to
        // expand.
        expandStatus = STATUS_EXPAND_ALL;

        if (nodeList != null && !nodeList.isEmpty()) {
            // Port IDs are added for every row, including rows with no detail. getView removes
            // those again on the next bind, so such rows stay collapsed.
            for (int i = 0; i < nodeList.size(); i++) {
                EndPoint endPoint = (EndPoint) getItem(i);
                if (!_expandedPositions.contains(endPoint.getPortId())) {
                    _expandedPositions.add(endPoint.getPortId());
                }
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Also collapses rows opened by single clicks. The status is recorded even when nothing was
     * expanded, but then no redraw is requested.
     */
    public void contractAll() {
        expandStatus = STATUS_CONTRACT_ALL;

        if (!_expandedPositions.isEmpty()) {
            _expandedPositions.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Reports the last bulk action, not whether every row is open now.
     */
    public int getExpandStatus() {
        return expandStatus;
    }

    @Override
    public int getCount() {
        // One row per endpoint; the detail and failure panels are part of that row, not separate
        // items.
        return nodeList.size();
    }

    @Override
    public Node getItem(int position) {
        // Returns the stored element as a Node, which callers in this class cast to EndPoint. A
        // position outside 0 to getCount() - 1 makes the list throw IndexOutOfBoundsException.
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID names a row slot rather than an endpoint, and
        // it changes when the list is replaced.
        return position;
    }

    /**
     * Returns the map itself, not a copy, so callers see later binds and any change they make is
     * seen by this adapter.
     */
    public HashMap<EndPoint, Integer> getEndPointMap() {
        return endPointMap;
    }

    /**
     * Receives switch taps: power is Node.PowerState.POWER_ON or POWER_OFF, and portID is the
     * tapped endpoint's port ID.
     */
    public interface IPowerEvent {
        void onPowerChange(int position, String portID, int power);
    }
}
