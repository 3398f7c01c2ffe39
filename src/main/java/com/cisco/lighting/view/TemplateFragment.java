/*
 * Shows the connected switch's configuration templates, lets the user pick templates per port and
 * apply them, create a new template, or delete one, sending most requests through the host
 * SwitchInfoActivity's parent activity. onActivityCreated asks for the template list, and each
 * reply to a get, add or delete comes back through onMessageReceived, which rebuilds the list
 * adapter in setData. Applying turns the adapter's selection into one Request per template and
 * sends them together. enableCreateTemplateView has to run before closeTemplate or the text
 * watcher is used, because it assigns the edit fields and the create button they touch.
 */
package com.cisco.lighting.view;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.TemplateListAdapter;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestParam;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateFragment extends Fragment implements TemplateListAdapter.OnDeleteListener {

    /**
     * Prefix for the debug log line written in onMessageFailed.
     */
    private static final String TAG = "TemplateFragment - ";
    /**
     * Null until the first template list arrives in setData; each later reply replaces it with a
     * new adapter, so any selection held by the previous one is gone.
     */
    private TemplateListAdapter templateListAdapter;
    private EditText nameEditView;
    private EditText contentEditView;
    /**
     * Kept so that later callbacks, not just onCreateView, can find views in the inflated layout.
     */
    private View rootView;
    /**
     * Assigned in enableCreateTemplateView; TemplateTextWatcher turns it on and off.
     */
    private Button createTemplate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_templates, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The host must be a SwitchInfoActivity; its parent activity holds the message controller
        // and does the sending.
        SwitchInfoActivity infoActivity = (SwitchInfoActivity) getActivity();
        CiscoBaseActivity parent = infoActivity.getParentActivity();

        // The title reads as the connected project's name, " : ", then the configuration label.
        getActivity().setTitle(
                parent.mMessageController.getConnectedProject().getProjectName() + " : "
                        + getActivity().getResources().getString(R.string.action_configuration));

        parent.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);

        // send message to get list of available templates
        parent.sendMessage(MessageType.TYPE_GET_ALL_TEMPLATES);

        // handle on click events for apply button
        rootView.findViewById(R.id.template_apply_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyTemplate();
                    }
                });

    }

    /**
     * Sends every selected template in one TYPE_APPLY_TEMPLATE message, or returns to
     * SwitchInfoActivity when nothing is selected. For a selection {A: [p1, p2], B: []} it builds
     * two requests: A carrying its port list plus the template, and B carrying only the template.
     * The outcome returns through onMessageReceived or onMessageFailed.
     */
    private void applyTemplate() {
        // Before the template list has arrived nothing is selected.
        Map<Template, ArrayList<String>> interfaceMap = templateListAdapter == null ? null
                : templateListAdapter.getTemplateSelection();
        if (interfaceMap == null || interfaceMap.isEmpty()) {
            Intent intent = new Intent(getActivity(), SwitchInfoActivity.class);
            startActivity(intent);
        }
        else {
            ArrayList<Request> requestArrayList = new ArrayList<Request>();
            Set<Template> keys = interfaceMap.keySet();
            Iterator<Template> ite = keys.iterator();
            while (ite.hasNext()) {
                Template templateKey = ite.next();
                ArrayList<String> portIds = interfaceMap.get(templateKey);
                Request request = new Request();
                // A null or empty port list is left out, so that request carries only the template
                // object.
                if (portIds != null && !portIds.isEmpty()) {
                    request.addParam(RequestParam.PARAM_PORT_ID_LIST, portIds);
                }
                request.addParam(RequestParam.PARAM_INOBJECT, templateKey);
                requestArrayList.add(request);
            }

            SwitchInfoActivity infoActivity = (SwitchInfoActivity) getActivity();
            CiscoBaseActivity parent = infoActivity.getParentActivity();
            parent.sendMessage(MessageType.TYPE_APPLY_TEMPLATE, requestArrayList);
        }

    }

    /**
     * Opens the create-template panel, binds both edit fields to one shared watcher and wires the
     * cancel and create buttons.
     */
    public void enableCreateTemplateView() {
        rootView.findViewById(R.id.create_template_view).setVisibility(View.VISIBLE);

        final RadioButton globalTemplate = (RadioButton) rootView
                .findViewById(R.id.global_template);
        nameEditView = (EditText) rootView.findViewById(R.id.new_template_entry);
        contentEditView = (EditText) rootView.findViewById(R.id.template_content);
        TemplateTextWatcher textWatcher = new TemplateTextWatcher();
        nameEditView.addTextChangedListener(textWatcher);
        contentEditView.addTextChangedListener(textWatcher);

        createTemplate = (Button) rootView.findViewById(R.id.template_create_button);
        // Starts disabled; the watcher enables it only once both fields hold non-blank text.
        createTemplate.setEnabled(false);

        rootView.findViewById(R.id.template_cancel_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeTemplate();
            }
        });

        // handle on click events for create button
        createTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check rejects only empty text, while the button is enabled only when both
                // trimmed values are non-empty.
                if (!TextUtils.isEmpty(nameEditView.getText())
                        && !TextUtils.isEmpty(contentEditView.getText())) {
                    String name = nameEditView.getText().toString();
                    // Both contents start null and exactly one is then filled: global content when
                    // the global radio button is checked, interface content otherwise.
                    Template newTemplate = new Template(name, null, null);
                    String content = contentEditView.getText().toString();
                    if (globalTemplate.isChecked()) {
                        newTemplate.setGlobalContent(content);
                    } else {
                        newTemplate.setInterfaceContent(content);
                    }

                    SwitchInfoActivity infoActivity = (SwitchInfoActivity) getActivity();
                    CiscoBaseActivity parent = infoActivity.getParentActivity();
                    // send message to add the new template
                    parent.sendMessage(MessageType.TYPE_ADD_TEMPLATE, newTemplate);

                    closeTemplate();
                }
            }
        });
        RadioGroup templateRadioGroup = (RadioGroup) rootView
                .findViewById(R.id.template_radio_group);
        // Global is preselected each time the panel opens.
        templateRadioGroup.check(R.id.global_template);
    }

    /**
     * Clearing both fields also fires the watcher, which disables the create button before the
     * panel is hidden.
     */
    private void closeTemplate() {
        Utils.hideKeyboard(getActivity());
        contentEditView.setText("");
        nameEditView.setText("");
        rootView.findViewById(R.id.create_template_view).setVisibility(View.GONE);
    }

    /**
     * Expects message to be an ArrayList of Template. It pairs that list with the connected
     * switch's endpoints in a new adapter, passing this fragment as its delete listener.
     */
    public void setData(Object message) {

        @SuppressWarnings("unchecked")
        ArrayList<Template> templateArrayList = (ArrayList<Template>) message;
        // Reads the controller of SwitchInfoActivity itself here, not that of its parent activity.
        List<EndPoint> list = ((SwitchInfoActivity) getActivity()).mMessageController
                .getConnectedSwitch().getEndpointList();
        templateListAdapter = new TemplateListAdapter(getActivity(), list, templateArrayList, this);
        ListView interfaceTemplateList = (ListView) rootView
                .findViewById(R.id.template_list_view);
        interfaceTemplateList.setAdapter(templateListAdapter);

    }

    /**
     * Get, add and delete replies all carry the complete template list, so one path redraws the
     * list for all three. An apply reply shows a success alert instead.
     */
    public void onMessageReceived(MessageType type, Object message) {

        switch (type) {

            case TYPE_GET_ALL_TEMPLATES:
            case TYPE_ADD_TEMPLATE:
            case TYPE_DELETE_TEMPLATE:
            {
                setData(message);
                break;
            }
            case TYPE_APPLY_TEMPLATE:
            {
                try {				
					SuccessDialogCallbacks callbacks = new SuccessDialogCallbacks();
					// Only an OK button is shown; the two zero ids mean there are no negative or
					// neutral buttons.
					Utils.createAndShowAlert(getActivity(), null,
							getString(R.string.success),
							getString(R.string.success_msg),
							R.string.ok_button, 0, 0, callbacks, null, null);
				}
				catch (NullPointerException e) {
					System.out.print("TemplateFragment()" + e.getMessage());
				}                
                break;
            }
            default:
                break;
        }

    }

    /**
     * Takes no action when OK is pressed.
     */
    private class SuccessDialogCallbacks implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ;
        }

    }

    /**
     * Sends through the host activity cast straight to CiscoBaseActivity, unlike the other
     * senders, which go through getParentActivity.
     */
    @Override
    public void onTemplateSaved(Template template) {

        ((CiscoBaseActivity)getActivity()).sendMessage(MessageType.TYPE_ADD_TEMPLATE, template);
    }

    /**
     * The same callbacks object serves both Yes and No; DialogInterfaceCallbacks deletes only on
     * the positive button.
     */
    @Override
    public void onTemplateDeleteIconClicked(final Template template) {

        DialogInterfaceCallbacks callbacks = new DialogInterfaceCallbacks(template);
        Utils.createAndShowAlert(getActivity(), null, getString(R.string.title_delete_template),
                getString(R.string.delete_template_msg, template.getName()),
                R.string.yes_button, R.string.no_button, 0, callbacks, callbacks, null);
    }

    private class DialogInterfaceCallbacks implements DialogInterface.OnClickListener {
        private Template mTemplate;

        public DialogInterfaceCallbacks(Template template) {
            mTemplate = template;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The adapter's selection is cleared before the delete request goes out.
                templateListAdapter.clearSelection();
                SwitchInfoActivity infoActivity = (SwitchInfoActivity) getActivity();
                CiscoBaseActivity parent = infoActivity.getParentActivity();
                parent.sendMessage(MessageType.TYPE_DELETE_TEMPLATE, mTemplate);
            }
        }
    }

    /**
     * One instance watches both fields, and any edit re-checks both of them.
     */
    private class TemplateTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: name "  " and content "x" trim to lengths 0 and 1, so the button stays
            // disabled.
            if ((nameEditView.getText().toString().trim().length() > 0)
                    && (contentEditView.getText().toString().trim().length() > 0)) {
                createTemplate.setEnabled(true);
            } else {
                createTemplate.setEnabled(false);
            }

        }

    }

	public void onMessageFailed(MessageType type, MessageStatus status, String errorMessage) {
		Config.debug(TAG, "onMessageFailed" + " type: " + type + ", status: " + status + ", error: "
				+ errorMessage);
		// The error text from the failed message is inserted into the localized template-failure
		// string.
		String errorText = getString(R.string.error_template_failed, errorMessage);
		Utils.showErrorAlert(getActivity(), errorText);
	}
}
