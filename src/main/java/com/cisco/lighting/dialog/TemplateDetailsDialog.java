/*
 * Shows a title-less dialog with a transparent window background that holds a title and an
 * editable details field, and hands the edited text back through a callback when saved. The
 * constructor builds the whole UI and registers the dialog itself as the click handler of both
 * buttons.
 */
package com.cisco.lighting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.lighting.R;

public class TemplateDetailsDialog extends Dialog implements android.view.View.OnClickListener {

    private EditText templateDetails;
    private TemplateDetailsDialogClickLister mListener;

    public interface TemplateDetailsDialogClickLister {
        public void onClickOk(String templateDetails);
    }

    public TemplateDetailsDialog(TemplateDetailsDialogClickLister clickLister, Context context, String title, String details) {
        super(context);
        mListener = clickLister;
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_template_details);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView templateTitile = (TextView) findViewById(R.id.template_details_title);
        templateTitile.setText(title);

        templateDetails = (EditText) findViewById(R.id.template_details);
        templateDetails.setText(details);

        findViewById(R.id.template_details_cancel).setOnClickListener(TemplateDetailsDialog.this);
        findViewById(R.id.template_details_save).setOnClickListener(TemplateDetailsDialog.this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android .view.View)
     */
    @Override
    public void onClick(View v) {
        // Cancel only dismisses, with no callback; save dismisses first and then passes the
        // field's current text to the listener.
        int id = v.getId();
        switch (id) {
        case R.id.template_details_cancel:
            TemplateDetailsDialog.this.dismiss();
            break;
        case R.id.template_details_save:
            TemplateDetailsDialog.this.dismiss();
            mListener.onClickOk(templateDetails.getText().toString());
            break;
        default:
            break;
        }
    }

}
