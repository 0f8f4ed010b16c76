/*
 * Implements the share interface without any external SDK. share checks connectivity through the
 * Android ConnectivityManager, then on the main thread echoes the request's callbackHandler back
 * through ShareWrapper. Results leave only through shareResult, which forwards to
 * ShareWrapper.onShareResult. Version and id queries are delegated to DebugWrapper. Debug logging
 * follows the global Wrapper.isDebugMode flag, not this class's own setDebugMode.
 */
package com.peltetra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   demo类
 */
public class ShareDebug2 implements InterfaceShare {
    /**
     * The LOG_TAG. 
     */
    protected static final String LOG_TAG = "ShareDebug";

    /**
     * Used by networkReachable to look up the connectivity service; if it is null, that lookup
     * throws and networkReachable reports false.
     */
    private Context mContext = null;

    
    /**
     * Instantiates a new ShareDebug
     */
    public ShareDebug2(Context pContext){
        this.mContext = pContext;
    }

    /**
     * The log e tag. 
     *
     * @param msg the msg
     */
    protected void LogE(String msg, Exception e) {
        if (e == null)
            Log.e(LOG_TAG, msg);
        else
            Log.e(LOG_TAG, msg, e);
    }

    /**
     * The log d tag. 
     *
     * @param msg the msg
     */
	protected void LogD(String msg) {
		// Messages are dropped unless the global debug flag is set, and a failure inside Log.d is
		// routed to LogE instead of propagating.
		if (Wrapper.isDebugMode())
			try {
			    Log.d(LOG_TAG, msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
	}

	/**
	 * Implementation of the interface method.
	 */
	@Override
	public void share(Hashtable cpInfo) {
		LogD("share invoked " + cpInfo.toString());

		// When the network is unreachable, result 1 is reported synchronously on the caller's
		// thread and the main-thread work is never scheduled.
		if (!networkReachable()) {
            shareResult(1, "Network error!");
            return;
        }

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String data = (String) cpInfo.get("data");
				try {
					// optString yields an empty string when the key is absent; for example, data
					// {"callbackHandler":"7"} produces message {"success":1,"callbackHandler":7},
					// with the value inserted unquoted.
					String callbackHandler = new JSONObject(data).optString("callbackHandler");
					LogD("callbackHandler = " + callbackHandler);
					shareResult(23, "{\"success\":1,\"callbackHandler\":" + callbackHandler + "}");
				} catch (JSONException e) {
					// If data is not valid JSON, only the stack trace is printed, and no share
					// result is reported for that call.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The answer is false when there is no active network, and also when any exception occurs
	 * during the lookup.
	 */
	private boolean networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * The result callback fires before the debug log line is written.
     */
    public void shareResult(int result, String msg) {
        ShareWrapper.onShareResult(this, result, msg);
        LogD("shareResult result : " + result + " msg : " + msg);
    }
	
	/**
	 * The body is empty, so debug output in this class follows Wrapper.isDebugMode alone.
	 */
	@Override
	public void setDebugMode(boolean debug) {

	}
	
	/**
	 * Implementation of the interface method.
	 */
	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion invoked");
		return DebugWrapper.getInstance().getSDKVersion();
	}
	
	/**
	 * Implementation of the interface method.
	 */
	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion invoked");
		return DebugWrapper.getInstance().getPluginVersion();
	}
	
	/**
	 * Implementation of the interface method.
	 */
	@Override
	public String getPluginId() {
		LogD("getPluginId invoked");
		return DebugWrapper.getInstance().getPluginId(this.getClass().getSimpleName());
	}
}
