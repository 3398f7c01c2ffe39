/*
 * Lists configuration templates, one check box per row, with one template selected at a time, and
 * tracks for each template which switch ports it applies to. The constructor collects the port ids
 * of the given endpoints into portList. That list is both the set offered in the port dialog and
 * the default selection for a template that has no entry yet. Row clicks change selectedIndex and
 * store selections in mSelection. Dialogs edit a template's interface and global text and report
 * saves to the OnDeleteListener. getTemplateSelection hands the chosen template and its ports back
 * to the caller.
 */
package com.cisco.lighting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.comparator.TemplateComparator;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.TEndPoint;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.dialog.SelectPortDialog;
import com.cisco.lighting.dialog.TemplateDetailsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateListAdapter extends BaseAdapter {

    class TemplateViewHolder {
        CheckBox templateId;
        ImageButton expandButton;
        ImageButton deleteButton;
        View expandView;
        Button selectPortButton;
        TextView selectedPort;
        ImageButton interfaceEditButton;
        EditText interfaceEditBox;
        ImageButton globalEditButton;
        EditText globalEditBox;
    }

    /**
     * Besides deletions, the listener is told about every template whose interface or global text
     * was changed through an edit dialog.
     */
    public interface OnDeleteListener {
        void onTemplateDeleteIconClicked (Template t);
        void onTemplateSaved (Template t);
    }

    private OnDeleteListener listener;
    private Context mContext;
    /**
     * Set to 0 in the constructor when there are templates; stays -1 (no selection) otherwise.
     */
    private int selectedIndex = -1;
    private ArrayList<String> portList = new ArrayList<>();
    /**
     * Keys are templates and values are the ports chosen for them. Several entries can hold the
     * very same portList object, because that list is stored directly as the default.
     */
    private Map<Template, ArrayList<String>> mSelection = new HashMap<>();
    private ArrayList<Template> mTemplateList = new ArrayList<>();

    public TemplateListAdapter(Context context, List<EndPoint> objects, ArrayList<Template> templates, OnDeleteListener listener) {
        this.mContext = context;
        this.listener = listener;
        // The caller's list is kept rather than copied, so getCount and getItem reflect its
        // current contents.
        mTemplateList = templates;
        // objects and templates must be non-null.
        for (EndPoint e: objects) {
            portList.add(e.getPortId());
        }
        // Default selection to the first template, when there is one (deleting the last leaves none)
        if (!templates.isEmpty()) {
            selectedIndex = 0;
            // The first template's default entry is the shared portList itself, meaning every
            // port.
            mSelection.put(templates.get(selectedIndex), portList);
        }
        TemplateComparator.sortPortList(portList);
    }

    @Override
    public int getCount() {
        // A null template list counts as empty.
        return (mTemplateList != null) ? mTemplateList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mTemplateList != null) ? mTemplateList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TemplateViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            convertView = inflater.inflate(R.layout.layout_interface_temp_item, parent, false);

            holder = new TemplateViewHolder();
            holder.templateId = (CheckBox) convertView.findViewById(R.id.interface_template_id);
            holder.expandButton = (ImageButton) convertView.findViewById(R.id.interface_template_expand);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.interface_template_delete);
            holder.expandView = convertView.findViewById(R.id.template_expanded_view);
            holder.selectPortButton = (Button) convertView.findViewById(R.id.interface_template_select_port);
            holder.selectedPort = (TextView) convertView.findViewById(R.id.interface_template_selected_port);
            holder.interfaceEditButton = (ImageButton) convertView.findViewById(R.id.interface_template_edit_button);
            holder.interfaceEditBox = (EditText) convertView.findViewById(R.id.interface_template_edit);
            holder.globalEditButton = (ImageButton) convertView.findViewById(R.id.global_template_edit_button);
            holder.globalEditBox = (EditText) convertView.findViewById(R.id.global_template_edit);
            convertView.setTag(holder);
        } else {
            holder = (TemplateViewHolder) convertView.getTag();
        }

        final Template template = (Template) this.getItem(position);

        holder.templateId.setText(template.getName());
        // Only the row at selectedIndex is checked, so at most one box appears checked even though
        // each row is its own CheckBox.
        if (selectedIndex == position) {
            holder.templateId.setChecked(true);
        } else {
            holder.templateId.setChecked(false);
        }

        holder.templateId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A template gets the all-ports default only the first time it is selected; a
                // choice made earlier through the port dialog is kept. notifyDataSetChanged then
                // rebinds the rows, which unchecks the previously selected one.
                selectedIndex = position;
                if (!mSelection.containsKey(template)) {
                    mSelection.put(template, portList);
                }
                // Refresh the adapter view
                notifyDataSetChanged();
            }
        });

        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expansion state lives in the row view's visibility, not in the adapter. On
                // expand, both edit boxes are disabled and act only as previews; their text
                // changes through the edit buttons' dialogs.
                if (holder.expandView.getVisibility() == View.VISIBLE) {
                    holder.expandView.setVisibility(View.GONE);
                    holder.expandButton.setImageResource(R.drawable.icon_arrow_down_small);
                } else {
                    holder.interfaceEditBox.setEnabled(false);
                    holder.globalEditBox.setEnabled(false);
                    holder.expandView.setVisibility(View.VISIBLE);
                    holder.expandButton.setImageResource(R.drawable.icon_arrow_up_small);
                }
            }
        });

        // The port summary is redrawn on each bind so a recycled row shows this template's ports.
        updatePortButton(holder.selectedPort, holder.selectPortButton, template);

        holder.selectPortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets every port plus the template's current choice, which is null
                // when the template has no entry yet. On OK, the returned list replaces the entry
                // and the summary is redrawn at once.
                final ArrayList<String> selectedPorts = mSelection.get(template);
                SelectPortDialog pd = new SelectPortDialog(new SelectPortDialog.SelectPortDialogClickLister() {
                    @Override
                    public void onClickOk(ArrayList<String> selPorts) {
                        mSelection.put(template, selPorts);
                        updatePortButton(holder.selectedPort, holder.selectPortButton, template);
                    }
                }, mContext, portList, selectedPorts);
                pd.show();
            }
        });

        holder.interfaceEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemplateDetailsDialog td = new TemplateDetailsDialog(new TemplateDetailsDialog.TemplateDetailsDialogClickLister() {
                    @Override
                    public void onClickOk(String updatedText) {
                        // An empty result from the interface dialog is ignored: nothing is saved
                        // and the box is not changed. Unchanged text still updates the box but
                        // does not call the listener.
                        if (!TextUtils.isEmpty(updatedText)) {
                            String originalContent = template.getInterfaceContent();
                            if (!TextUtils.equals(updatedText, originalContent)) {
                                template.setInterfaceContent(updatedText);
                                listener.onTemplateSaved(template);
                            }
                            holder.interfaceEditBox.setText(updatedText);
                        }
                    }
                }, mContext, template.getName(), template.getInterfaceContent());
                td.show();
            }
        });

        holder.globalEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemplateDetailsDialog td = new TemplateDetailsDialog(new TemplateDetailsDialog.TemplateDetailsDialogClickLister() {
                    @Override
                    public void onClickOk(String updatedText) {
                        // Unlike the interface editor, any result here, including an empty one, is
                        // compared with the stored global text. It is saved, with a listener call,
                        // whenever it differs.
                        String originalContent = template.getGlobalContent();
                        if (!TextUtils.equals(updatedText, originalContent)) {
                            template.setGlobalContent(updatedText);
                            listener.onTemplateSaved(template);
                        }
                        holder.globalEditBox.setText(updatedText);
                    }
                }, mContext, template.getName(), template.getGlobalContent());
                td.show();
            }
        });

        // Both boxes are filled on every bind so a recycled row never shows another template's
        // text.
        holder.globalEditBox.setText(template.getGlobalContent());
        holder.interfaceEditBox.setText(template.getInterfaceContent());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTemplateDeleteIconClicked(template);
                }
            }

        });

        return convertView;
    }

    /**
     * Builds the port summary for a template and styles the port button. A template with no entry
     * falls back to all of portList, which is ordered by TemplateComparator first. TE-type ports
     * are listed under fiber_prefix and all others under port_prefix, each as the numbers from
     * EndPoint.getPortNumber joined by ", ". For example, two non-TE ports numbered 1 and 2 plus
     * one TE port numbered 1 give sb "1, 2, " and fiberPorts "1, ". The trailing separators are
     * then cut, giving the port_prefix text for "1, 2", a space, and the fiber_prefix text for
     * "1".
     */
    private void updatePortButton(TextView selectedPort, Button v, Template t) {
        ArrayList<String> selectedPorts = mSelection.get(t);
        if (selectedPorts == null) {
            selectedPorts = portList;
        }
        TemplateComparator.sortPortList(selectedPorts);

        StringBuilder sb = new StringBuilder();
        StringBuilder fiberPorts = new StringBuilder();
        for (int i = 0; i < selectedPorts.size(); i++) {
            String port = selectedPorts.get(i);
            // 1002 is the fiber port type
            if (EndPoint.getPortType(port) == TEndPoint.PORT_TYPE_TE) {
                fiberPorts.append(EndPoint.getPortNumber(port)).append(", ");
            } else {
                sb.append(EndPoint.getPortNumber(port)).append(", ");
            }
        }

        // An empty selection hides the summary and uses the unchecked button style; any selection
        // shows the summary with the checked style.
        if (selectedPorts.isEmpty()) {
            selectedPort.setVisibility(View.GONE);
            v.setBackgroundResource(R.drawable.button_port_selector);
            v.setTextColor(mContext.getResources().getColorStateList(R.color.button_port_text_selector));
        } else {
            selectedPort.setVisibility(View.VISIBLE);
            StringBuilder outBuilder = new StringBuilder();
            if (sb.length() > 0) {
                // lastIndexOf finds the separator appended after the last number, so the delete
                // removes only that trailing ", ".
                sb.delete(sb.lastIndexOf(", "), sb.length());
                outBuilder.append(mContext.getResources().getString(R.string.port_prefix, sb.toString()));
            }
            if (fiberPorts.length() > 0) {
                // The space is added only when a port_prefix part comes before the fiber part.
                if (outBuilder.length() > 0) {
                    outBuilder.append(" ");
                }
                fiberPorts.delete(fiberPorts.lastIndexOf(", "), fiberPorts.length());
                outBuilder.append(mContext.getResources().getString(R.string.fiber_prefix, fiberPorts.toString()));
            }
            selectedPort.setText(outBuilder);
            v.setBackgroundResource(R.drawable.button_port_selector_checked);
            v.setTextColor(mContext.getResources().getColorStateList(R.color.button_port_text_selector_checked));
        }
    }

    /**
     * Returns a one-entry map for the selected template; its ports are an empty list when it has
     * no entry, otherwise the stored list itself. With no template the map is empty.
     */
    public Map<Template, ArrayList<String>> getTemplateSelection() {
        Map<Template, ArrayList<String>> sel = new HashMap<>();
        if (selectedIndex >= 0) {
            sel.put(getSelectedTemplate(), getSelectedPorts());
        }
        return sel;
    }

    private ArrayList<String> getSelectedPorts() {
        return (mSelection.containsKey(getSelectedTemplate())) ? mSelection.get(getSelectedTemplate()) :
            new ArrayList<String>();
    }

    /**
     * Valid only while selectedIndex is a position in mTemplateList. Within this class it is
     * reached only through getTemplateSelection, which first checks that selectedIndex is at least
     * 0.
     */
    private Template getSelectedTemplate() {
        return mTemplateList.get(selectedIndex);
    }

    /**
     * Leaves selectedIndex and mSelection unchanged and only rebinds the rows.
     */
    public void clearSelection() {
        notifyDataSetChanged();
    }

}
