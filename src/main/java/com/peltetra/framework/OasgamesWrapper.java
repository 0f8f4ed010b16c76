/*
 * Connects a game plugin framework to the OASIS platform SDK, covering setup, login, payment,
 * share and friend-list results. initSDK stores a user or IAP adapter and parses menu location and
 * analytics levels from cpInfo. It then hooks activity lifecycle forwarding, and on the main
 * thread it starts the platform and installs the callback object that receives platform events.
 * Login runs through userLogin, which either opens the platform login UI or calls getAccessToken
 * directly; the reloadGame callback fills r_pid, r_token and r_userType and calls getAccessToken
 * with the listener that userLogin saved. getAccessToken sends the r_ fields to the server through
 * UserWrapper and records uid, prefix and user type on success, while platform payment, share and
 * friend results are turned into result codes for the adapter fields. initSDK must run first
 * because it sets mContext, and getInstance shares one instance across callers.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.FriendInfo;
import com.lannorio.sdk.base.entity.UserInfo;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class OasgamesWrapper{
	// activity
	private Context mContext;

	// log tag
	private static final String LOG_TAG = "OasgamesWrapper";

	// sdk information
	private final String SDK_VERSION = "1.0.0";
	/**
	 * The two literals are joined into one string, so getPluginVersion returns "2.0.01.0.0".
	 */
	private final String PLUGIN_VERSION = "2.0.0" + "1.0.0";
	private final String PLUGIN_ID = "100010";
	private final String SDK_SERVER_NAME = "oasgames";

	// flags
	private boolean isInited;
	/**
	 * Set only by getAccessToken: true after the server reply parses, false on a failed parse or a
	 * network error.
	 */
	private boolean isLogined;
	private boolean isSwitch;
	private boolean mDebug;
	/**
	 * Public flag that reloadGame clears when the account is switched; nothing else in this class
	 * sets it.
	 */
	public boolean isShow = false;

	// user information
	private String sUid = "";

	private String mOrderId = "";

	/**
	 * Filled from the server reply's pid_prefix after a successful getAccessToken, and prepended
	 * to sUid by getUserIDWithPrefix.
	 */
	private String userIDPrefix = "";
	private String userType = "";
	/**
	 * Taken from the reply's nickname field, not from a uid field; setFacebookUserId can overwrite
	 * it.
	 */
	private String facebookUserId;

	// adapters
	private InterfaceUser mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;
	private InterfaceShare mShareAdapter;
	private InterfaceSocial mSocialAdapter;

	//Oasis
	private int menuLocation;
	/**
	 * Entries from cpInfo "oasgames_levels" split on commas; initSDK uses them to set the two
	 * analytics flags below.
	 */
	private String[] levels;
	/**
	 * Saved by userLogin so that platform-driven logins in reloadGame report to the same listener.
	 */
	private ILoginCallback mListener = null;
	/**
	 * Created in initSDK and fed every onActivityResult, so Facebook results reach the SDK.
	 */
	private CallbackManager callbackManager;
	private boolean isAnalyticsLogin = false;
	private boolean isAnalyticsPay = false;

	/**
	 * Set to a fixed success message by connectCallbak when errorCode is -1; a failure leaves the
	 * previous value in place.
	 */
	public String associatedAccount = "";
	// def for login callback param

	private String r_sdkserver_name;
	private String r_token;
	private String r_refresh_token;

	private String r_pid;
	private String r_nickname;
	private String r_userType;
	private String r_customData;
	private String r_login_time;
	private String r_sign;
	private String r_platform_sdk_data;
	private String r_ext1;
	private String r_ext2;
	private String r_ext3;

	/**
	 * Marks that the pending getAccessToken belongs to an account switch, which sets custom_data
	 * to "1"; every outcome of getAccessToken resets it to false.
	 */
	private boolean isAcconutSwitch;

	private static OasgamesWrapper mInstance;
	/**
	 * Creates the shared instance on first call; the constructor stays public, so other instances
	 * can still be made directly.
	 */
	public static OasgamesWrapper getInstance() {
		if (mInstance == null)
		{
			mInstance = new OasgamesWrapper();
		}
		return mInstance;
	}

	public OasgamesWrapper() {
		mContext = null;
		isInited = false;
		isLogined = false;
		isSwitch = false;
		mDebug = false;
		sUid = "";
		userIDPrefix = "";
		userType = "";
		r_sdkserver_name = SDK_SERVER_NAME;
		r_token = "";
		r_refresh_token = "";
		r_pid = "";
		r_nickname = "";
		// "1" is the non-Facebook user type; reloadGame sets "2" for Facebook accounts.
		r_userType = "1";
		r_customData = "";
		r_login_time = "";
		r_sign = "";
		r_platform_sdk_data = "";
		r_ext1 = "";
		r_ext2 = "";
		r_ext3 = "";
		isAcconutSwitch = false;
	}

	//========================== OasgamesWrapper ===========================

	public boolean initSDK(Context activity, final Hashtable<String, String> cpInfo, Object object,final  ILoginCallback listener) {
		// The adapter is stored before the inited check, so a later call can still register the
		// other adapter kind; each call stores at most one of the two.
		if(object instanceof InterfaceUser){
			mUserAdapter = (InterfaceUser)object;
		}else if(object instanceof InterfaceIAP){
			mIAPAdapter = (InterfaceIAP)object;
		}

		// The flag is set before the main-thread work below, so a repeated call returns true at
		// once without reading cpInfo again, even if platform init has not run yet.
		if (isInited()) {
			return isInited();
		} else {
			isInited = true;
		}

		mContext = activity;

		menuLocation = 1;
		// A missing or unrecognised location keeps the default of 1 (LEFT_TOP); the six names map
		// to codes 1 through 6.
		String location = cpInfo.get("oasgames_location");
		if ("LEFT_TOP".equals(location))  menuLocation = 1;
		else if ("LEFT_CENTER_VERTICAL".equals(location))  menuLocation = 2;
		else if ("LEFT_BOTTOM".equals(location))  menuLocation = 3;
		else if ("RIGHT_TOP".equals(location))  menuLocation = 4;
		else if ("RIGHT_CENTER_VERTICAL".equals(location))  menuLocation = 5;
		else if ("RIGHT_BOTTOM".equals(location))  menuLocation = 6;
		// The "oasgames_levels" key must be present, or split is called on null and throws. For
		// example, "login,revenue_USD" sets both analytics flags; any other entry is only logged.
		levels = cpInfo.get("oasgames_levels").split(",");
		LogD("levels"+levels);
        for (String level : levels){
            if(level.equals("login")){
                isAnalyticsLogin = true;
                LogD(""+isAnalyticsLogin);
            }else if (level.equals("revenue_USD")){
                isAnalyticsPay = true;
                LogD(""+isAnalyticsPay);
            }else {
                LogD("maybe");
            }
        }

		// Created before setActivityCallback because the onActivityResult forwarder uses it.
		callbackManager = CallbackManager.Factory.create();

		setActivityCallback();

        // The runnable may run after initSDK has already returned true. The listener's success
        // (code 0) is sent from inside it, after platform init.
        PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
                // mContext must be an Activity, or this cast throws.
                OASISPlatform.init((Activity) mContext, false, OASISPlatformConstant.Language.EN);

				String vkLogin = cpInfo.get("oasgames_vklogin");
				LogD("isVkLogin------->"+vkLogin);
				if ("true".equals(vkLogin)) {
					OASISPlatform.openLoginStyleForVK((Activity) mContext, true);
				}

				OASISPlatform.trackOnCreate((Activity) mContext);

                if (listener != null){
                    LogD("init success");
                    listener.onSuccessed(0, "");

                }

				// Registered after the init success has been reported, so platform events are
				// handled from this point on.
				OASISPlatform.setOASISPlatformInterfaceImpl(new OASISPlatformInterface() {

					@Override
					public void reloadGame(UserInfo user) {
						// 登录或账号切换后返回用户信息
						LogD("callback reloadGame() invoked!");
						if (user == null) return;

						LogD("platform =====> " + user.platform);

						// "facebook" gives user type "2" and any other platform gives "1"; the
						// value travels to the server as r_userType.
						if (user.platform.equals("facebook")) {
							r_userType = "2";
						} else {
							r_userType = "1";
						}
						r_pid = user.uid;
						r_token = user.token;

						// A reply with a null or empty uid is ignored, so no token request is
						// sent.
						if (r_pid != null && !"".equals(r_pid)) {

							// Operation "1" is a plain login. Any other value counts as a switch:
							// it logs out of Facebook, clears isShow and sets isAcconutSwitch so
							// the server reply is tagged custom_data "1".
							if ("1".equals(user.getOperation())) {
								LogD("Operation === "+user.getOperation()+", is login");
								getAccessToken(mListener);
							} else {
								LogD("Operation === "+user.getOperation()+", is switch");

								LogD("sdk and facebook logout");
								LoginManager.getInstance().logOut();
								isShow = false;

								isAcconutSwitch = true;

								getAccessToken(mListener);
							}
						}

					}

					@Override
					public void paymentCallback(String payType, int result, String resultInfo) {
						LogD("paymentCallback("+payType+", "+result+", "+resultInfo+")invoked!");
						// Results 11, 0 and 1 map to pay code 1 with resultInfo, 2 maps to 2, and
						// -1 maps to 0; any other result sends nothing to the IAP adapter.
						switch(result){

							case 11:
							case 0:
							case 1:
								IAPWrapper.onPayResult(mIAPAdapter, 1, resultInfo);
								break;

							case 2:
								IAPWrapper.onPayResult(mIAPAdapter, 2, "");
								break;

							case -1:
								IAPWrapper.onPayResult(mIAPAdapter, 0, "");
								break;

							default:
								break;
						}
					}

					@Override
					public void fbRequestCallback(int requestAction, int resultCode, String resultInfo) {
						LogD("动作："+requestAction+"   resultCode："+resultCode);
						// resultCode -1 counts as success. Only requestAction 0 (share) is
						// reported, as 23 on success and 1 otherwise; action 1 is ignored.
						switch (resultCode) {
							case -1:
								switch (requestAction) {
									case 0:
										LogD("share success");
										ShareWrapper.onShareResult(mShareAdapter, 23, "");
										break;
									case 1:
										break;
								}
								break;

							default:
								switch (requestAction) {
									case 0:
										LogE("share fail", null);
										ShareWrapper.onShareResult(mShareAdapter, 1, "");
										break;
									case 1:
										break;
								}
								break;
						}

					}

					@Override
					public void fbFriendsListCallback(int resultCode, int resultMsg, FBPageInfo pageInfo){
						LogD("fbFriendsListCallback() invoked!");
						// Success is tested on resultMsg, not resultCode. Each friend becomes an
						// object with id, name and picture, and the array is sent with code 26; a
						// JSONException only prints a trace and sends no result.
						if(resultMsg == -1 ){
							try {
								JSONArray jsonArray = new JSONArray();
								for (FriendInfo friendInfo : pageInfo.data) {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("id",friendInfo.id);
									jsonObject.put("name",friendInfo.name);
									jsonObject.put("picture",friendInfo.picture);

									jsonArray.put(jsonObject);
								}
								LogD(jsonArray.toString());
								SocialWrapper.onSocialResult(mSocialAdapter,26,jsonArray.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							SocialWrapper.onSocialResult(mSocialAdapter,1,"get friends fail");
						}
					}

					@Override
					public void getExtendValue(String extendKey, String filterKey, String activityName, String allow, OasisCallback callback) {
						LogD("getExtendValue()");
						// Always answers "platform", whatever keys are asked for.
						callback.success("platform");
					}

					@Override
					public void connectCallbak(String platform, int errorCode, String errorMsg) {
						if(-1 ==  errorCode){
							associatedAccount = "关联账号成功";
						}else{
							Log.d(LOG_TAG, "关联账号失败");
						}
					}

					@Override
					public void quitApplication(int i, String s) {

					}

				});
			}
        });

		return isInited();
	}

	public void userLogin(final ILoginCallback listener) {
		// Kept for reloadGame, which calls getAccessToken later with mListener.
		mListener = listener;
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				// With no current user, the login UI opens and the result arrives through
				// reloadGame; with an existing user, the token is requested directly.
				if(OASISPlatform.getUserInfo() == null){
					OASISPlatform.login((Activity) mContext, -1);
				}else{
					getAccessToken(listener);
				}
		    }
		});

	}

	//获取RSDK服务器登录入参数解析
	public void getAccessToken(final ILoginCallback listener){

		Hashtable<String,String> getAccessTokenParams =  UserWrapper.getAccessTokenInfo(r_sdkserver_name,r_token,r_refresh_token,r_pid,
				r_nickname,r_userType,r_customData,r_login_time,r_sign,r_platform_sdk_data,r_ext1,r_ext2,r_ext3);

		LogD("getAccessTokenParams:"+getAccessTokenParams.toString());
		UserWrapper.getAccessToken(mContext, getAccessTokenParams, new SdkHttpListener() {
			@Override
			public void onResponse(String strResult) {

				// The reply is rewritten only when status is "ok" and rsdk_ret exists; any parse
				// error is swallowed and the original string is passed on unchanged.
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					String status = jsonObject.optString("status");
					if(status !=null && status.equals("ok") && jsonObject.has("rsdk_ret") ){

						JSONObject jsonObject_rsdk_ret = jsonObject.optJSONObject("rsdk_ret");
						// Example: after a switch, rsdk_ret gets custom_data "1"; after a plain
						// login it gets "0".
						if(isAcconutSwitch){
							jsonObject_rsdk_ret.put("custom_data", "1");
							LogD("======xuxuxuxuxu");
						}else{
							jsonObject_rsdk_ret.put("custom_data", "0");
							LogD("======xyxyxyxyxy");

						}
						// Puts the changed object back under rsdk_ret and reserialises the whole
						// reply for the parser below.
						strResult= jsonObject.put("rsdk_ret", jsonObject_rsdk_ret).toString();
					}
				} catch (Exception e) {
				}

				LogD("getAccessToken response:" + strResult);

				// null 代表错误
				LoginCallbackDataInfo dataInfo= UserWrapper.handlerLoginDataFromServer(strResult);
				// handlerLoginDataFromServer returns null for an error reply, which is reported as
				// code 5.
				if (dataInfo != null)
				{
					isLogined = true;

					setUserIDPrefix(dataInfo.pid_prefix);
					userType = dataInfo.user_type;
					sUid = dataInfo.pid;
					facebookUserId = dataInfo.nickname;
					// Cleared on every outcome so the next login is not tagged as a switch.
					isAcconutSwitch = false;
					LogD("getAccessToken success");
					// Code 2 means login succeeded; both failure paths use code 5.
					listener.onSuccessed(2, dataInfo.toString());
				}
				else
				{
					isLogined = false;
					isAcconutSwitch = false;
					LogD("getAccessToken failed");
					listener.onFailed(5, "getAccessToken error");
				}

			}

			@Override
			public void onError() {

				isLogined = false;
				isAcconutSwitch = false;
				LogD("getAccessToken onError");
				listener.onFailed(5, "getAccessToken onError");
			}
		});
	}

	public String getUserID(){
		return sUid;
	}

	public boolean isLogined(){
		return isLogined;
	}

	public boolean isInited(){
		return isInited;
	}

	/**
	 * Example: prefix "ab" and uid "123" give "ab123"; before login both are "" and the result is
	 * "".
	 */
	public String getUserIDWithPrefix(){
		return getUserIDPrefix() + getUserID();
	}

	public String getUserIDPrefix(){
		return userIDPrefix;
	}
	public void setUserIDPrefix(String pre){
		userIDPrefix = pre;
	}

	public String getLoginUserType(){
		return userType;
	}

	public boolean isSwitch(){
		return isSwitch;
	}
	public void setSwitch(boolean isWitch){
		isSwitch = isWitch;
	}

	public void setmOrderId(String order){mOrderId = order;}

	public void setmShareAdapter(InterfaceShare adapter) {
		this.mShareAdapter = adapter;
	}

	public void setmSocialAdapter(InterfaceSocial adapter) {
		this.mSocialAdapter = adapter;
	}

	public InterfaceSocial getSocialAdapter() {
		return mSocialAdapter;
	}

	public String getFacebookUserId() {
		return facebookUserId;
	}

	public void setFacebookUserId(String facebookUserId) {
		this.facebookUserId = facebookUserId;
	}

	public CallbackManager getFBcallbackManager() {
		return callbackManager;
	}

	public int getMenuLocation() {
		return this.menuLocation;
	}

	public String[] getLevels() {
		return this.levels;
	}
	public boolean isAnalyticsLogin(){
		return this.isAnalyticsLogin;
	}
	public boolean isAnalyticsPay(){
		return this.isAnalyticsPay;
	}

	/**
	 * Forwards activity lifecycle events to OASISPlatform tracking using mContext; onDestroy also
	 * shuts the platform down.
	 */
	protected void setActivityCallback(){
		PluginWrapper.setActivityCallback(new IActivityCallback() {

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}

			@Override
			public void onStop() {
				Log.d(LOG_TAG, "onStop");
				OASISPlatform.trackOnStop((Activity) mContext);
			}

			@Override
			public void onStart() {
				Log.d(LOG_TAG, "onStart");
				OASISPlatform.trackOnStart((Activity) mContext);
			}

			@Override
			public void onSaveInstanceState(Bundle bundle) {

			}

			@Override
			public void onResume() {
				Log.d(LOG_TAG, "onResume");
				OASISPlatform.trackOnResume((Activity) mContext);

			}

			@Override
			public void onRestart() {
				Log.d(LOG_TAG, "onRestart");
				OASISPlatform.trackOnRestart((Activity) mContext);
			}

			@Override
			public void onPause() {
				Log.d(LOG_TAG, "onPause");
				OASISPlatform.trackOnPause((Activity) mContext);

			}

			@Override
			public void onNewIntent(Intent intent) {

			}

			@Override
			public void onDestroy() {
				Log.d(LOG_TAG, "onDestroy");
				OASISPlatform.trackOnDestroy((Activity) mContext);
				OASISPlatform.destroy(mContext);
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onBackPressed() {
				// Back键按下
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

				// Without this forwarding, Facebook login and share results would not reach
				// callbackManager.
				callbackManager.onActivityResult(requestCode,resultCode,data);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				LogD("onCreate() invoked!");
				LogD("Thread Name is "+Thread.currentThread().getName());
			}
		});
	}

	/**
	 * Returns false when there is no active network or when any step throws; otherwise it returns
	 * the active network's availability.
	 */
	public boolean networkReachable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				return false;
			} else {
				return networkInfo.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	//========================== base function ===========================

	protected void LogE(String msg, Exception e) {
		if (null == e) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE(msg, e);
		}
	}

	// -------------插件管理自定义内容-----------

	/**
	 * 渠道ID
	 */
	public String getPluginId() {
		return PLUGIN_ID;
	}

	/**
	 * SDK版本号
	 */
	public String getSDKVersion() {
		return SDK_VERSION;
	}

	/**
	 * 插件版本号
	 */
	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	/**
	 * SDK服务器名
	 */
	public String getSDKServerName() {
		return SDK_SERVER_NAME;
	}

}
