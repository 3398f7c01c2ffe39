/*
 * Lists stored projects and lets the user create one or open one, then starts DeviceListActivity.
 * onResume asks for the project list with sendMessage, and the TYPE_GET_PROJECT_LIST reply in
 * onMessageReceived builds the list and wires its click handlers. Creating or picking a project
 * sends TYPE_SELECT_PROJECT and records in Day0StaticDataUtil whether it is new (the project) or
 * existing (null); that reply opens the next screen. Long-pressing a row selects it for deletion,
 * and back clears that selection before offering to exit.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.ProjectListAdapter;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.utils.Day0StaticDataUtil;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * Activity class to handle project call back
 * 
 * 
 */
public class ProjectActivity extends CiscoBaseActivity implements ProjectListAdapter.OnDeleteListener {

	/**
	 * Rebuilt each time the project list reply arrives and null before that, which onBackPressed
	 * checks.
	 */
	private ProjectListAdapter adapter;
	private EditText newProjectName;
	private Button createProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_create_project);
		setContentView(R.layout.activity_project_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		SwitchTextWatcher textWatcher = new SwitchTextWatcher();
		newProjectName = (EditText) findViewById(R.id.project_name);
		newProjectName.addTextChangedListener(textWatcher);

		createProject = (Button) findViewById(R.id.project_create_btn);
		// Starts disabled; SwitchTextWatcher enables it once the focused name field has text.
		createProject.setEnabled(false);
		createProject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a name of only spaces counts as empty and shows the alert instead of
				// creating a project.
				String projectName = newProjectName.getText().toString().trim();
				if (TextUtils.isEmpty(projectName)) {
					Utils.createAndShowAlert(ProjectActivity.this, null,
							getString(R.string.alert_title),
							getString(R.string.msg_enter_project_name), 0, 0,
							R.string.ok_button, null, null,
							new DialogInterfaceCallbacks());
				} else {
					Project project = new Project();
					project.setProjectName(projectName);
					sendMessage(MessageType.TYPE_SELECT_PROJECT, project);
					// A non-null value marks the choice as a newly created project; the list
					// handlers below store null for existing ones.
					Day0StaticDataUtil.getInstance().setNewProject(project);
					findViewById(R.id.project_empty_view).setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clear the text box
		((EditText) findViewById(R.id.project_name)).setText("");

		// Each resume rebuilds the list from a fresh reply; clearing the box above also fires
		// SwitchTextWatcher with empty text, which disables the create button.
		sendMessage(MessageType.TYPE_GET_PROJECT_LIST);
	}

	/**
	 * Replaces the adapter on every reply, so delete and back handling act on the current rows.
	 */
	private void createProjectList(final ArrayList<Project> projectList) {
		ListView projectListView = (ListView) findViewById(R.id.project_list_view);

		adapter = new ProjectListAdapter(ProjectActivity.this,
				R.layout.layout_project_list_item, projectList, this);

		projectListView.setAdapter(adapter);

		// Hide project list header and show sad face
		if (projectList == null || projectList.size() == 0) {
			// Only hidden here; the label is shown again when a TYPE_SELECT_PROJECT reply arrives.
			findViewById(R.id.select_project_label).setVisibility(View.GONE);
			findViewById(R.id.project_empty_view).setVisibility(View.VISIBLE);
		}

		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (projectList != null) {
					// The position indexes the same list given to the adapter, so each row maps
					// straight to its project.
					Project selectedProject = projectList.get(position);
					sendMessage(MessageType.TYPE_SELECT_PROJECT, selectedProject);
					Day0StaticDataUtil.getInstance().setNewProject(null);
				}
			}
		});

		projectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the row's click handler does not also
				// open the project.
				adapter.updateSelectedPosition(position);
				Day0StaticDataUtil.getInstance().setNewProject(null);
				return true;
			}
		});
	}

	@Override
	protected void onMessageReceived(MessageType messageType, Object object) {
		switch (messageType) {
		case TYPE_GET_PROJECT_LIST:
			// A null payload still reaches createProjectList, which then shows the empty view.
			ArrayList<Project> projectList = (ArrayList<Project>) object;
			createProjectList(projectList);
			break;

		case TYPE_SELECT_PROJECT:
			goToNextActivity();
			findViewById(R.id.select_project_label).setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDeleteIconClicked(int position) {
		DialogInterfaceCallbacks deleteDialogCallbacks = new DialogInterfaceCallbacks();
		Utils.createAndShowAlert(ProjectActivity.this, null,
				getString(R.string.title_delete_project),
				getString(R.string.delete_project_msg, adapter.getProjectName()),
				R.string.yes_button, R.string.no_button, 0,
				deleteDialogCallbacks, deleteDialogCallbacks, null);
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	private void goToNextActivity() {
		Intent iMainActivity = new Intent(ProjectActivity.this, DeviceListActivity.class);
		startActivity(iMainActivity);
	}

	@Override
	public void onBackPressed() {
		// With a row selected, back only clears the selection; otherwise an exit confirmation is
		// shown.
		if ((adapter != null) && adapter.isAnyItemSelected()) {
			adapter.clearSelection();
		} else {
			Utils.createAndShowAlert(this, null,
					getResources().getString(R.string.alert_title),
					getResources().getString(R.string.app_exit_msg),
					R.string.yes_button,
					R.string.no_button, 0,
					new ExitDialogOnCLickListener(),
					new ExitDialogOnCLickListener(),
					null);
		}
	}

	/**
	 * Enables create only while the name field has focus and text. For example, typing the 12th
	 * character shows the max-length toast, and each further change shows it again while the
	 * length stays at 12 or more.
	 */
	private class SwitchTextWatcher implements TextWatcher {


		@Override
		public void afterTextChanged(Editable s) {
			if (newProjectName.hasFocus()
					&& s.length() > 0) {
				createProject.setEnabled(true);
				if(s.length() >= 12){
					Toast.makeText(ProjectActivity.this, getString(R.string.project_name_max_count), Toast.LENGTH_SHORT).show();
				}
			} else {
				createProject.setEnabled(false);
			}
		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}


	/**
	 * The positive button wraps the adapter's selected project in a one-item list and sends it for
	 * deletion; other buttons do nothing.
	 */
	private class DialogInterfaceCallbacks implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				ArrayList<Project> projectList = new ArrayList<Project>();
				projectList.add(adapter.getProject(adapter.getSelectedPosition()));
				sendMessage(MessageType.TYPE_DELETE_PROJECTS, projectList);
			}
		}
	}
	
	/**
	 * Yes calls finishAffinity, closing this activity and those below it in the task; any other
	 * button just dismisses the dialog.
	 */
	class ExitDialogOnCLickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == DialogInterface.BUTTON_POSITIVE) {
            	 getActivity().finishAffinity();
				
            } else
                dialog.dismiss();
        }
    }
}
