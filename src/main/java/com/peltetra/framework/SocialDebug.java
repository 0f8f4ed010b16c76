/*
 * Implements the social interface with canned responses and no network. Most query methods log the
 * call and immediately push fixed JSON payloads through SocialWrapper.onSocialResult, using one
 * code for the friend-list methods and another for the profile methods. getFriends both pushes
 * that friend list and returns a separately built vector of generated entries. Custom function
 * results are posted toward the main thread through SocialWrapper.onCustomFunctionResult. Logging
 * goes through PTLog and follows the global Wrapper.isDebugMode flag; version and id queries are
 * delegated to DebugWrapper.
 */
package com.peltetra.framework;

import android.content.Context;

import com.ptcommon.utils.PTLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   demo类
 */
public class SocialDebug implements InterfaceSocial {
    /**
     * The LOG_TAG. 
     */
    protected static final String LOG_TAG = "SocialDebug";

    private Context mContext = null;

    /**
     * The log e tag. 
     *
     * @param msg the msg
     */
    protected void LogE(String msg, Exception e) {
        // A null exception logs the message alone; otherwise the stack trace is attached.
        if (e == null)
        	PTLog.t(LOG_TAG).e(msg);
        else
        	PTLog.t(LOG_TAG).e(msg, e);
    }

    /**
     * The log d tag. 
     *
     * @param msg the msg
     */
	protected void LogD(String msg) {
		// Messages are dropped unless global debug mode is on, and a failure inside PTLog is sent
		// to LogE rather than thrown.
		if (Wrapper.isDebugMode())
			try {
				PTLog.t(LOG_TAG).d(msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
	}
    
    /**
     * Instantiates a new SocialDebug
     */
    public SocialDebug(Context pContext){
            // This is logged before the context is stored and is subject to the same global debug
            // gate.
            LogD("SocialDebug() invoked!");
            this.mContext = pContext;
    }

    
    //设置是否打印调试日志
	@Override
	public void setDebugMode(boolean debug) {

	}
	
    //开发者信息
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
            DebugWrapper.getInstance().initSDK(mContext, cpInfo, null, null);
    }
    
    @Override
    //获取好友列表
    public Vector<Map<String, String>> getFriends(Map<String, String> params) {
    	// params must be non-null, because toString is called on it before anything else.
    	LogD("getFriends(" + params.toString() + ") invoked!");
    	// The callback receives a fixed four-entry JSON friend array under code 26, whatever
    	// params contains.
    	SocialWrapper.onSocialResult(SocialDebug.this, 26, "[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://cdn.example/avatar/1.jpg\",\"installed\":true},{\"name\":\"Alex Sample\",\"id\":\"100000000000002\",\"picture\":\"https://cdn.example/avatar/2.jpg\",\"installed\":true},{\"name\":\"Blake Sample\",\"id\":\"100000000000003\",\"picture\":\"https://cdn.example/avatar/3.jpg\",\"installed\":true},{\"name\":\"Casey Sample\",\"id\":\"100000000000004\",\"picture\":\"https://cdn.example/avatar/4.jpg\",\"installed\":true}]");
		Vector<Map<String, String>> result = new Vector<Map<String, String>>();
		// The returned vector is unrelated to the callback payload: it holds ten maps where entry
		// i has name "a"+i and age i as text, so i = 3 gives {name=a3, age=3}.
		for(int i = 0; i< 10; i++){
			Map<String, String> map = new HashMap<String, String>(); 
			map.put("name", "a" + i );
			map.put("age",  i + "");
			result.addElement(map);
		}
		
		return result;
    }

    @Override
    //邀请好友
    public String inviteFriend(Map<String, String> params) {
    	LogD("inviteFriend( " + params.toString() + ") invoked!");
    	// Builds {"code":0,"data":{"result":"0","uid":[]}} and reports it under code 24; the
    	// method returns an empty string on both paths.
    	JSONObject data = new JSONObject();
    	try {
			data.putOpt("code", 0);
			
	    	JSONObject json = new JSONObject();
	    	json.putOpt("result", "0");
	    	json.putOpt("uid", new JSONArray());
	    	data.putOpt("data", json);
			
			SocialWrapper.onSocialResult(SocialDebug.this, 24, data.toString());
			
		} catch (JSONException e) {
			// Reached only if building the JSON fails, in which case no callback is sent.
			e.printStackTrace();
		}
    	return "";
    }
    
    //获取选中好友的信息
    public void fbGetFriendsInfo(String params) {
    	LogD("fbGetFriendsInfo( " + params.toString() + ") invoked!");
    	// Sends the same fixed payload and code as getFriends.
    	SocialWrapper.onSocialResult(SocialDebug.this, 26, "[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://cdn.example/avatar/1.jpg\",\"installed\":true},{\"name\":\"Alex Sample\",\"id\":\"100000000000002\",\"picture\":\"https://cdn.example/avatar/2.jpg\",\"installed\":true},{\"name\":\"Blake Sample\",\"id\":\"100000000000003\",\"picture\":\"https://cdn.example/avatar/3.jpg\",\"installed\":true},{\"name\":\"Casey Sample\",\"id\":\"100000000000004\",\"picture\":\"https://cdn.example/avatar/4.jpg\",\"installed\":true}]");
    }
    
    //获取好友信息
    public void getFriendsInfo(String params) {
    	// Logs under the fbGetFriendsInfo name and sends the same payload as that method.
    	LogD("fbGetFriendsInfo( " + params.toString() + ") invoked!");
    	SocialWrapper.onSocialResult(SocialDebug.this, 26, "[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://cdn.example/avatar/1.jpg\",\"installed\":true},{\"name\":\"Alex Sample\",\"id\":\"100000000000002\",\"picture\":\"https://cdn.example/avatar/2.jpg\",\"installed\":true},{\"name\":\"Blake Sample\",\"id\":\"100000000000003\",\"picture\":\"https://cdn.example/avatar/3.jpg\",\"installed\":true},{\"name\":\"Casey Sample\",\"id\":\"100000000000004\",\"picture\":\"https://cdn.example/avatar/4.jpg\",\"installed\":true}]");
    }
    
    //邀请好友
    public void fbInviteFriends(String params) {
    	LogD("fbInviteFriends( " + params.toString() + ") invoked!");
    }
    
    //获取自己的信息
    public void fbGetMyInfo(String params) {
    	LogD("fbGetMyInfo( " + params.toString() + ") invoked!");
    	// Reports a fixed single-profile JSON object under code 29; the slashes in the picture
    	// value are JSON-escaped.
    	SocialWrapper.onSocialResult(SocialDebug.this, 29, "{\"name\":\"Drew Sample\",\"id\":\"100000000000005\",\"picture\":\"http:\\/\\/cdn.example\\/avatar\\/5.jpg\",\"mytoken\":\"ACCESS_TOKEN_PLACEHOLDER\",\"installed\":true}");
    }
    
    //获取自己的信息
    public void getMyInfo(String params) {
    	LogD("fbGetMyInfo( " + params.toString() + ") invoked!");
    	// Identical to fbGetMyInfo, including its log text.
    	SocialWrapper.onSocialResult(SocialDebug.this, 29, "{\"name\":\"Drew Sample\",\"id\":\"100000000000005\",\"picture\":\"http:\\/\\/cdn.example\\/avatar\\/5.jpg\",\"mytoken\":\"ACCESS_TOKEN_PLACEHOLDER\",\"installed\":true}");
    }
    
    //绑定账号
    public void bindAccount(String params) {
    	LogD("bindAccount( " + params.toString() + ") invoked!");
    }
    
    
	/**
	 * Implementation of the interface method.
	 */
	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked");
		return DebugWrapper.getInstance().getSDKVersion();
	}
	
