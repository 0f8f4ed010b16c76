/*
 * Singleton registry of analytics plugins that sends a named event with its data to the plugin
 * picked by id.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceAnalytics;

import java.util.Map;

/** The analytics plugins. */
public class RSDKAnalytics extends PluginRegistry<InterfaceAnalytics> {

    private static final RSDKAnalytics INSTANCE = new RSDKAnalytics();

    private RSDKAnalytics() {
        super(InterfaceAnalytics.class);
    }

    public static RSDKAnalytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String pluginId, String event, Map<String, String> data) {
        // An unknown or empty id drops the event silently; null keys and values are removed from
        // data before the plugin gets it.
        InterfaceAnalytics plugin = plugin(pluginId);
        if (plugin != null) {
            plugin.logEvent(event, toHashtable(data));
        }
    }
}
