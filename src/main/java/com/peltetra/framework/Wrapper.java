package com.peltetra.framework;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The loaded channel file (assets/rsdk/&lt;channel&gt;.json) and the app key, read by plugins and
 * the RSDK layer.
 */
public final class Wrapper {

    private static JSONObject sConfig = new JSONObject();
    private static final Hashtable<String, String> sDeveloperInfo = new Hashtable<>();
    private static boolean sDebugMode;
    private static String sAppKey = "";

    private Wrapper() {
    }

    public static void init(JSONObject config, String appKey) {
        sConfig = config;
        sAppKey = appKey;
        sDeveloperInfo.clear();
        JSONObject info = config.optJSONObject("developer_info");
        if (info != null) {
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sDeveloperInfo.put(key, info.optString(key));
            }
        }
        if (config.optBoolean("debug")) {
            sDebugMode = true;
        }
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static String getChannelId() {
        return sConfig.optString("channel_id");
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /**
     * A request to an RSDK server: each key with its value at the same index (null sent as ""),
     * then channel_id and app_key.
     */
    public static Hashtable<String, String> requestData(String[] keys, String[] values) {
        Hashtable<String, String> table = new Hashtable<>();
        for (int i = 0; i < keys.length; i++) {
            table.put(keys[i], values[i] == null ? "" : values[i]);
        }
        table.put("channel_id", getChannelId());
        table.put("app_key", getAppKey());
        return table;
    }

    /** A top-level string of the channel file ("" when absent), e.g. login_server_url. */
    public static String getConfigValue(String key) {
        return sConfig.optString(key);
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /** The order URL given for one SDK server under sdk_params ("" when absent). */
    public static String getSDKParm_r_order_url(String sdkServerName) {
        JSONObject params = sConfig.optJSONObject("sdk_params");
        JSONObject server = params == null ? null : params.optJSONObject(sdkServerName);
        return server == null ? "" : server.optString("r_order_url");
    }

    public static String getChannelParm_r_sub_app_id(String defaultValue) {
        JSONObject params = sConfig.optJSONObject("channel_params");
        String value = params == null ? "" : params.optString("r_sub_app_id");
        return value.isEmpty() ? defaultValue : value;
    }
}
