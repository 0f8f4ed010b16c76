/*
 * Singleton registry of share plugins; a share goes to the plugin named by id or, without an id,
 * to the first one created.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceShare;

import java.util.Map;

/** The share plugins. */
public class RSDKShare extends PluginRegistry<InterfaceShare> {

    private static final RSDKShare INSTANCE = new RSDKShare();

    private RSDKShare() {
        super(InterfaceShare.class);
    }

    public static RSDKShare getInstance() {
        return INSTANCE;
    }

    public void share(String pluginId, Map<String, String> info) {
        share(plugin(pluginId), info);
    }

    public void share(Map<String, String> info) {
        share(firstPlugin(), info);
    }

    private void share(InterfaceShare plugin, Map<String, String> info) {
        // A missing plugin drops the share silently; info loses its null keys and values before
        // the plugin gets it.
        if (plugin != null) {
            plugin.share(toHashtable(info));
        }
    }
}
