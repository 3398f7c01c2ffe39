/*
 * Lists printers in a RecyclerView, one row per Printer, showing its name. A tap on the name hands
 * that Printer to PrinterListener. A null list shows no rows.
 */
package com.cisco.lighting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.manager.printer.Printer;

import java.util.ArrayList;

public class PrinterAdapter extends RecyclerView.Adapter<PrinterAdapter.ViewHolder> {
    private ArrayList<Printer> printers;
    private Context context;
    private PrinterListener printerListener;

    public PrinterAdapter(ArrayList<Printer> printers, Context context, PrinterListener
            printerListener) {
        this.printers = printers;
        this.context = context;
        this.printerListener = printerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout parameters but not attached, because
        // RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.printer_row_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(PrinterAdapter.ViewHolder holder, int position) {
        final Printer printer = printers.get(position);
        holder.titleView.setText(printer.getPrinterName());
        // Only the name view takes taps. The listener captures this bind's Printer and is replaced
        // each time the holder is rebound.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (printerListener != null) {
                    printerListener.onClickPrinter(printer);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null printer list counts as zero rows, so the RecyclerView shows nothing instead of
        // failing.
        return printers != null ? printers.size() : 0;
    }

    /**
     * Looks up the name view once when the holder is created, and the same TextView is reused on
     * every rebind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.printer_name);
        }
    }

    public interface PrinterListener {
        void onClickPrinter(Printer printer);
    }
}
