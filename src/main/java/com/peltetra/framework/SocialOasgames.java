/*
 * Bridges the social interface to the Facebook SDK wrapper. Construction requires an Activity,
 * stores it and this instance statically, and initializes the SDK from Wrapper's developer info.
 * Init outcomes reach SocialWrapper.onSocialResult through the static actionResult. inviteFriend
 * and the two info methods only forward their arguments to FacebookWrapper and give the caller
 * nothing back directly.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SocialOasgames implements InterfaceSocial {
	/**
	 * Static so that actionResult can report without an instance; a later construction replaces
	 * it.
	 */
	private static InterfaceSocial mSocialInterface = null;
	private static Activity mActivity = null;
	private static boolean mDebug = false;
	
	public SocialOasgames(Context context) {
		// Throws ClassCastException if the context is not an Activity.
		mActivity = (Activity) context;
		mSocialInterface = this;
		
		
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	
	 //开发者信息
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    	
    	// The SDK's codes are discarded: success maps to 0 and failure to 1.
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
    		actionResult(1, "initSDK false");
    	}
    }
    
    public static void actionResult(int code, String msg){
    	System.out.println("actionResult code=" + code + " msg=" + msg);
    	
    	SocialWrapper.onSocialResult(mSocialInterface, code, msg);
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
		// Matches by name only across public methods, including inherited ones, so overloads and
		// Object methods such as "hashCode" also count.
		Method[] methods = SocialOasgames.class.getMethods();
		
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
	
	@Override
	//邀请好友
	public String inviteFriend(Map<String, String> params) {
		
		// Returns null regardless of what FacebookWrapper does with the request.
		FacebookWrapper.inviteFriends(params);
		return null;
	}
	
	public String getPluginId() {
		return OasgamesWrapper.getInstance().getPluginId();
	}

	//获取好友信息
	public void fbGetFriendsInfo(String params) {
		 FacebookWrapper.getFriendsInfo(params);
	}

	public void fbGetMyInfo(String params) {
		 FacebookWrapper.getMyinfo(params);
	}

	@Override
	public Vector<Map<String, String>> getFriends(Map<String, String> params) {
		
		return null;
	}

	public void showAchievements() {
		
	}

	public void showLeaderboard(String gameId) {
		
	}

	public void signIn() {
		
	}

	public void signOut() {
		
	}

	public void submitScore(String gameId, long value) {
		
	}

	public void unlockAchievement(Hashtable<String, String> params) {
		
	}


}
