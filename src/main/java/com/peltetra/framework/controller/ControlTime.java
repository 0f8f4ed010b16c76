package com.peltetra.framework.controller;

import android.os.SystemClock;

/**
 * Throttle for login and pay: getCallbackState marks a call, and getCurrentState is true while
 * the last mark is less than INTERVAL_MS old.
 */
public class ControlTime {

    private static final long INTERVAL_MS = 1500;
    private static final ControlTime INSTANCE = new ControlTime();

    private long mLastCall = -INTERVAL_MS;

    private ControlTime() {
    }

    public static ControlTime getInstance() {
        return INSTANCE;
    }

    public synchronized boolean getCurrentState() {
        return SystemClock.elapsedRealtime() - mLastCall < INTERVAL_MS;
    }

    /** Marks a call now; returns the state from before the mark. */
    public synchronized boolean getCallbackState() {
        boolean state = getCurrentState();
        mLastCall = SystemClock.elapsedRealtime();
        return state;
    }
}
