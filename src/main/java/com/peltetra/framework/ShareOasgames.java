/*
 * Bridges the share interface to a Facebook SDK wrapper. Construction requires an Activity,
 * records it and this instance in static fields, registers with OasgamesWrapper and initializes
 * the SDK from Wrapper's developer info. share checks that the SDK is initialized and the network
 * is reachable before delegating. Every outcome reaches ShareWrapper.onShareResult, either
 * directly or through the static actionResult, which reports on behalf of the most recently
 * constructed instance.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class ShareOasgames implements InterfaceShare {
	
	/**
	 * Static so that actionResult can report without an instance; each new construction overwrites
	 * this field and mActivity.
	 */
	private static InterfaceShare mShareInterface = null;
	private static Activity mActivity = null;
	private static boolean mDebug = false;
	
	public ShareOasgames(Context context) {
		// Throws ClassCastException if the context is not an Activity.
		mActivity = (Activity) context;
		mShareInterface = this;
		
		OasgamesWrapper.getInstance().setmShareAdapter(this);
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	
	 //开发者信息
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    	
    	// The init callbacks ignore the SDK's code and map success to 0 and failure to 1.
    	ILoginCallback loginListener = new ILoginCallback() {
			@Override
			public void onSuccessed(int code, String msg) {
				actionResult(0, msg);
			}
			@Override
			public void onFailed(int code, String msg) {
				actionResult(1, msg);
			}
    	};
    	
    	if (!FacebookWrapper.initSDK(mActivity, cpInfo, loginListener)){
    		actionResult(1, "Facebook323Wrapper.initSDK false");
    	} 
	}
    
    public static void actionResult(int code, String msg){
    	System.out.println("actionResult code=" + code + " msg=" + msg);
    	
    	ShareWrapper.onShareResult(mShareInterface, code, msg);
    }

	@Override
	public String getPluginVersion() {
		return OasgamesWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return OasgamesWrapper.getInstance().getSDKVersion();
	}
	
	/**
	 * 判断子类是否实现某个api接口
	 */
	public boolean isSupportFunction(String name){
		// getMethods includes public inherited members and matching is by name only, so "toString"
		// returns true, and overloaded names match regardless of their parameters.
		Method[] methods = ShareOasgames.class.getMethods();
		
		for(int i=0;i<methods.length;i++){
			if(methods[i].getName().equals(name)){
				return true;
			}
		}
		
		return false;
	}

	@Override
	//设置是否打印调试日志
	public void setDebugMode(boolean debug) {
		mDebug = debug;
		FacebookWrapper.setDebugMode(mDebug);
	}

	//分享
	@Override
	public void share(Hashtable<String, String> cpInfo) {
		
		System.out.println("facebook share-->" + cpInfo);
		Log.d("ShareOasgames", "facebook share-->" + cpInfo);
		
		// Each failed precondition reports code 1 and returns without calling the SDK.
		if(false == FacebookWrapper.isInited()) {
			Log.d("ShareOasgames", "facebook share init failed");
			ShareWrapper.onShareResult(this, 1, "inited fialed!");
			return;
		} 
		
		if(false == FacebookWrapper.networkReachable(mActivity)) {
			Log.d("ShareOasgames", "facebook share network disable");
			ShareWrapper.onShareResult(this, 1, "Network not available!");
    		return;
        }

		// Both callbacks pass the SDK's code and message through unchanged.
		FacebookWrapper.share(mActivity, cpInfo, new ILoginCallback() {
			@Override
			public void onSuccessed(int code, String msg) {
				Log.d("ShareOasgames", "facebook share success");
				ShareWrapper.onShareResult(ShareOasgames.this, code, msg);
			}
			@Override
			public void onFailed(int code, String msg) {
				Log.d("ShareOasgames", "facebook share failed");
				ShareWrapper.onShareResult(ShareOasgames.this, code, msg);
			}
		});
	}
	
	/**
	 * Implementation of the interface method.
	 */
	@Override
	public String getPluginId() {
		return OasgamesWrapper.getInstance().getPluginId();
	}


}
