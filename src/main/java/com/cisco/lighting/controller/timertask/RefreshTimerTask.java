/*
 * Runs a one-shot refresh callback on an Android Handler after a delay chosen from a static table
 * of durations. start stores the handler, cancels any pending post of this task and posts it
 * again, so repeated starts restart the countdown instead of stacking. stop cancels the post and
 * drops the callback, so a late run does nothing. run never reposts, so each further refresh needs
 * another start.
 */
package com.cisco.lighting.controller.timertask;

import android.os.Handler;

public class RefreshTimerTask implements Runnable {
    private RefreshCallback mRefreshCallback;
    private Handler handler;

    public final static int[] TIMER_DURATIONS = new int[]{30 * 1000, 60 * 1000, 2 * 60 * 1000, 3 * 60 * 1000, 4 * 60 * 1000};
    public final static int DEFAULT_SCHEDULE_TIME_INDEX = 4; // default is 4 minute
    /**
     * Static and mutable, so every instance uses the same index into TIMER_DURATIONS; the default
     * of 4 gives 4 * 60 * 1000 = 240000 ms.
     */
    public static int _currentIndex = DEFAULT_SCHEDULE_TIME_INDEX;

    public RefreshTimerTask(RefreshCallback refreshCallback) {
        this.mRefreshCallback = refreshCallback;
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        mRefreshCallback = null;
    }

    public void start(Handler handler) {
        if (handler != null) {
            this.handler = handler;
            handler.removeCallbacks(this);
            handler.postDelayed(this, TIMER_DURATIONS[_currentIndex]);
        }
    }

    @Override
    public void run() {
        if (mRefreshCallback != null) mRefreshCallback.onRefresh();
    }

    public interface RefreshCallback {
        void onRefresh();
    }
}
