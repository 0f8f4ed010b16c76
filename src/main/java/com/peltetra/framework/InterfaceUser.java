package com.peltetra.framework;

/** A user (login) plugin as the RSDK layer drives it. */
public interface InterfaceUser {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String functionName);

    void login();

    String getLoginUserType();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    void setGameUserInfo(GameUserInfo gameUserInfo);

    void setDebugMode(boolean debug);
}
