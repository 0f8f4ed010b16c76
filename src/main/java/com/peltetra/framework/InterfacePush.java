package com.peltetra.framework;

import java.util.ArrayList;

/** A push plugin as the RSDK layer drives it. */
public interface InterfacePush {
    void startPush();

    void closePush();

    void setAlias(String alias);

    void delAlias(String alias);

    void setTags(ArrayList<String> tags);

    void delTags(ArrayList<String> tags);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}
