package com.lannorio.sdk.base.utils;

import android.content.Context;

import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.base.entity.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of the OASIS SDK shared by OASISPlatform, its screens and AccountService.
 */
public class SdkState {
    /** The account server's last answer; never null. */
    public static UserInfo accountInfo = new UserInfo();
    /** The game's callbacks (OASISPlatform.setOASISPlatformInterfaceImpl). */
    public static OASISPlatformInterface listener;
    /** The signed-in account, null until a login succeeds. */
    public static UserInfo userInfo;
    /** What the login screen was opened for: "1" login, "2" account switch. */
    public static String operation = "1";
    public static Context context;
    public static OASISPlatformConstant.Language language = OASISPlatformConstant.Language.EN;
    /** The game role (OASISPlatform.setUserInfo), sent with the account pages. */
    public static final Map<String, String> role = new LinkedHashMap<String, String>();
}
