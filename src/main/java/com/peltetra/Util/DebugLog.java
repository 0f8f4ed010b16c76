package com.peltetra.Util;

/**
 * One entry for the debug-log server: the SDK call, its error ("" when none) and its data.
 */
public class DebugLog {

    public final String action;
    public final String error;
    public final String data;
    public final long time;

    public DebugLog(String action, String error, String data) {
        this.action = action;
        this.error = error;
        this.data = data;
        this.time = System.currentTimeMillis();
    }
}
