package com.peltetra.Util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ptcommon.utils.PTLog;
import com.ptcommon.utils.PTNetworkUtil;
import com.ptcommon.utils.network.HttpCallBack;
import com.peltetra.framework.Wrapper;

import java.util.Hashtable;

/**
 * Sends DebugLog entries to the channel's debug_log_url while debug mode (or the stored "switch"
 * status) is on. Fire and forget: nothing before init, never throws.
 */
public final class DebugLogUtil {

    private static Context sContext;
    private static String sAppKey;

    private DebugLogUtil() {
    }

    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        sContext = context;
        sAppKey = appKey;
    }

    public static void logToServer(DebugLog log) {
        try {
            String url = Wrapper.getConfigValue("debug_log_url");
            if (sContext == null || TextUtils.isEmpty(url)
                    || !(Wrapper.isDebugMode() || "on".equals(WrapperUtil.a_getStatus()))) {
                return;
            }
            Hashtable<String, String> form = new Hashtable<>();
            form.put("app_key", sAppKey);
            form.put("channel_id", Wrapper.getChannelId());
            form.put("action", String.valueOf(log.action));
            form.put("error", String.valueOf(log.error));
            form.put("data", String.valueOf(log.data));
            form.put("time", String.valueOf(log.time));
            form.put("device", Build.MODEL + "/" + Build.VERSION.RELEASE);
            PTNetworkUtil.init(sContext).URL(url).POST(form, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(String error) {
                    PTLog.t("DebugLog").e(error);
                }
            });
        } catch (Exception e) {
            PTLog.t("DebugLog").e("logToServer", e);
        }
    }
}
