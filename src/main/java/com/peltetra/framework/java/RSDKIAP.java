package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceIAP;

import java.util.Map;

/** The payment plugins. */
public class RSDKIAP extends PluginRegistry<InterfaceIAP> {

    private static final RSDKIAP INSTANCE = new RSDKIAP();

    private RSDKIAP() {
        super(InterfaceIAP.class);
    }

    public static RSDKIAP getInstance() {
        return INSTANCE;
    }

    public void payForProduct(String pluginId, Map<String, String> info) {
        pay(plugin(pluginId), info);
    }

    public void payForProduct(Map<String, String> info) {
        pay(firstPlugin(), info);
    }

    /** A new payment starts: results kept from an earlier one are not handed to it. */
    public void resetPayState() {
        clearPending();
    }

    private void pay(InterfaceIAP plugin, Map<String, String> info) {
        if (plugin != null) {
            plugin.payForProduct(toHashtable(info));
        }
    }
}
