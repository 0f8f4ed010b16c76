/*
 * Singleton registry of push plugins with no per-plugin addressing: each call loops over a copy of
 * all plugins in creation order.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfacePush;

import java.util.ArrayList;

/** The push plugins; each call goes to every one of them. */
public class RSDKPush extends PluginRegistry<InterfacePush> {

    private static final RSDKPush INSTANCE = new RSDKPush();

    private RSDKPush() {
        super(InterfacePush.class);
    }

    public static RSDKPush getInstance() {
        return INSTANCE;
    }

    public void startPush() {
        // With no plugins nothing happens; an exception from one plugin leaves the later ones
        // uncalled, and the same holds for the other loops below.
        for (InterfacePush p : plugins()) p.startPush();
    }

    public void closePush() {
        for (InterfacePush p : plugins()) p.closePush();
    }

    public void setAlias(String alias) {
        for (InterfacePush p : plugins()) p.setAlias(alias);
    }

    public void delAlias(String alias) {
        for (InterfacePush p : plugins()) p.delAlias(alias);
    }

    public void setTags(ArrayList<String> tags) {
        for (InterfacePush p : plugins()) p.setTags(tags);
    }

    public void delTags(ArrayList<String> tags) {
        for (InterfacePush p : plugins()) p.delTags(tags);
    }
}
