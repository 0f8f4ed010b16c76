/*
 * Singleton registry of social plugins: invites go to a plugin by id or to the first one, and
 * custom calls always go to the first.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.Map;

/** The social plugins. */
public class RSDKSocial extends PluginRegistry<InterfaceSocial> {

    private static final RSDKSocial INSTANCE = new RSDKSocial();

    private RSDKSocial() {
        super(InterfaceSocial.class);
    }

    public static RSDKSocial getInstance() {
        return INSTANCE;
    }

    public void inviteFriend(Map<String, String> params) {
        invite(firstPlugin(), params);
    }

    public void inviteFriend(String pluginId, Map<String, String> params) {
        invite(plugin(pluginId), params);
    }

    private void invite(InterfaceSocial plugin, Map<String, String> params) {
        if (plugin != null) {
            // Unlike share and pay, params is passed as given, without the Hashtable copy that
            // drops nulls.
            plugin.inviteFriend(params);
        }
    }

    /** A custom call on the first social plugin. */
    public void callFunction(String function, RSDKParam param) {
        // Whatever the called method returns is discarded.
        invoke(firstPlugin(), function, param);
    }
}
