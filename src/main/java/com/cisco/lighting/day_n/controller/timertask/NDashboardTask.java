/*
 * Periodically calls a listener back on the Timer's own background thread, passing the tag given
 * to the constructor. start picks the period from its argument (power 30 s, campus 5 min, anything
 * else 1 min) and schedules this task on a fresh Timer. stop cancels both the Timer and the task.
 */
package com.cisco.lighting.day_n.controller.timertask;

import java.util.Timer;
import java.util.TimerTask;

public class NDashboardTask extends TimerTask {

    public static final int REFRESH_INT = 101;
    public static final int REFRESH_CAMPUS = 102;
    public static final int REFRESH_POWER = 103;

    public static final int DELAY_INT = 1000 * 60;
    public static final int DELAY_CAMPUS = 1000 * 60 * 5;
    public static final int DELAY_POWER = 1000 * 30;

    private Timer mTimer = new Timer();
    private NTimerCallback mTimerCallback;
    private int mTag;

    public interface NTimerCallback {
        void onTimer(int refreshTag);
    }

    public NDashboardTask(NTimerCallback timerCallback, int tag) {
        this.mTimerCallback = timerCallback;
        this.mTag = tag;
    }

    /**
     * The tag here only chooses the period; onTimer still receives mTag. For example,
     * start(REFRESH_POWER) runs the first callback after 30000 ms and then every 30000 ms.
     */
    public void start(int tag) {
        long delay = DELAY_INT;
        if (tag == REFRESH_POWER)
            delay = DELAY_POWER;
        else if (tag == REFRESH_CAMPUS)
            delay = DELAY_CAMPUS;
        mTimer = new Timer();
        // A TimerTask can be scheduled only once, so start may be called once per instance; after
        // stop, build a new instance.
        mTimer.schedule(this, delay, delay);
    }

    public void start() {
        start(REFRESH_INT);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        this.cancel();
    }

    @Override
    public void run() {
        mTimerCallback.onTimer(mTag);
    }
}
