/*
 * Lists printers found on the network and prints switch details on the one the user taps. Opening
 * the screen sends TYPE_DISCOVER_PRINTER, and its reply fills the list. A tap sends
 * TYPE_CONNECT_PRINTER, after asking for a password if the printer is not authenticated. The
 * connect reply triggers TYPE_PRINT with the port checkbox state, and the print reply is shown as
 * an alert. On newer Android versions, going back sends TYPE_SWITCH_LOGIN, and its reply or
 * failure dialog leaves the screen.
 */
package com.cisco.lighting.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.cisco.lighting.R;
import com.cisco.lighting.adapter.PrinterAdapter;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.dialog.PrinterPassWordDialog;
import com.cisco.lighting.manager.printer.Printer;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * Fragment to display the Printers detected in the network.
 * Once after the printer is selected, the user can print the selected switch details.
 * Printer selection is mandatory to print the switch details
 */
public class PrinterFragment extends BaseFragment implements PrinterAdapter.PrinterListener {

    /**
     * Get the String equvalant to the Printer Error code.
     * @param context
     * @param status
     * @return
     */
    private static String getStatusString(Context context, PrinterStatus status) {
        // Each listed error code maps to a localized message, and any other code falls back to its
        // own toString text. ERROR_NONE also yields a message, so a successful print is reported
        // through the same alert as a failure.
        String msg = "";
        if (status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            msg = context.getString(R.string.ErrorMessage_ERROR_NONE);
        }else if (status.errorCode == PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED) {
            msg = context.getString(R.string.ErrorMessage_socket);
        }else if (status.errorCode == PrinterInfo.ErrorCode.ERROR_PAPER_EMPTY) {
            msg = context.getString(R.string.ErrorMessage_paperEmpty);
        }else if (status.errorCode == PrinterInfo.ErrorCode.ERROR_PAPER_JAM) {
            msg = context.getString(R.string.ErrorMessage_paperJam);
        }else if (status.errorCode == PrinterInfo.ErrorCode.ERROR_NO_CASSETTE) {
            msg = context.getString(R.string.ErrorMessage_noCasset);
        }else if (status.errorCode == PrinterInfo.ErrorCode.ERROR_COVER_OPEN) {
            msg = context.getString(R.string.ErrorMessage_coverOpen);
        }else if (status.errorCode == PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR) {
            msg = context.getString(R.string.ErrorMessage_communicationError);
        }else {
            msg = status.errorCode.toString();
        }
        return msg;
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_printer;
    }

