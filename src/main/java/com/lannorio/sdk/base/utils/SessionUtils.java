package com.lannorio.sdk.base.utils;

public class SessionUtils {

    /** The game has taken the new account: the next login screen is a plain login again. */
    public static void onGameReloaded() {
        SdkState.operation = "1";
    }
}
