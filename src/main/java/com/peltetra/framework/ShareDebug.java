/*
 * Implements InterfaceShare without calling a share service. share first checks connectivity, then
 * on the main thread parses the "data" JSON from cpInfo, reads callbackHandler and reports success
 * code 23 with a result string; any failure reports code 1. Every result goes through shareResult
 * to ShareWrapper. testCustomFunction shows how a custom call returns its result through
 * customFunctionResult on the main thread.
 */
package com.peltetra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ptcommon.utils.PTLog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享接口 
 */
public class ShareDebug implements InterfaceShare {
    protected static final String LOG_TAG = "ShareDebug"; // log tag
    private Context mContext = null; // activity
    
    /**
     * 构造函数
     */
    public ShareDebug(Context context){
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
     * 分享接口
     * @param cpInfo  分享参数
     *      data: 分享数据，json格式
     */    
    public void share(final Hashtable cpInfo){
        // cpInfo must not be null, because it is logged before any check.
        LogD("share invoked " + cpInfo.toString());
        
        // Without a network, code 1 is reported at once on the caller's thread and nothing is
        // queued.
        if (!networkReachable()) {
            shareResult(1, "Network error!");
            return;
        }

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // cpInfo "data" must hold a JSON string. If it is malformed, result 1 is reported.
                String json = (String) cpInfo.get("data");
                try {
                    // optString gives "" when the key is absent.
                    String callbackHandler = new JSONObject(json).optString("callbackHandler");
                    LogD("callbackHandler = " + callbackHandler);

                    // callbackHandler is inserted as it stands. Example: "7" gives
                    // {"success":1,"callbackHandler":7}.
                    String resultInfo = "{\"success\":1,\"callbackHandler\":" + callbackHandler + "}";
                    shareResult(23, resultInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                    shareResult(1, e.getMessage());
                }
            }
        });
    }
    
    /**
     * Returns false when there is no active network or when the check throws (the exception is
     * logged); otherwise it returns the network's availability.
     */
    private boolean networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                bRet = false;
            } else {
                bRet = netInfo.isAvailable();
            }
        } catch (Exception e) {
            LogE("Fail to check network status", e);
        }
        
        LogD("NetWork reachable : " + bRet);
        return bRet;
    }
    
    /**
     * 分享结果通知
     * @param result 分享结果
     * @param msg 返回信息
     */
    public void shareResult(int result, String msg) {
        // ShareWrapper is notified before the debug log line is written.
        ShareWrapper.onShareResult(this, result, msg);
        LogD("shareResult result : " + result + " msg : " + msg);
    }

    /**
     * SDK版本号
     */
    public String getSDKVersion(){
        LogD("getSDKVersion invoked");
        return DebugWrapper.getInstance().getSDKVersion();
    }
    
    /**
     * 插件版本号
     */
    public String getPluginVersion(){
        LogD("getPluginVersion invoked");
        return DebugWrapper.getInstance().getPluginVersion();
    }
    
    /**
     * 渠道标识
     */
    public String getPluginId(){
        LogD("getPluginId invoked");
        // Passes the simple class name, "ShareDebug", to DebugWrapper's per-plugin id lookup.
        return DebugWrapper.getInstance().getPluginId(getClass().getSimpleName());
    }

    public void setDebugMode(boolean debug) {

    }

    // 调用自定义方法的例子

    public void testCustomFunction(String data) {

        // Example: data "x" gives key = plugin id + "testCustomFunction" and message "xnima".
        customFunctionResult(getPluginId() + "testCustomFunction", data + "nima");
    }

    public void customFunctionResult(final String key , final String msg) {
        LogD("customFunctionResult( " + key +", " + msg + ") invoked!");

        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // ShareDebug.this is needed here, because inside the Runnable a bare this would
                // refer to the Runnable.
                ShareWrapper.onCustomFunctionResult(ShareDebug.this, key, msg);
            }
        });
    }

}
