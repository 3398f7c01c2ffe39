/*
 * Prepares what is needed to render endpoint rows in a switch report. It keeps the list of switch
 * reports, a progress hook, a row layout id with two parameter arrays, and a holder for the row's
 * five text views.
 */
package com.cisco.lighting.controller.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cisco.lighting.R;

import java.util.ArrayList;

public class PdfReport {

    private ArrayList<SwitchReport> switchReportList;
    private IProgressBar progress;

    private int positiveEndPointLayout = R.layout.layout_report_list_item;
    private int[] positiveLayoutParams;
    private String[] positiveEndpointParams;
    private ViewHolder holder;


    public static class ViewHolder {
        TextView endpointNameView;
        TextView endpointMacAddrView;
        TextView endpointModelView;
        TextView endpointStatusView;
        TextView endpointPowerView;
    }

    public PdfReport(Context context) {

        // The context must be an Activity, because its layout inflater is obtained by a cast; any
        // other Context fails here with ClassCastException.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();

        // The row is inflated with no parent and not attached, so it exists only to supply the
        // TextViews. It always uses the default layout, because the setter can only run after
        // construction and does not rebuild the holder.
        View popUpView = layoutInflater.inflate(positiveEndPointLayout, null, false);

        holder = new ViewHolder();

        // Each findViewById returns null if its id is missing from the inflated layout, which
        // leaves that holder field null.
        holder.endpointNameView = ((TextView) popUpView.findViewById(R.id.lightTitleTV));
        holder.endpointStatusView = (TextView) popUpView.findViewById(R.id.lightStatusTV);
        holder.endpointMacAddrView = (TextView) popUpView.findViewById(R.id.macaddressTV);
        holder.endpointModelView = (TextView) popUpView.findViewById(R.id.makemodelTV);
        holder.endpointPowerView = ((TextView) popUpView.findViewById(R.id.powerTV));
    }

    public ArrayList<SwitchReport> getSwitchReportList() {
        return switchReportList;
    }

    public void setSwitchReportList(ArrayList<SwitchReport> switchReportList) {
        this.switchReportList = switchReportList;
    }

    public IProgressBar getProgress() {
        return progress;
    }

    public void setProgress(IProgressBar progress) {
        this.progress = progress;
    }

    public int getPositiveEndPointLayout() {
        return positiveEndPointLayout;
    }

    public void setPositiveEndPointLayout(int positiveEndPointLayout) {
        this.positiveEndPointLayout = positiveEndPointLayout;
    }

    public int[] getPositiveLayoutParams() {
        return positiveLayoutParams;
    }

    public void setPositiveLayoutParams(int[] positiveLayoutParams) {
        this.positiveLayoutParams = positiveLayoutParams;
    }

    public String[] getPositiveEndpointParams() {
        return positiveEndpointParams;
    }

    public void setPositiveEndpointParams(String[] positiveEndpointParams) {
        this.positiveEndpointParams = positiveEndpointParams;
    }
}
