package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/** A social plugin as the RSDK layer drives it. */
public interface InterfaceSocial {
    Vector<Map<String, String>> getFriends(Map<String, String> params);

    String inviteFriend(Map<String, String> params);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}