    @Override
    public void onFragmentCreated() {
        CiscoBaseActivity activity = (CiscoBaseActivity)getActivity();
        activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);
        activity.setTitle(activity.mMessageController.getConnectedProject().getProjectName()
                + " : "
                + activity.getResources().getString(R.string.action_printer));
        activity.sendMessage(MessageType.TYPE_DISCOVER_PRINTER);
    }

    @Override
    public boolean canGoBack(){
        // Newer versions go back through a switch login message, older ones disconnect the switch
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            SwitchInfoActivity activity = (SwitchInfoActivity) getActivity();

            activity.sendMessage(MessageType.TYPE_SWITCH_LOGIN);
        }
        else {
            CiscoBaseActivity activity = (CiscoBaseActivity)getActivity();
            activity.disconnectSwitch();
        }
        // Both branches return false; on API 23 and above the screen is left only when the
        // TYPE_SWITCH_LOGIN reply or its failure dialog calls goBack.
        return false;
    }

    public void onMessageReceived(MessageType type, Object data){
        boolean b;
        View view;
        switch(type){
            case TYPE_DISCOVER_PRINTER:
                ArrayList<Printer> list = (ArrayList<Printer>)data;
                // A null or empty list shows the empty view and hides the header and list; for
                // example, two printers hide the empty view and show both. The layout manager and
                // adapter are rebuilt on every reply, so a refresh replaces the old list.
                b = list != null && !list.isEmpty();
                view = getView().findViewById(R.id.printer_empty_view);
                View view1 = getView().findViewById(R.id.printer_header);
                RecyclerView view2 = (RecyclerView)getView().findViewById(R.id.printer_list);
                view.setVisibility(b ? View.GONE : View.VISIBLE);
                view1.setVisibility(b ? View.VISIBLE : View.GONE);
                view2.setVisibility(b ? View.VISIBLE : View.GONE);
                view2.setLayoutManager(new LinearLayoutManager(getActivity()));
                view2.setAdapter(new PrinterAdapter(list, getActivity(), this));
                break;
            case TYPE_CONNECT_PRINTER:
                CheckBox chkBox = (CheckBox)getView().findViewById(R.id.printer_port);
                CiscoBaseActivity activity03 = (CiscoBaseActivity) getActivity();
                // The checkbox state is boxed and sent as the TYPE_PRINT payload, so the print
                // request follows each successful connect automatically.
                activity03.sendMessage(MessageType.TYPE_PRINT, (Object) chkBox.isChecked());
                break;
            case TYPE_PRINT:
                PrinterStatus psStatus01 = (PrinterStatus)data;
                // Every print reply, success included, ends in this alert carrying the mapped
                // status text.
                String s05 = getStatusString(getActivity(), psStatus01);
                Utils.showErrorAlert(getActivity(), s05);
                break;
            case TYPE_SWITCH_LOGIN:
                SwitchInfoActivity activity02 = (SwitchInfoActivity) getActivity();
                activity02.goBack();
                break;
        }
    }

    public boolean onMessageFailed(MessageType type, MessageStatus status){
        // Only a failed switch login is handled here, and returning true marks it handled; any
        // other type returns false. The home button is pointed at the device list, and confirming
        // the failure dialog leaves the screen.
        boolean successful = false;
        if (type == MessageType.TYPE_SWITCH_LOGIN) {
            successful = true;
            final SwitchInfoActivity baseActivity = (SwitchInfoActivity)getActivity();
            baseActivity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
            DialogInterface.OnClickListener onClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            baseActivity.goBack();
                        }
                    };

          baseActivity.onMessageFailed(type, baseActivity.getParentActivity()
                  .mMessageController.getDefaultNetworkType(), status, null, onClickListener);
        }
        return  successful;
    }

    @Override
    public void onClickPrinter(final Printer printer) {

        final CiscoBaseActivity activity = (CiscoBaseActivity) getActivity();
        // An authenticated printer connects at once; otherwise the password dialog stores the
        // typed password on the printer before sending the same connect message, and cancelling
        // sends nothing.
        if(printer.isAuthenticated()) {
            activity.sendMessage(MessageType.TYPE_CONNECT_PRINTER, printer);
        }
        else{
            final PrinterPassWordDialog dialog = new PrinterPassWordDialog();
            dialog.updateArguments(getActivity().getString(R.string.printer_password,
                    printer.getPrinterName()),
                    R.string.connect, -1,
                    new PrinterPassWordDialog.PrinterPassDialogListener() {
                        @Override
                        public void onDialogPositiveClick(EditText edtPrinterPass) {

                            dialog.dismiss();
                            printer.setPassword(edtPrinterPass.getText().toString());
                            ((CiscoBaseActivity) PrinterFragment.this.getActivity())
                                    .sendMessage(MessageType.TYPE_CONNECT_PRINTER, printer);

                        }

                        @Override
                        public void onDialogNegativeClick() {
                        }
                    });
            dialog.show(getActivity().getFragmentManager(), "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        boolean result = false;
        switch(menuItem.getItemId()){
            case R.id.action_print_refresh:
                CiscoBaseActivity activity = (CiscoBaseActivity)getActivity();
                activity.sendMessage(MessageType.TYPE_DISCOVER_PRINTER);
                // Refresh re-runs discovery, and returning true marks the menu item as consumed.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }
}
