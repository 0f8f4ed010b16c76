/*
 * Connects a game to the Facebook SDK and sends results back through SocialOasgames.actionResult:
 * code 24 for game requests, 26 for friend lists and 29 for the player's own profile. initSDK must
 * run first, because it stores the activity and the CallbackManager that every later login and
 * dialog call uses. getFriendsInfo and getMyinfo record the pending flow in actiontype, then
 * either use the current access token or start a login whose shared callback resumes that flow.
 * Friend lists are gathered in sendtogamelist across paged Graph responses: parserFriend reads a
 * page, parserNextUser fetches the next page on a new thread, and the whole list goes to the game
 * once no next link remains or a step fails.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.lannorio.sdk.OASISPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
    private static final String LOG_TAG = "FacebookWrapper";

    /**
     * Set after the first initSDK call, so later calls return true at once without registering
     * callbacks again or reporting success a second time.
     */
    private static boolean mIsInited = false;

    private static boolean mDebug = false;

    /**
     * Of these action codes, only LOGIN_AND_GET_FRIEND and LOGIN_AND_GET_MYINFO change what
     * happens after a login; the others reach the empty branches of the login callback.
     */
    public static final int FB_ACTION_TYPE_LOGIN 					= 0x01;
    public static final int FB_ACTION_TYPE_BIND_USER  				= 0x02;
    public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED  	= 0x03;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND 	= 0x04;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO 	= 0x05;
    public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW=0x06;


    public static int _callbackHandler = 0;
    /**
     * Holds the flow that was last requested, because the login callback is registered once and
     * must decide on its own what to resume. A later getFriendsInfo or getMyinfo call overwrites
     * it, so if both are waiting on a login, only the later flow continues.
     */
    public static int actiontype;
    private static Activity mActivity;
    /**
     * Created once in initSDK and shared by the login callback and every game request dialog; it
     * only receives results when onActivityResult passes them on.
     */
    private static CallbackManager callbackManager;
    /**
     * Collects friends across every page of one request. ArrayList.toString joins each
     * JSONObject's text inside brackets with commas, so the string sent to the game reads as a
     * JSON array, for example [] when there are no friends.
     */
    private static ArrayList<JSONObject> sendtogamelist;
    private static String fbParms_getfriend;
    private static String fbParms_getmyinfo;
    private static String fbParms_defaultpic;
    /**
     * Stores the activity that later logins and dialogs use, then registers one login callback for
     * the lifetime of the process. Success is reported to loginCallback with code 0 before the
     * method returns.
     */
    public static boolean initSDK(Activity activity, Hashtable<String, String> extraInfo,
                                  final ILoginCallback loginCallback) {
        if(mIsInited) return true;

        mActivity = activity;
        FacebookSdk.sdkInitialize(mActivity);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,  new FacebookCallback<LoginResult>(){
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the friend and own-info flows continue after login; every other action
                // type reports nothing back.
                switch (actiontype) {
                    case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
                        doGetfriendsInfo(loginResult.getAccessToken());
                        break;
                    case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
                        doGetMyinfo(loginResult.getAccessToken());
                        break;
                    case FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW:
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onCancel() {
                // A cancelled login is sent through the same path as a failure, so the game still
                // gets an empty friend list or an empty profile.
                onError(null);
            }
            @Override
            public void onError(FacebookException e) {
                // A friend or own-info request whose login fails answers as a failed request does.
                if (actiontype == FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND) {
                    returnFriendDataToGame("[]");
                } else if (actiontype == FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO) {
                    returnMyInfoDataToGame("{}");
                }
            }});
        //设置activity回调接口
        setActivityCallback();
        loginCallback.onSuccessed(0, "init success");

        mIsInited = true;


        return mIsInited;
    }






    public static boolean isInited() {
        return mIsInited;
    }
    /**
     * Returns false when there is no active network, because getActiveNetworkInfo returns null,
     * and also when any exception is thrown while the network is being queried.
     */
    public static boolean networkReachable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null)
            {
                return false;
            }

            return networkInfo.isAvailable();
        } catch (Exception e) {
            Log.e("getActiveNetworkInfo",e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Of these lifecycle hooks, only onActivityResult does real work. It passes each activity
     * result to callbackManager; without this, the login and game request callbacks above would
     * never fire.
     */
    private static void setActivityCallback(){
        PluginWrapper.setActivityCallback(new IActivityCallback(){

            @Override
            public void onStart()
            {}

            @Override
            public void onResume()
            {
                Log.d(LOG_TAG, "onResume() invoked!");
            }

            @Override
            public void onPause()
            {
                Log.d(LOG_TAG, "onPause() invoked!");
            }

            @Override
            public void onStop()
            {}

            @Override
            public void onDestroy()
            {}

            @Override
            public void onBackPressed()
            {}

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                Log.d("Facebook", "onActivityResult");
                Log.d("Facebook", requestCode+"");
                Log.d("Facebook", resultCode+"");
                Log.d("Facebook", "paramIntent");
                //Facebook
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig)
            {}

            @Override
            public void onNewIntent(Intent intent)
            {}

            @Override
            public void onRestart()
            {}

            @Override
            public void onSaveInstanceState(Bundle outState)
            {}
            
            @Override
            public void onWindowFocusChanged(boolean hasFocus)
            {}

            @Override
            public void onCreate(Bundle savedInstanceState)
            {}
        });
    }

    public static void setDebugMode(boolean pbDebug){
        mDebug = pbDebug;
    }



    public static void inviteFriends(Activity mactivity, Hashtable<String, String> param, final ILoginCallback loginCallback){

    }
    /**
     * Reads a JSON object from the "data" entry. optString returns an empty string when "message"
     * is absent, so both a missing and an empty message become the default text. Only a successful
     * request reports back, with code 24, result "0" and an empty uid array; cancel and error
     * report nothing. If the data is not valid JSON, the error is logged and no dialog is shown.
     */
    public static void inviteFriends(final Map<String, String> mapping){
        Log.d(LOG_TAG, mapping.toString());
        String data = mapping.get("data");
        final JSONObject param;
        try {
            param = new JSONObject(data);
            GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
            // A new dialog is built for each call and registered on the shared callbackManager, so
            // its result reaches this callback through onActivityResult.
            requestDialog.registerCallback(
                    callbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        public void onSuccess(GameRequestDialog.Result result) {
                            JSONObject jsonc = new JSONObject();
                            try {
                                jsonc.putOpt("code", 0);
                                JSONObject jsonData = new JSONObject();
                                jsonData.putOpt("result", "0");
                                jsonData.putOpt("uid", new JSONArray());
                                jsonc.putOpt("data", jsonData);

                                SocialOasgames.actionResult(24, jsonc.toString());
                            } catch (JSONException e) {
                            }


                        }

                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException e) {
                        }

                    }
            );
            String message = param.optString("message");
            if("".equals(message)){
                message = "PLAY WITH ME";
            }
            Log.d(LOG_TAG, message);
            GameRequestContent gameRequestContent = new GameRequestContent.Builder()
                    .setMessage(message)
                    .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                    .build();
            requestDialog.show(gameRequestContent);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns without sharing when param is null or its "data" entry cannot be parsed as JSON.
     * Each missing field becomes an empty string through optString. The share goes out through the
     * activity stored by initSDK, with an empty caption.
     */
    public static void  share(Activity mactivity, Hashtable<String, String> param, final ILoginCallback loginCallback){
        if(param == null) return;

        JSONObject params = null;

        String data = param.get("data");

        try{
            params = new JSONObject(data);
        }catch(Exception e){

        }
        if(params == null) return;

        final String link=params.optString("link");
        final String imageUrl=Uri.parse(params.optString("picture")).toString();
        final String name=params.optString("name");
        final String caption="";
        final String description=params.optString("description");
        OASISPlatform.shareByFacebook(mActivity, link,
                imageUrl, name, caption, description);
        Log.d("Facebook", "name:"+params.optString("name"));
        Log.d("Facebook", "description:"+params.optString("description"));
        Log.d("Facebook", "linkL"+params.optString("link"));
        Log.d("Facebook", "picture:"+params.optString("picture"));

    }

    /**
     * The caller's "fields" string is kept for the Graph request, and "defaultIcon" replaces GIF
     * pictures. An unexpired token that already grants user_friends is used directly; otherwise a
     * login asks for user_friends and public_profile, and onSuccess resumes with doGetfriendsInfo.
     * If apiParams is not JSON, nothing is sent to the game.
     */
    public static void getFriendsInfo(String apiParams) {
        try {
            JSONObject json = new JSONObject(apiParams);

            //存储请求类型
            fbParms_getfriend = json.optString("fields");
            fbParms_defaultpic = json.has("defaultIcon")?json.optString("defaultIcon"):"";
            if (fbParms_defaultpic==null) {
                fbParms_defaultpic = "";
            }
            actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;

            //通过AccessToken判断是否登录
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            //如果存在，且没有过期，进行请求；否则登录
            if(accessToken == null || accessToken.isExpired() || !accessToken.getPermissions().contains("user_friends")) {
                //登录：请求地址 : Activity activity, Collection<String> permissions
                LoginManager.getInstance().logInWithReadPermissions(mActivity,Arrays.asList("user_friends", "public_profile"));
            }else{
                doGetfriendsInfo(accessToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a new list for each request, so friends from an earlier call are not sent again. A
     * Graph error or an empty first page sends the still-empty list, which reads as [].
     */
    private static void doGetfriendsInfo(AccessToken accessToken) {
        sendtogamelist = new ArrayList<JSONObject>();
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        if(response.getError()!=null){
                            returnFriendDataToGame(sendtogamelist.toString());
                        }else{
                            if (jsonArray.length()==0) {
                                returnFriendDataToGame(sendtogamelist.toString());
                            }else{
                                parserFriend(response.getJSONObject());
                            }
                        }
                    }

                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", fbParms_getfriend);
        request.setParameters(parameters);
        request.executeAsync();
    }
    private static void returnFriendDataToGame(String data){
        SocialOasgames.actionResult(26, data);
    }

    /**
     * A null page sends nothing. The "data" entries are parsed before "paging" is read, so if
     * "paging" is missing, the friends from this page are included in the list sent to the game.
     */
    private static void parserFriend(JSONObject jsonObject){
        if (jsonObject!=null) {
            try {
                parserUser(jsonObject.getJSONArray("data"));
                parserNextUser(jsonObject.getJSONObject("paging"));
            } catch (JSONException e) {
                e.printStackTrace();
                returnFriendDataToGame(sendtogamelist.toString());
            }
        }
    }

    /**
     * A non-empty "next" link is fetched on a new thread, because Android does not allow blocking
     * network calls on the main thread. When there is no "next" key, the list gathered so far is
     * final and goes to the game.
     */
    private static void parserNextUser(JSONObject jsonObject) {
        try {
            if (jsonObject.has("next")) {
                String nextUrl = jsonObject.getString("next");
                if (nextUrl.equals("")) {
                    return;
                }else{
                    new Thread(new Runnable(){
                        @Override
                        public void run(){
                            httpRequst(nextUrl);
                        }
                    }).start();
                }
            }else{
                returnFriendDataToGame(sendtogamelist.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the worker thread started by parserNextUser, so the result reaches the game from
     * that thread. BasicResponseHandler throws when the status is 300 or higher; that failure, an
     * I/O error or a body that is not JSON all land in the catch block.
     */
    private static void httpRequst(String url) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = client.execute(httpGet, responseHandler);
            JSONObject jsonObject = new JSONObject(response);
            parserFriend(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            // The friends of the pages read so far still go to the game.
            returnFriendDataToGame(sendtogamelist.toString());
        }
    }



    private static void parserUser(JSONArray jsonArray) {
        if(jsonArray==null)return;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject dObj = jsonArray.getJSONObject(i);
                JSONObject pic = dObj.getJSONObject("picture").getJSONObject("data");

                String picName = pic.getString("url");
                if(picName != null && !picName.equals("")){
                    picName = picName.replace("https://","http://");
                    if(picName.endsWith(".gif") || picName.endsWith(".GIF") || picName.indexOf(".gif?")>0 || picName.indexOf(".GIF?")>0){
                        picName=fbParms_defaultpic;
                    }
                }
                JSONObject friend = new JSONObject();
                friend.putOpt("name", dObj.getString("name"));
                friend.putOpt("id", dObj.getString("id"));
                friend.putOpt("picture", picName);
                addfriendsInfo(friend);
            } catch (JSONException e) {
                // 写日志
                e.printStackTrace();
            }
        }
    }



    /**
     * Creates the list if it does not exist yet, so a friend is never dropped even if it is added
     * before doGetfriendsInfo has run.
     */
    private static void addfriendsInfo(JSONObject friend){
        if (sendtogamelist==null) {
            sendtogamelist = new ArrayList<JSONObject>();
        }
        sendtogamelist.add(friend);
    }
    /**
     * The stored token is reused only if it is unexpired and includes the "email" permission.
     * Otherwise a login asks for public_profile, and the login callback continues with
     * doGetMyinfo.
     */
    public static void getMyinfo(String apiParams) {
        try {
            JSONObject json = new JSONObject(apiParams);
            fbParms_getmyinfo = json.optString("fields");
            fbParms_defaultpic = json.has("defaultIcon")?json.optString("defaultIcon"):"";
            if (fbParms_defaultpic==null) {
                fbParms_defaultpic = "";
            }
            actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken == null || accessToken.isExpired() || !accessToken.getPermissions().contains("email")) {
                //登录：请求地址 : Activity activity, Collection<String> permissions
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            }else{
                doGetMyinfo(accessToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {name, id, picture} with the picture URL changed to http. Unlike friend pictures, GIFs
     * are not replaced here. A Graph error, or any missing field, sends "{}" instead.
     */
    protected static void doGetMyinfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if(response.getError()!=null){
                            returnMyInfoDataToGame("{}");
                        }else{
                            try {
                                String picName = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                if(picName != null){
                                    picName = picName.replace("https://", "http://");
                                }
                                JSONObject myinfo = new JSONObject();
                                myinfo.put("name", object.getString("name"));
                                myinfo.put("id", object.getString("id"));
                                myinfo.put("picture", picName);
                                returnMyInfoDataToGame(myinfo.toString());
                            }catch(Exception e){
                                returnMyInfoDataToGame("{}");
                            }
                        }
                    }

                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", fbParms_getmyinfo);
        request.setParameters(parameters);
        request.executeAsync();
    }
    /**
     * Every own-profile result, successful or empty, goes to the game here under code 29.
     */
    private static void returnMyInfoDataToGame(String data) {
        Log.d(LOG_TAG, data);
        SocialOasgames.actionResult(29, data);
    }

}
