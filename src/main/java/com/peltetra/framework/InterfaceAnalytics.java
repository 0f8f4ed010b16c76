/*
 * Contract an analytics plugin implements: events are logged by name, optionally with string
 * parameters, and a timed event is bracketed by begin and end calls that use the same event name.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/** An analytics plugin as the RSDK layer drives it. */
public interface InterfaceAnalytics {
    void logError(String errorId, String message);

    void logEvent(String event);

    void logEvent(String event, Hashtable<String, String> params);

    void logTimedEventBegin(String event);

    void logTimedEventEnd(String event);

    void startSession();

    void stopSession();

    void setSessionContinueMillis(int milliseconds);

    void setCaptureUncaughtException(boolean enabled);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}
