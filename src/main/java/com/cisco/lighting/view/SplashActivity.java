/*
 * Shows the splash layout for three seconds and then opens the next screen chosen from the stored
 * mode. Day-0 mode goes to ProjectActivity, day-N mode to NServerLoginActivity, and any other mode
 * to TourActivity on first use or ProjectActivity afterwards. The wait is a delayed message on a
 * Handler created in onCreate; the background thread only posts that message. onDestroy removes
 * the pending message so navigation cannot fire after the splash is gone.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.day_n.view.NServerLoginActivity;
import com.cisco.lighting.utils.Utils;

public class SplashActivity extends CiscoBaseActivity {
    /**
     * Delay in milliseconds: 3000 ms is 3 seconds.
     */
    private static final int DELAY = 3000;
    /**
     * Built in onCreate with the current thread's looper, so handleMessage runs on the UI thread
     * even though a worker thread posts to it.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Dropping the fullscreen flag and forcing non-fullscreen keeps the status bar visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean bRetVal = true;
                // A null message returns false; any non-null message returns true, but only what
                // == 0 navigates.
                if(msg != null) {
                    if(msg.what == 0) {
                        Intent intent = null;
                        // MODE_NONE is passed as the second argument; any result other than the
                        // two day modes falls to the default branch.
                        int mode = Utils.getMode(SplashActivity.this, ModeActivity.MODE_NONE);
                        switch (mode) {
                            case ModeActivity.MODE_DAY0:
                                intent = new Intent(SplashActivity.this, ProjectActivity.class);
                                break;
                            case ModeActivity.MODE_DAYN:
                                intent = new Intent(SplashActivity.this, NServerLoginActivity.class);
                                break;
                            default:
                                boolean isFirstUse = Utils.isFirstUse(SplashActivity.this);
                                intent = new Intent(SplashActivity.this, isFirstUse ? TourActivity.class : ProjectActivity.class);
                                break;
                        }

                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back does not
                        // return to it.
                        finish();
                    }
                } else {
                    bRetVal = false;
                }

                return bRetVal;
            }
        });


        // The thread only schedules message 0 after DELAY and then ends.
        Thread splashThread = new Thread(mSplashRunnable);
        splashThread.start();
    }

    private Runnable mSplashRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(0, DELAY);
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onMessageReceived(MessageType messageType, Object respObj) {
        // Currently not getting used.
    }

    @Override
    protected void showProgress(MessageType messageType) {
        // Currently not getting used.
    }

    @Override
    protected void hideProgress() {
        // Currently not getting used.
    }

    @Override
    protected void onPressedErrorDialog(MessageStatus statusCode, DialogInterface dialog, int which) {
        // Any error dialog button closes the splash.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mHandler != null) {
            // Dropping the pending message stops a delayed navigation from starting another screen
            // after destroy.
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }
}
