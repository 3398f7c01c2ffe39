/*
 * A checkbox list of ports for interface configuration. mPorts holds every port and mSelectedPorts
 * holds the checked ones. The row checkboxes and the select-all button both edit mSelectedPorts
 * and keep isAllSelected and the button label in step. On start every port is selected unless a
 * non-empty selection is given. OK dismisses the dialog and hands mSelectedPorts to the listener;
 * cancel drops the changes.
 */
package com.cisco.lighting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.TEndPoint;

import java.util.ArrayList;

/**
 * Dialog displayed for selecting port(s) for interface configuration
 *
 */
public class SelectPortDialog extends Dialog implements View.OnClickListener {

    /**
     * Select interface click lister.
     */
    public static interface SelectPortDialogClickLister {
        public void onClickOk(ArrayList<String> selectedPorts);
    }

    private Button selectAll;
    private PortsListAdapter adapter;
    private SelectPortDialogClickLister mListener;
    /**
     * Filled with addAll into a new list, so adding to or removing from the caller's list later
     * does not change this one.
     */
    private ArrayList<String> mPorts = new ArrayList<String>();
    /**
     * This same list object is passed to onClickOk, so the listener receives the dialog's live
     * selection.
     */
    private ArrayList<String> mSelectedPorts = new ArrayList<String>();

    /**
     * True exactly when the button shows the clear-all label; a click on the button toggles both.
     */
    private boolean isAllSelected;

    public SelectPortDialog(SelectPortDialogClickLister listener, Context con, ArrayList<String> ports,
                            ArrayList<String> selection) {
        super(con);
        mListener = listener;
        mPorts.addAll(ports);

        // A null or empty selection means that everything is selected. Example: ports [a, b, c]
        // with a null selection gives all three checked.
        if (selection != null && !selection.isEmpty()) {
            mSelectedPorts.addAll(selection);
        } else {
            mSelectedPorts.addAll(mPorts);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_port);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ListView portList = (ListView) findViewById(R.id.interface_port_list);
        adapter = new PortsListAdapter(con);
        portList.setAdapter(adapter);

        selectAll = (Button) findViewById(R.id.ports_select_all);
        selectAll.setOnClickListener(this);
        // Decided by comparing sizes: with 3 ports and 3 selected the button reads clear-all.
        // Otherwise it keeps the layout's own text.
        if(mPorts.size() == mSelectedPorts.size()) {
            isAllSelected = true;
            selectAll.setText(R.string.port_clear_all_button);
        }

        findViewById(R.id.select_port_cancel).setOnClickListener(this);
        findViewById(R.id.select_port_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id)
        {
            case R.id.ports_select_all:

                // The list is cleared first, then either left empty (clear all) or refilled with
                // every port (select all).
                mSelectedPorts.clear();
                if(isAllSelected) {
                    selectAll.setText(R.string.port_select_all_button);
                    isAllSelected = false;
                }
                else {
                    mSelectedPorts.addAll(mPorts);
                    selectAll.setText(R.string.port_clear_all_button);
                    isAllSelected = true;
                }
                // Redraws the rows so that each checkbox follows the new mSelectedPorts.
                adapter.notifyDataSetChanged();
                break;
            case R.id.select_port_cancel:
                dismiss();
                break;

            case R.id.select_port_ok:
                // The dialog is dismissed before the callback, so the listener runs after it has
                // closed.
                dismiss();
                mListener.onClickOk(mSelectedPorts);
                break;

            default:

                break;
        }
    }

    class PortsListAdapter extends BaseAdapter {

        class PortListHolder {
            CheckBox portName;
        }

        private Context mContext;

        public PortsListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {

            return mPorts.size();
        }

        @Override
        public Object getItem(int i) {

            return mPorts.get(i);
        }

        @Override
        public long getItemId(int i) {

            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            PortListHolder pHolder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_port_list_item, viewGroup, false);

                pHolder = new PortListHolder();
                pHolder.portName = (CheckBox) view.findViewById(R.id.interface_port_list_item);
                view.setTag(pHolder);
            } else {
                pHolder = (PortListHolder) view.getTag();
            }

            // The listener is set again on every bind so that it captures the current position i;
            // a recycled row therefore edits the port it now shows. Because it is set before
            // setChecked further down, that call fires it too, but with the state already in step
            // this changes nothing.
            pHolder.portName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (isChecked) {

                        // The contains test keeps duplicates out, so the size comparison below
                        // stays valid.
                        if (!mSelectedPorts.contains(mPorts.get(i))) {

                            mSelectedPorts.add(mPorts.get(i));
                            // Example: with 3 ports and 2 selected, checking the third makes the
                            // sizes 3 and 3, which flips the button to clear-all.
                            if (mSelectedPorts.size() == mPorts.size()) {
                                isAllSelected = true;
                                selectAll.setText(R.string.port_clear_all_button);
                            }
                        }
                    } else {

                        mSelectedPorts.remove(mPorts.get(i));
                        // Any uncheck means that not every port is selected, so the flag and the
                        // label reset at once.
                        isAllSelected = false;
                        selectAll.setText(R.string.port_select_all_button);
                    }
                }
            });

            // The label comes from EndPoint helpers: a generic port type uses the port_prefix
            // format and every other type uses fiber_prefix, each filled with the port number.
            String portNo = EndPoint.getPortNumber(mPorts.get(i));
            if (EndPoint.getPortType(mPorts.get(i)) == TEndPoint.PORT_TYPE_GENERIC) {

                pHolder.portName.setText(mContext.getString(R.string.port_prefix, portNo));
            } else {

                pHolder.portName.setText(mContext.getString(R.string.fiber_prefix, portNo));
            }

            // The checked state is read back from mSelectedPorts, so recycled views never keep a
            // stale tick.
            pHolder.portName.setChecked(mSelectedPorts.contains(mPorts.get(i)));
            return view;
        }
    }
}