	/**
	 * Implementation of the interface method.
	 */
	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked");
		return DebugWrapper.getInstance().getPluginVersion();
	}
	
	public String getPluginId() {
		LogD("getPluginId() invoked");
		return DebugWrapper.getInstance().getPluginId();
	}
	
	public void showAchievements(){
		LogD("showAchievements invoked!");
	}
	
    public void submitScore(String key,int score){
    	LogD("submitScore invoked!");
    	// key and score are ignored; the call reports code 1 with a fixed message.
    	SocialWrapper.onSocialResult(SocialDebug.this, 1, "提交社交分数");
    }
    
  
    public void showLeaderboard(){
    	LogD("showLeaderboard invoked!");
    }
	
	public void unlockAchievement(Map<String, String> params){
		LogD("unlockAchievement invoked!");
	}
	
	public void testCustomFunction(final String res){
		// The key is the plugin id with "testCustomFunction" appended, and the message is res with
		// a fixed suffix appended.
		customFunctionResult(getPluginId() + "testCustomFunction", res + "nima");
	}
	
	public void customFunctionResult(final String key, final String msg) {
		LogD("customFunctionResult( " + key + ", " + msg + ") invoked!");
		// key and msg are final so that the anonymous Runnable handed to the main-thread poster
		// can capture them.
		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				SocialWrapper.onCustomFunctionResult(SocialDebug.this, key, msg);
			}
		});
	}
}
