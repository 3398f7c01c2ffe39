/*
 * Builds email intents and hands them to the system chooser. sendMail composes one message with an
 * optional single attachment, and its body text depends on isReport. sendConfigMail attaches a
 * list of files with ACTION_SEND_MULTIPLE. Both put the project name and a timestamp into the
 * subject from string resources. Both catch every Throwable and only log it, so a caller gets no
 * sign that launching failed.
 */
package com.cisco.lighting.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * Utility class for Email related activity
 */
public class EmailUtility {

    public static final String APPLICATION_TYPE_PDF = "application/pdf";
    public static final String APPLICATION_TYPE_TXT = "text/plain";
    /**
     * Title shown on the app chooser opened by both methods.
     */
    public static final String EMAIL_CHOOSER = "Choose option...";
    private static final String TAG = "EmailUtility - ";


    /**
     * Send an snapshot of report by email.
     *
     * @param fileUri  Uri. Pass null if there is no file to attach
     * @param emailIds array of mail Ids.
     */
    public static void sendMail(Context context, Uri fileUri, String[] emailIds, String projectName,
                                String delimitedSwitchNames, boolean isReport) {
        try {
            // Pattern gives the abbreviated month, day, year and 12-hour time with seconds and
            // AM/PM, joined by underscores so it reads as one token in the subject.
            final String timeStamp = Utils.getDate(System.currentTimeMillis(), "MMM_dd_yyyy_hhmmss_a");
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // With ACTION_SENDTO the "mailto:" data limits the chooser to email apps; the
            // recipients go in EXTRA_EMAIL rather than in the URI.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailIds);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject, projectName, timeStamp));
            // The snapshot body is built first and replaced when isReport is true, so
            // delimitedSwitchNames only appears in snapshot mails.
            String emailBody =context.getResources().getString(R.string.email_body) +  context.getString(R.string.snapshot_email_body,
                    delimitedSwitchNames, projectName);
            if (isReport) {
             emailBody   =context.getResources().getString(R.string.email_body) +  context.getString(R.string.report_email_body,
                    projectName);
            }
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            // With a null Uri the mail is sent with no attachment.
            if (fileUri != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity; the
            // flag is set on both the inner intent and the chooser.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent chooserIntent = Intent.createChooser(emailIntent, EMAIL_CHOOSER);
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        } catch (Throwable throwable) {
            Config.error(TAG, "Error in sending email.", throwable);
        }
    }


  /**
     * Send configuration files by email.
     *
     * @param fileUri  list of Uri. Pass null if there is no file to attach
     * @param emailIds array of mail Ids.
     */
    public static void sendConfigMail(Context context, ArrayList<Uri> fileUri, String[] emailIds, String projectName) {
        try {
            final String timeStamp = Utils.getDate(System.currentTimeMillis(), "MMM_dd_yyyy_hhmmss_a");
            // ACTION_SEND_MULTIPLE needs a MIME type, here plain text, and takes its attachments
            // as a list of Uris.
            final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType(APPLICATION_TYPE_TXT);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailIds);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_config_subject, projectName, timeStamp));
            String emailBody =context.getResources().getString(R.string.email_body) +  context.getString(R.string.email_config_body);
            ArrayList<String> emailTextList = new ArrayList<String>();
            emailTextList.add(emailBody);
            // For a multiple send the body is given as a one-element string list to go alongside
            // the list of streams.
            emailIntent.putStringArrayListExtra(Intent.EXTRA_TEXT, emailTextList);
            if (fileUri != null) {
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
            }
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent chooserIntent = Intent.createChooser(emailIntent, EMAIL_CHOOSER);
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        } catch (Throwable throwable) {
            Config.error(TAG, "Error in sending email.", throwable);
        }
    }
}
