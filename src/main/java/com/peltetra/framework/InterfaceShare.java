package com.peltetra.framework;

import java.util.Hashtable;

/** A share plugin as the RSDK layer drives it. */
public interface InterfaceShare {
    void share(Hashtable<String, String> shareInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}
