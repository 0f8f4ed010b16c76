package com.peltetra.framework.controller;

/** Activity events that arrived before init succeeded and are replayed once it does. */
public class RSDKStatus {
    public static boolean isNeedCallStart;
    public static boolean isNeedCallResume;
}
