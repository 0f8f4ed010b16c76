/*
 * Static bridge for user plugins. Action and custom function results go to the RSDKUser singleton.
 * An SDK login is built by getAccessTokenInfo, sent by getAccessToken, and its reply parsed by
 * handlerLoginDataFromServer, which is the order DebugWrapper follows. Custom data and login
 * server settings live in static fields whose setters turn null into "".
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.java.RSDKUser;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * User plugins' side of the RSDK layer: results to RSDKUser, and the RSDK login server (access
 * token for an SDK login).
 */
public final class UserWrapper {

    private static String sLoginServerId = "";
    private static String sLoginServerIP = "";
    /**
     * Used only as the fallback custom_data when a login request brings none.
     */
    private static String sCustomData = "";

    private UserWrapper() {
    }

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        RSDKUser.getInstance().onResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceUser adapter, String function, String msg) {
        RSDKUser.getInstance().onCustomFunctionResult(function, msg);
    }

    public static void setCustomData(String customData) {
        sCustomData = customData == null ? "" : customData;
    }

    public static void setLoginServer(String serverId, String serverIP) {
        // Stored for the getters below; getAccessTokenInfo does not put them into the request.
        sLoginServerId = serverId == null ? "" : serverId;
        sLoginServerIP = serverIP == null ? "" : serverIP;
    }

    public static String getLoginServerId() {
        return sLoginServerId;
    }

    public static String getLoginServerIP() {
        return sLoginServerIP;
    }

    /**
     * The login request for an SDK login; custom_data falls back to the game's login custom data
     * and server_url is the channel's login server.
     */
    public static Hashtable<String, String> getAccessTokenInfo(String sdkServerName, String token,
            String refreshToken, String pid, String nickname, String userType, String customData,
            String loginTime, String sign, String platformSdkData, String ext1, String ext2, String ext3) {
        String[] keys = {"sdk_server_name", "token", "refresh_token", "pid", "nickname", "user_type",
                "custom_data", "login_time", "sign", "platform_sdk_data", "ext1", "ext2", "ext3"};
        // Example: a customData of null or "" takes the value stored by setCustomData, while "abc"
        // is sent as is.
        String[] values = {sdkServerName, token, refreshToken, pid, nickname, userType,
                (customData == null || customData.isEmpty()) ? sCustomData : customData,
                loginTime, sign, platformSdkData, ext1, ext2, ext3};
        Hashtable<String, String> table = Wrapper.requestData(keys, values);
        // Added after requestData, so the table also carries channel_id and app_key; server_url is
        // "" when the channel file lacks login_server_url.
        table.put("server_url", Wrapper.getConfigValue("login_server_url"));
        return table;
    }

    public static void getAccessToken(Context context, Hashtable<String, String> table, SdkHttpListener listener) {
        WrapperUtil.getAccessToken(context, table, listener);
    }

    /** The server's rsdk_ret when status is "ok", else null. */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject ret = json.optJSONObject("rsdk_ret");
            // Both checks must pass: a status of "ok" with no rsdk_ret object still fails.
            if (!"ok".equals(json.optString("status")) || ret == null) {
                return null;
            }
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            // optString returns "" for absent keys, so every parsed field is non-null.
            info.pid = ret.optString("pid");
            info.pid_prefix = ret.optString("pid_prefix");
            info.user_type = ret.optString("user_type");
            info.nickname = ret.optString("nickname");
            info.third_userid = ret.optString("third_userid");
            info.custom_data = ret.optString("custom_data");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
