/*
 * A title-less dialog that shows a config file's name as its heading and a supplied details text
 * in a scrolling view, with apply and cancel buttons. Cancel only dismisses. Apply passes the file
 * given at construction to the listener and leaves the dialog open, so the listener decides when
 * it closes.
 */
package com.cisco.lighting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.ConfigFile;

/**
 * Dialog displayed for config file details
 *
 */
public class ConfigDetailsDialog extends Dialog implements View.OnClickListener {

    /**
     * Select interface click lister.
     */
    public static interface SelectDialogClickLister {
        public void onClickOk(ConfigFile file);
    }

    private SelectDialogClickLister mListener;

    private ConfigFile mFile;

    /**
     * All setup happens here. file must be non-null because its name is read at once, and listener
     * is called on apply.
     */
    public ConfigDetailsDialog(Context con, ConfigFile file, String details, SelectDialogClickLister listener) {
        super(con);
        mFile = file;
        mListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_config_details);
        // Color 0 is fully transparent in ARGB, so only the layout's own background shows around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ((TextView) findViewById(R.id.config_details_title)).setText(file.getFileName());

        TextView detailView = (TextView) findViewById(R.id.config_details);
        detailView.setText(details);
        // The movement method lets a long details text scroll inside the TextView itself.
        detailView.setMovementMethod(new ScrollingMovementMethod());

        findViewById(R.id.config_details_apply).setOnClickListener(this);
        findViewById(R.id.config_details_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.config_details_cancel:
                dismiss();
                break;
            case R.id.config_details_apply:
                mListener.onClickOk(mFile);
                break;
        }
    }
}
