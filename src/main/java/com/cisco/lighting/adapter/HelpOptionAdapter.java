/*
 * Lists an array of help topic strings in a RecyclerView, one inflated row per entry, and passes
 * the text of a tapped row to a HelpOptionSelect callback. The array and the callback are kept as
 * given. A null array shows no rows, and a null callback makes taps do nothing.
 */
package com.cisco.lighting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cisco.lighting.R;

/**
 * RecyclerView adapter showing the help topics. Tapping a topic passes its text to the listener.
 */
public class HelpOptionAdapter extends RecyclerView.Adapter<HelpOptionAdapter.ViewHolder> {
    private String[] options;
    private HelpOptionSelect helpOptionSelect;

    public HelpOptionAdapter(String[] options, HelpOptionSelect helpOptionSelect) {
        this.options = options;
        this.helpOptionSelect = helpOptionSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_help_option_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(HelpOptionAdapter.ViewHolder holder, int position) {
        // The string is captured as final so the click listener reports the topic of this binding,
        // not whatever a recycled holder shows later.
        final String option = options[position];
        holder.titleView.setText(option);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpOptionSelect != null) {
                    helpOptionSelect.onHelpOptonSelect(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so onBindViewHolder is never asked to index it.
        return options != null ? options.length : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.help_option_name);
        }
    }

    public interface HelpOptionSelect {
        void onHelpOptonSelect(String selectedOption);
    }
}
