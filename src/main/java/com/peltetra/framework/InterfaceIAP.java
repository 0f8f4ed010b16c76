package com.peltetra.framework;

import java.util.Hashtable;

/** A payment plugin as the RSDK layer drives it. */
public interface InterfaceIAP {
    String getOrderId();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void payForProduct(Hashtable<String, String> productInfo);

    void setDebugMode(boolean debug);
}
