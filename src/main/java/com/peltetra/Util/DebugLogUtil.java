package com.peltetra.Util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ptcommon.utils.PTLog;
import com.ptcommon.utils.PTNetworkUtil;
import com.ptcommon.utils.network.HttpCallBack;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import java.util.Hashtable;

/**
 * Sends DebugLog entries to the channel's debug_log_url while debug mode (or the stored "switch"
 * status) is on. Fire and forget: nothing before the plugin system has started, never throws.
 */
public final class DebugLogUtil {

    private DebugLogUtil() {
    }

    /** The context and app key come from the plugin system, which RSDKPlatform.init starts just before. */
    public static void init(Context context, String appKey, String appSecret, String privateKey) {
    }

    public static void logToServer(DebugLog log) {
        try {
            Context context = PluginWrapper.getContext();
            String url = Wrapper.getConfigValue("debug_log_url");
            if (context == null || TextUtils.isEmpty(url)
                    || !(Wrapper.isDebugMode() || "on".equals(WrapperUtil.a_getStatus()))) {
                return;
            }
            String[] keys = {"action", "error", "data", "time", "device"};
            String[] values = {String.valueOf(log.action), String.valueOf(log.error), String.valueOf(log.data),
                    String.valueOf(log.time), Build.MODEL + "/" + Build.VERSION.RELEASE};
            Hashtable<String, String> form = Wrapper.requestData(keys, values);
            PTNetworkUtil.init(context).URL(url).POST(form, new HttpCallBack<String>() {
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
