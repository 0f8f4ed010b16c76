/*
 * Implements InterfacePush without a push service behind it. startPush reports result 1 with the
 * fixed token "12345" to PushWrapper, delTags reports 0, and the other actions only log. Logging
 * goes through PTLog and only happens while Wrapper.isDebugMode is true; the plugin id comes from
 * DebugWrapper.
 */
package com.peltetra.framework;

import android.content.Context;

import com.ptcommon.utils.PTLog;

import java.util.ArrayList;

/**
 * push接口
 */
public class PushDebug implements InterfacePush {
    protected static final String LOG_TAG = "PushDebug"; // log tag
    private Context mContext = null; // activity
    
    /**
     * 构造函数
     */
    public PushDebug(Context context){
        // Logged before mContext is assigned; the context is stored but not read elsewhere in the
        // class.
        LogD("PushDebug() invoked!");
        
        mContext = context;
    }
    
    //========================== base function ===========================
    
    protected void LogE(String msg, Exception e) {
        if (null == e) {
            PTLog.t(LOG_TAG).e(msg);
        } else {
           PTLog.t(LOG_TAG).e(msg, e);
        }
    }
    
    protected void LogD(String msg) {
        // Nothing is logged unless the framework is in debug mode; a logger failure is routed to
        // LogE.
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.t(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }
    
    // ---------- 接口函数 ----------
    
    /**
     * SDK版本号
     */
    public String getSDKVersion(){
        LogD("getSDKVersion() invoked!");
        // The SDK and plugin versions are the same fixed literal, "2.0.3".
        return "2.0.3";
    }
    
    /**
     * 插件版本号
     */
    public String getPluginVersion(){
        LogD("getPluginVersion() invoked!");
        return "2.0.3";
    }
    
    /**
     * 渠道标识
     */
    public String getPluginId(){
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }
    
    /**
     * 打开推送服务
     */
    public void startPush(){
        LogD("startPush() invoked!");
        
        // Reports code 1 with "12345" as if push had started.
        PushWrapper.onActionResult(this, 1, "12345");
    }

    /**
     * 关闭推送服务
     */
    public void closePush(){
        LogD("closePush() invoked!");
    }

    /**
     * 设置别名
     */
    public void setAlias(String sAlias) {
        LogD("setAlias(" + sAlias + ") invoked!");
    }

    /**
     * 删除别名
     */
    public void delAlias(String sAlias) {
        LogD("delAlias(" + sAlias + ") invoked!");
    }

    /**
     * 设置多个标签
     */
    public void setTags(ArrayList<String> iTags){
        LogD("setTags(" + iTags + ") invoked!");
    }
    
    public void delTags(ArrayList<String> iTags){
        // iTags must not be null, since toString is called on it.
        LogD("push delTags invoked " + iTags.toString());
        PushWrapper.onActionResult(this, 0, "del tags success");
    }

    /**
     * Has no effect; debug logging is governed by Wrapper.isDebugMode instead.
     */
    public void setDebugMode(boolean debug) {
        
    }
    
}
