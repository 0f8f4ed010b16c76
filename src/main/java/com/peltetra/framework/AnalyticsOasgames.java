/*
 * Forwards game analytics events to the OASIS platform. logEvent picks an action by event name for
 * level-ups, logins, payments and custom events, while the version and id getters defer to the
 * OasgamesWrapper singleton. The constructor must run first, because it stores the context as the
 * static Activity that every tracking call uses and registers this instance in a static field. The
 * remaining InterfaceAnalytics methods accept their calls without effect.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lannorio.sdk.OASISPlatform;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class AnalyticsOasgames implements InterfaceAnalytics {
    private static final String LOG_TAG = "AnalyticsOasgames";
    private static InterfaceAnalytics mAnalyticsInterface = null;
    private static Activity mActivity = null;


    /**
     * The context must be an Activity or the cast throws ClassCastException. A second instance
     * replaces both static fields for all instances.
     */
    public AnalyticsOasgames(Context context) {
        mActivity = (Activity) context;
        mAnalyticsInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    /**
     * Only the parameterized logEvent does any work; this method and the timed-event and session
     * methods below are empty.
     */
    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void logEvent(String event) {

    }

    @Override
    public void logEvent(String eventName, Hashtable<String, String> params) {
        Log.d(LOG_TAG, "logEvent( " + eventName + ", " + params + " ) invoked!");
        if ("user_update".equals(eventName)) {//统计角色等级
            // Only levels listed by OasgamesWrapper are tracked. For example, level 10 becomes
            // "lv10" and is sent once, only if that list contains "lv10".
            String s_roleLevel = "lv" + params.get("level");

            Log.d(LOG_TAG, "OASISPlatform.trackEvent() invoked---params:" + s_roleLevel);
            for (String level : OasgamesWrapper.getInstance().getLevels()) {
                if (level.equals(s_roleLevel)) {
                    OASISPlatform.trackEventByAdjust(mActivity, s_roleLevel);
                    Log.d(LOG_TAG, "OASISPlatform.trackEvent() invoked---params:" + s_roleLevel);
                    break;
                }
            }

        } else if ("completed_login".equals(eventName)) {// 统计登录
             // user info
            OASISPlatform.setUserInfo( "" + params.get("server_id"), "" + params.get("server_name"), "all", "" + params.get("game_user_name"), "" + params.get("game_user_id"));
            LogD("OasgamesWrapper.getInstance().isAnalyticsLogin()" + OasgamesWrapper.getInstance().isAnalyticsLogin());
            // The "" prefixes in setUserInfo above turn missing values into the text "null". The
            // login event itself is sent without parameters.
            OASISPlatform.trackEventByAdjust(mActivity, "login");
            Log.d(LOG_TAG, "OASISPlatform.trackEvent() invoked---params:login");
        } else if ("completed_pay".equals(eventName)) {// 统计付费
            // order信息
              // 货币类型转为大写
            OASISPlatform.trackRevenue( mActivity, "revenue_USD", Double.parseDouble(params.get("price")), params.get("currency").toUpperCase(), null);//交易金额

            // The revenue call above needs price as a decimal string and a non-null currency, so
            // "4.99" and "usd" become 4.99 and "USD". A missing or non-numeric price throws out of
            // logEvent, because this branch has no catch.
            Log.d(LOG_TAG, "OASISPlatform.trackRevenue() invoked---params:" + Double.parseDouble(params.get("price")) + "---" + params.get("currency").toUpperCase());
        }else if("custom".equals(eventName)){
            LogD("自定义统计");
            // 自定义事件参数
              // 自定义事件名
            String customEvent = params.get("custom_event_name");
              // 自定义事件其他参数 (JSON)
            String other = params.get("other");

            // 用 Gson 解析为 map
            HashMap<String, String> hashMap = new HashMap<>();

            try {
                // Gson parses the other JSON into a plain HashMap, and a missing other yields
                // null. Malformed JSON is caught below, so a failed custom event is only logged.
                Map<String , String> otherMap = new Gson().fromJson(other, hashMap.getClass());
                OASISPlatform.trackEvent(mActivity, 0, customEvent, null, otherMap);
            }catch (Exception e) {

                e.printStackTrace();
                LogD("自定义统计失败");
            }

        }

    }

    @Override
    public void logTimedEventBegin(String event) {

    }

    @Override
    public void logTimedEventEnd(String event) {

    }

    @Override
    public void startSession() {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setSessionContinueMillis(int milliseconds) {

    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {

    }

    @Override
    public void setDebugMode(boolean isEnabled) {

    }

    @Override
    public String getSDKVersion() {

        return OasgamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {

        return OasgamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginId() {

        return OasgamesWrapper.getInstance().getPluginId();
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * A failure inside Log.d is rerouted to LogE with the exception instead of propagating.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE(msg, e);
        }
    }

    public void custonFunctionResult(String functionId, String params) {
        LogD("customFunctionResult( " + functionId + ", " + params + ") invoked!");
        // 切换到主线程执行
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
       }


}
