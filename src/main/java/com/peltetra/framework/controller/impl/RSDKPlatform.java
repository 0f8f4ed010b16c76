/*
 * Forwards a game's SDK calls to a plugin system: most public methods check their arguments and
 * the init flag, turn the game's info objects into string maps or JSON, and hand the request to
 * the user, IAP, share, social, push or analytics plugin layer. One lazily created instance keeps
 * the last listener passed for each feature and the plugin ids chosen for login, payment, share,
 * customer service and social calls. init must run first, because it registers a callback on each
 * layer. The first init-success code turns the init flag on, replays deferred onStart and onResume
 * calls, loads the analytics and social id lists and notifies the game on the main thread. Later
 * plugin results arrive as numeric codes that the callbacks dispatch to the stored listeners, and
 * the login-success code also records the pid values that pay, setGameUserInfo and the analytics
 * events send.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ptcommon.utils.PTLog;
import com.peltetra.Util.DebugLog;
import com.peltetra.Util.DebugLogUtil;
import com.peltetra.Util.JsonUtil;
import com.peltetra.Util.MD5Util;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the platform interface as one shared instance reached through getInstance; the
 * private constructor keeps callers from creating others, so the listeners and plugin ids below
 * are shared by every caller in the app.
 */
public class RSDKPlatform extends RSDKPlatformInterface {

    /**
     * Set by bindAccount once its init check passes, and read by the user-plugin callback for
     * codes 22, 32 and 34.
     */
    private BindAccountListener mBindAccountListener;
    // 登录、注销或者切换账户监听器
    private LoginListener mLoginListener;
    // 支付监听器
    private PayListener mPayListener;
    // 分享监听器
    private ShareListener mSharelistener;
    // 退出监听器
    private ExitListener mExitListener;
    // 获取个人信息监听器
    private GetMyInfoListener mGetMyInfolistener;
    // 获取好友信息监听器
    private GetFriendsInfoListener mGetFriendsInfolistener;
    // 邀请好友监听器
    private InviteListener mInvitelistener;
    // 推送监听器
    private PushListener mPushListener;
    // 保存当前登陆的插件id
    private String mCurrentLoginPluginId;
    // 保存当前支付的插件id
    private String mCurrentpayPluginId;
    // 保存当前分享的插件id
    private String mCurrentSharePluginId;
    // 客服的插件id
    private String mCurrentCustomerServicePluginId;
    // 社交的插件id
    private String mCurrentSocialPluginId;
    // 用户分析插件的id集合
    private ArrayList<String> mAnalyticsPluginIdList = new ArrayList<String>();
    // 登陆插件的id集合
    private ArrayList<String> mLoginPluginIdList;
    // 社交插件的id集合
    private ArrayList<String> mSocialPluginIdList;

    // 控制时间
    private ControlTime mControlTime;
    // 控制初始化是否成功
    private boolean mInitSuccessed;

    /**
     * Set in init once the context passes the Activity check, even if a key check then fails;
     * login treats null here as init never having run, and showExitView casts it back to Activity.
     */
    private Context mContext;

    /**
     * Plain platform user id from the last login-success callback; empty until then, so pay sends
     * an empty Pid and setGameUserInfo an empty platformUserID before login.
     */
    private String mPid;

    /**
     * pid_prefix joined to pid from the same callback, e.g. prefix "ab" and pid "123" give
     * "ab123"; the analytics events send it as platform_user_id.
     */
    private String mPrefixPid;

    /**
     * The holder class is only loaded on the first call and the JVM initializes a class once, so
     * concurrent first calls still receive a single instance.
     */
    public static RSDKPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Pid fields start as empty strings rather than null so maps built before login carry ""
     * values, and init counts as unfinished until a plugin reports success.
     */
    private RSDKPlatform() {
        mPid = "";
        mPrefixPid = "";
        mInitSuccessed = false;
        mControlTime = ControlTime.getInstance();
    }

    /**
     * Forwards the flag to the core RSDK instance; nothing is stored here.
     */
    @Override
    public void setDebug(boolean debug) {
        RSDK.getInstance().setDebug(debug);
    }

    /**
     * @param context      上下文，必须是Activity
     * @param appKey       必传参数
     * @param appSecret    必传参数
     * @param privateKey   必传参数
     * @param initListener 初始化的监听器
     */
    @Override
    public void init(@NotNull Context context, @NotNull String appKey,
                     @NotNull String appSecret, @NotNull String privateKey,
                     @NotNull InitListener initListener) {
        // Logging is configured first so the PROCEDURE trace and the tagged logs used throughout
        // this class have a logger.
        PTLog.init("RSDK");
        PTLog.t("PROCEDURE").d("init() invoked");
        // These two problems throw instead of calling onInitFail, since a missing listener leaves
        // nothing to report to and a missing context blocks every later step.
        if (context == null || initListener == null) {
            throw new NullPointerException("context or initlistener cannot be null");
        }
        // Dialogs built from mContext, and the cast in showExitView, need an Activity, so any
        // other Context is rejected here.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context cannot be cast to Activity");
        }
        this.mContext = context;
        // Empty or null keys show an error through RSDKChecker and return without calling the
        // listener, so the game gets no init callback and checkInitCalled stays false.
        if (TextUtils.isEmpty(appKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appKey不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(appSecret)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appSecret不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(privateKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：privateKey不能为null或空字符串");
            return;
        }
        // Without a network the plugin system is never started; the dialog cannot be dismissed by
        // the back key, and onInitFail fires only after the user taps the confirm button.
        if (!networkReachable(context)) {
            mInitSuccessed = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_PROMPT"))
                    .setMessage(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_NETWORK_UNREACHABLE"))
                    .setCancelable(false)
                    .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    initListener.onInitFail("network fail");
                                }
                            });
            builder.create().show();
        } else {
            // This path reports nothing directly; success or failure arrives later through the
            // plugin callbacks that setListener registers right after the plugin system starts.
            RSDK.getInstance().initPluginSystem(context, appKey, appSecret, privateKey, "");
            setListener(initListener);
            // DebugLogUtil receives the same keys before its first logToServer call, which records
            // the init event.
            DebugLogUtil.init(context, appKey, appSecret, privateKey);
            DebugLogUtil.logToServer(new DebugLog("init", "", ""));
        }

    }

    /**
     * @param strtype  自定义数据，为null时按空字符串处理
     * @param listener 用户登录的监听器，也接收注销或者切换账户的结果
     */
    @Override
    public void login(String strtype, @NotNull LoginListener listener) {
        // The raw custom data, possibly null, is logged before any check runs.
        DebugLogUtil.logToServer(new DebugLog("login", "", strtype));
        PTLog.t("PROCEDURE").d("login() invoked");
        // A null mContext means init never got past its context checks; this path only shows an
        // error and leaves the listener uncalled.
        if (mContext == null || listener == null) {
            RSDKChecker.showErrorMessage("登录失败，参数错误：activity或loginlistener不能为null");
            return;
        }
        // The init flag turns true only after some plugin reports init success, so a login issued
        // right after init, before that callback, fails here.
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onLoginFail("please call init first!");
            return;
        }
        // Stored before the throttle check, so even a rejected call becomes the listener that
        // later login, account-switch and anti-addiction callbacks reach.
        mLoginListener = listener;
        if (strtype == null || "".equals(strtype)) {
            strtype = "";
        }
        // A true current state from ControlTime marks the call as too frequent; the state is read
        // before getCallbackState is called, and a rejected call fails without touching any
        // plugin.
        boolean state = mControlTime.getCurrentState();
        mControlTime.getCallbackState();
        if (state) {
            listener.onLoginFail("操作太频繁,稍后再试");
            PTLog.t("TIPS").e("操作太频繁,稍后再试");
            return;
        }

        loginToRsdk(strtype);

    }

    /**
     * Chooses which user plugin handles the login and remembers it in mCurrentLoginPluginId for
     * exit, bindAccount, setGameUserInfo and the custom-function calls. Example: plugins A and B,
     * where only B reports isCustomerServicePlugin, log in through A and keep B for
     * showCustomerService; with a single plugin no customer-service id is set.
     */
    private void loginToRsdk(String strtype) {
        // The custom data is handed to UserWrapper before the plugin's login runs, so it is in
        // place when the plugin starts.
        UserWrapper.setCustomData(strtype);
        ArrayList<String> pluginList = RSDKUser.getInstance().getPluginId();
        // 只有一个用户插件时直接用它登录
        if (pluginList.size() == 1) {
            mCurrentLoginPluginId = pluginList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
        } else {
            // 多个插件时，区分登陆插件和客服插件
            mLoginPluginIdList = new ArrayList<String>();
            for (String pluginId : pluginList) {
                if (!RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin")) {
                    mLoginPluginIdList.add(pluginId);
                } else {
                    mCurrentCustomerServicePluginId = pluginId;
                }
            }
            if (mLoginPluginIdList.size() == 1) {
                mCurrentLoginPluginId = mLoginPluginIdList.get(0);
                RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
            } else {
                // With zero or several login plugins no id is passed and mCurrentLoginPluginId
                // keeps whatever value it had; only setCurrentLoginPluginId or a later
                // single-plugin login changes it.
                RSDKUser.getInstance().login("", "");
            }
        }
    }

    /**
     * @param info        支付参数
     * @param payListener 支付的监听器
     */
    @Override
    public void pay(@NotNull ProductInfo info, @NotNull PayListener payListener) {
        PTLog.t("PROCEDURE").d("pay() invoked");

        // The throttle is checked before the arguments, and unlike login this path does not call
        // getCallbackState.
        if (mControlTime.getCurrentState()) {
            payListener.onPayFail("操作太频繁，请稍后再试");
            return;
        }
        // Null arguments only show an error; no listener is called.
        if (info == null || payListener == null) {
            RSDKChecker.showErrorMessage("支付失败，参数错误：ProductInfo或pluginPaylistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            payListener.onPayFail("please call init first!");
            return;
        }
        // Kept for the IAP callback, which reports success, cancel and every other code through
        // whichever pay listener was stored last.
        mPayListener = payListener;

        PTLog.t("PARAM-PAY").json(new Gson().toJson(info));
        // 前端校验
        if (!RSDKChecker.checkProductInfo(info)) {
            return;
        }

        // Product fields become the string map the IAP layer expects; blank optional fields get
        // defaults, e.g. an empty count and currency send Product_Count "1" and Currency_Type
        // "CNY", an empty type sends "gold", role level "1" and VIP level "0".
        Map<String, String> extInfomMap = new HashMap<>();
        extInfomMap.put("Product_Price", info.getPrice());
        extInfomMap.put("Product_Name", info.getProductName());
        extInfomMap.put("Server_Id", info.getZoneId());
        String productCount = TextUtils.isEmpty(info.getProductCount()) ? "1" : info
                .getProductCount();
        extInfomMap.put("Product_Count", productCount);
        extInfomMap.put("Role_Id", info.getGameUserId());
        extInfomMap.put("Role_Name", info.getRoleUserName());
        extInfomMap.put("Product_Id", info.getProductId());
        String productType = TextUtils.isEmpty(info.getProductType()) ? "gold" : info
                .getProductType();
        extInfomMap.put("Product_Type", productType);
        extInfomMap.put("Coin_Num", info.getCoinNum());
        // Empty until a login-success callback has set mPid.
        extInfomMap.put("Pid", mPid);
        String rolelevel = TextUtils.isEmpty(info.getRoleLevel()) ? "1" : info
                .getRoleLevel();
        extInfomMap.put("Role_Level", rolelevel);
        String rolevip = TextUtils.isEmpty(info.getRoleVipLevel()) ? "0" : info
                .getRoleVipLevel();
        extInfomMap.put("Role_Vip_Level", rolevip);
        // Third_Pay is sent as "1" on every order.
        extInfomMap.put("Third_Pay", "1");
        String currencyType = TextUtils.isEmpty(info.getCurrency()) ? "CNY" : info.getCurrency();
        extInfomMap.put("Currency_Type", currencyType);
        // EXT and Other fall back to empty strings, so a null private data or other field never
        // reaches the map.
        String extKey = TextUtils.isEmpty(info.getPrivateData()) ? "" : info.getPrivateData();
        extInfomMap.put("EXT", extKey);
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        extInfomMap.put("Other", other);

        // With exactly one IAP plugin the order goes to it by id and that id is kept for the
        // custom-function calls; otherwise the IAP layer gets the map without an id and
        // mCurrentpayPluginId is left unchanged.
        ArrayList<String> payPluginList = RSDKIAP.getInstance().getPluginId();
        if (payPluginList.size() == 1) {
            mCurrentpayPluginId = payPluginList.get(0);
            RSDKIAP.getInstance().payForProduct(mCurrentpayPluginId, extInfomMap);
        } else {
            RSDKIAP.getInstance().payForProduct(extInfomMap);
        }


    }

    @Override
    public void share(@NotNull ShareInfo info, @NotNull ShareListener shareListener) {
        PTLog.t("PROCEDURE").d("share() invoked");
        // Here the listener is checked before the init flag; with a null listener only an error is
        // shown.
        if (shareListener == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：sharelistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            shareListener.onShareFail("please call init first!");
            return;
        }
        // Stored before the info check, so a null ShareInfo still replaces the listener used by
        // the share callback.
        mSharelistener = shareListener;
        if (info == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：ShareInfo不能为null");
            shareListener.onShareFail("info cannot be null");
            return;
        }
        PTLog.t("PARAM-SHARE").json(new Gson().toJson(info));
        DebugLogUtil.logToServer(new DebugLog("share", "", new Gson().toJson(info)));
        Map<String, String> extInfomMap = new HashMap<>();
        // The share fields travel as one JSON string under the key "data"; "name" is filled from
        // the caption too, so both keys carry the same text.
        try {
            JSONObject data = new JSONObject();
            data.put("callbackHandler", info.getCallback());
            data.put("caption", info.getCaption());
            data.put("description", info.getDescription());
            data.put("link", info.getLink());
            data.put("name", info.getCaption());
            data.put("picture", info.getPictureUrl());
            extInfomMap.put("data", data.toString());
        } catch (Exception e) {
            shareListener.onShareFail("share fail");
            e.printStackTrace();
        }

        // Same routing rule as pay: one plugin is addressed by id and remembered, several are left
        // to the share layer to choose.
        ArrayList<String> sharePluginList = RSDKShare.getInstance().getPluginId();
        if (sharePluginList.size() == 1) {
            mCurrentSharePluginId = sharePluginList.get(0);
            RSDKShare.getInstance().share(sharePluginList.get(0), extInfomMap);
        } else {
            RSDKShare.getInstance().share(extInfomMap);
        }

    }

    /**
     * Reports whether the active network is available; no active network, or any exception while
     * querying ConnectivityManager, counts as unreachable, which makes init show its dialog
     * instead of starting plugins.
     */
    private boolean networkReachable(Context context) {
        boolean result;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni == null) {
                result = false;
            } else {
                result = ni.isAvailable();
            }
        } catch (Exception e) {
            PTLog.t("TIPS").e(e.getMessage());
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static class SingletonHolder {
        private static final RSDKPlatform INSTANCE = new RSDKPlatform();
    }

    /**
     * Called by the user, IAP, share and social init-success codes; the flag check lets only the
     * first of them act, so later success codes are ignored while the flag stays true.
     */
    private void setInitsuccess(final String msg, final InitListener initListener) {
        if (!mInitSuccessed) {
            mInitSuccessed = true;

            // Lifecycle calls that arrived before init set these flags; the init flag is already
            // true, so the replayed onResume passes its own check instead of deferring again. A
            // deferred onStart is replayed as onRestart, before the resume, and each flag is
            // cleared so the replay happens once.
            if (RSDKStatus.isNeedCallStart) {
                onRestart();
                RSDKStatus.isNeedCallStart = false;
            }

            if (RSDKStatus.isNeedCallResume) {
                onResume();
                RSDKStatus.isNeedCallResume = false;
            }

            // The analytics and social id lists are filled only from this point, so analytics
            // before init reach no plugin; social code depends on checkInitCalled().
            initPluginIdList();
            // Sends activated_app with an empty map to each analytics plugin the analytics layer
            // lists, once per successful init.
            BootAnalytics();
            // The game's success callback is posted to the main thread rather than run inside the
            // plugin's callback.
            PluginWrapper.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initListener.onInitSuccess(msg);
                }
            });
        }
    }

    @Override
    public void exit(@NotNull ExitListener listener) {
        DebugLogUtil.logToServer(new DebugLog("exit", "", ""));
        // Before init succeeds, exit only logs and never calls the listener; this check comes
        // before the listener null check.
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        if (listener == null) {
            RSDKChecker.showErrorMessage("退出失败，参数错误：Exitlistener不能为null");
            return;
        }
        mExitListener = listener;

        // 不登陆的情况下，无法调用自定义方法调起退出界面
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            mExitListener.onGameExit();
            return;
        }

        // A plugin with its own exit runs it on the main thread, and its answer comes back as user
        // code 12, which calls onSdkExit and ends the process. Otherwise onGameExit lets the game
        // handle quitting itself.
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                }
            });
        } else {
            mExitListener.onGameExit();
        }
    }

    /**
     * Shows a quit confirmation; it relies on init having set mContext and on exit having stored
     * mExitListener, since the confirm button calls that listener directly.
     */
    public void showExitView() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_TITLE"));
        alertDialog.setMessage(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_MESSAGE"))
                .setCancelable(false)
                .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm the listener hears onSdkExit first, then the task is
                                // moved to the background, the process is killed and
                                // System.exit(1) follows.
                                mExitListener.onSdkExit();
                                ((Activity) mContext).moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        }).setNegativeButton(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_CANCEL"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; nothing is reported to the listener.
                        dialog.cancel();
                    }
                });

        alertDialog.create().show();
    }

    @Override
    public void setGameUserInfo(@NotNull GameUserInfo info) {
        // This method takes no listener, so each rejection below is only logged.
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        if (info == null) {
            PTLog.t("TIPS").e("GameUserInfo == NULL");
            return;
        }
        // All four ids and names must be non-empty; level, event type and create time are not
        // checked here.
        if (TextUtils.isEmpty(info.getGameUserId()) || TextUtils.isEmpty(info.getGameUserName())
                || TextUtils.isEmpty(info.getZoneID()) || TextUtils.isEmpty(info.getZoneName())) {
            PTLog.t("TIPS").e(info.toString());
            return;
        }

        PTLog.t("PARAM-SETGAMEUSERINFO").json(new Gson().toJson(info));
        // Maps to the framework's own GameUserInfo; isPayUser, backday and inGuide are fixed at
        // "0", and the event type fills both isNew and logType.
        com.peltetra.framework.GameUserInfo gameUserInfo = new com.peltetra.framework.GameUserInfo();
        gameUserInfo.platformUserID = mPid;
        gameUserInfo.isPayUser = "0";
        gameUserInfo.gameUserID = info.getGameUserId();
        gameUserInfo.zoneID = info.getZoneID();
        gameUserInfo.gameUserName = info.getGameUserName();
        gameUserInfo.zoneName = info.getZoneName();
        gameUserInfo.backday = "0";
        gameUserInfo.inGuide = "0";
        gameUserInfo.isNew = info.getEventType();
        gameUserInfo.level = String.valueOf(info.getLevel());
        gameUserInfo.logType = info.getEventType();

        // createTime is wrapped as JSON only when present, e.g. "123" gives {"createTime":"123"};
        // otherwise, or if put throws, extData is the empty string.
        JSONObject jo = null;
        if (!TextUtils.isEmpty(info.getCreateTime())) {
            jo = new JSONObject();
            try {
                jo.put("createTime", info.getCreateTime());
            } catch (JSONException e) {
                jo = null;
            }
        }
        gameUserInfo.extData = (jo == null) ? "" : jo.toString();
        // Sent with the current login plugin id, which is still null if no login has picked a
        // plugin.
        RSDKUser.setGameUserInfo(mCurrentLoginPluginId, gameUserInfo);
    }

    @Override
    public void invite(String message, @NotNull InviteListener inviteListener) {
        // The message is logged to the server before the listener and init checks.
        DebugLogUtil.logToServer(new DebugLog("invite", "", message));
        PTLog.t("PROCEDURE").d("invite() invoked");
        if (inviteListener == null) {
            RSDKChecker.showErrorMessage("邀请失败，参数错误：invitelistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            inviteListener.onInviteFail("please call init first!");
            return;
        }
        mInvitelistener = inviteListener;

        JSONObject data = new JSONObject();
        try {
            // A null message becomes an empty string so the JSON always has a message key.
            data.put("message", (message == null) ? "" : message);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("data", data.toString());
            // The social id list is filled by setInitsuccess, which has run if the init check
            // above passed. With one social plugin the call goes to the social layer without an id
            // and that id is recorded; otherwise it goes to the current login plugin id. Success
            // comes back as social code 24.
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().inviteFriend(params);
            } else {
                RSDKSocial.getInstance().inviteFriend(mCurrentLoginPluginId, params);
            }
        } catch (Exception e) {
            // Only exceptions raised while building or sending the request reach onInviteFail from
            // here.
            mInvitelistener.onInviteFail("message:" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void bindAccount(@NotNull BindAccountListener listener) {
        PTLog.t("PROCEDURE").d("bindAccount() invoked");
        if (listener == null) {
            RSDKChecker.showErrorMessage("绑定账号失败，参数错误：bindAccountlistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onBindFail("please call init first!");
            return;
        }
        // Stored after the init check; results arrive as user codes 22 for success, 32 for failure
        // and 34 for cancel.
        mBindAccountListener = listener;

        // Binding needs a login plugin, so it fails at once when no login has chosen one.
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            listener.onBindFail("you haven't login yet");
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "bindAccount")) {
            // The plugin call runs on the main thread with an empty JSON object as its parameter.
            PluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    RSDKParam param = new RSDKParam(new JSONObject().toString());
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", param);
                }
            });

        } else {
            listener.onBindFail("plugin unsupport bindaccount");
        }

    }

    @Override
    public void getMyInfo(@NotNull GetMyInfoListener myInfolistener) {
        DebugLogUtil.logToServer(new DebugLog("getMyInfo", "", ""));
        PTLog.t("PROCEDURE").d("getMyInfo invoked");
        if (myInfolistener == null) {
            RSDKChecker.showErrorMessage("getMyInfo失败，参数错误：getMyInfolistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            myInfolistener.onGetMyInfoFail("please call init first!");
            return;
        }
        // The result arrives as social code 29; from here only exceptions while building the
        // request report failure.
        mGetMyInfolistener = myInfolistener;

        JSONObject params = new JSONObject();
        try {
            // Requests the id, picture and name fields, with "icon" as the default icon value.
            params.put("fields", "id,picture,name");
            params.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(params.toString());
            // Routing matches invite: one social plugin is addressed without an id, otherwise the
            // current login plugin handles the call.
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("fbGetMyInfo", param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, "fbGetMyInfo", param);
            }
        } catch (Exception e) {
            mGetMyInfolistener.onGetMyInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void getFriendsInfo(@NotNull GetFriendsInfoListener listener) {
        DebugLogUtil.logToServer(new DebugLog("getFriendsInfo", "", ""));
        PTLog.t("PROCEDURE").d("getFriendsInfo invoked");
        if (listener == null) {
            RSDKChecker.showErrorMessage("获取好友列表失败，参数错误：getFriendsInfolistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onGetFriendsInfoFail("please call init first!");
            return;
        }
        // The friend list comes back as social code 26 and goes to the listener stored here.
        mGetFriendsInfolistener = listener;

        JSONObject params = new JSONObject();
        try {
            // Asks for picture, name and installed for each friend, with the same default icon as
            // getMyInfo.
            params.put("fields", "picture,name,installed");
            params.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(params.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("fbGetFriendsInfo", param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, "fbGetFriendsInfo", param);
            }
        } catch (Exception e) {
            mGetFriendsInfolistener.onGetFriendsInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the login plugin's customAction string synchronously, or an empty string before
     * init, for a null activity, before a login plugin is chosen, or when the plugin lacks
     * customAction. The activity is only null-checked and is not otherwise used.
     */
    @Override
    public String getCurrencyInfo(@NotNull Activity act) {
        PTLog.t("PROCEDURE").d("getCurrencyInfo() invoked");
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return "";
        }

        if (act == null) {
            PTLog.t("TIPS").e("activity is null");
            return "";
        }
        String currencyInfo = "";
        // 不登陆的情况下，无法调用自定义方法获得渠道币信息
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            PTLog.t("TIPS").e("plugin unsupport");
            return "";
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction")) {
            currencyInfo = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId,"customAction");
        }
        return currencyInfo;
    }

    @Override
    public void accountSwitch() {
        DebugLogUtil.logToServer(new DebugLog("accountSwitch", "", ""));
        PTLog.t("PROCEDURE").d("accountSwitch() invoked");
        // Every outcome is reported through the stored login listener, so without a prior login
        // call this method only logs.
        if (mLoginListener == null) {
            PTLog.t("TIPS").e("you haven't call login yet");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            mLoginListener.onAccountSwitchFail("please call init first!");
            return;
        } else if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            mLoginListener.onAccountSwitchFail("you haven't login yet!");
            PTLog.t("TIPS").e("plugin unsupport");
            return;
        } else if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"accountSwitch")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "accountSwitch");
        } else if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"logout")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "logout");
        } else {
            mLoginListener.onAccountSwitchSuccess("Account Switch Success");
        }

    }

    /**
     * Neither init nor login is checked; the call depends only on whether the current login plugin
     * reports showToolBar support, with place wrapped in an RSDKParam.
     */
    @Override
    public void showToolBar(int place) {
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"showToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar",new RSDKParam(place));
        }
    }

    /**
     * Same guard as showToolBar, with no parameter.
     */
    @Override
    public void hideToolBar() {
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"hideToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
        }
    }

    @Override
    public void antiAddictionQuery() {

        PTLog.t("PROCEDURE").d("antiAddictionQuery() invoked");
        // Each failing case returns silently; the plugin's answers arrive as user codes 35, 36 and
        // 37 on the login listener.
        if (mLoginListener == null) {
            PTLog.t("TIPS").e("you haven't call login yet");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"antiAddictionQuery")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
        }

    }

    /**
     * True from the first plugin init-success callback onward, and false again if a later init
     * finds no network.
     */
    private boolean checkInitCalled() {
        return mInitSuccessed;
    }

    /**
     * Finds a sub-app id from the currency info: the developer-info entry read below holds
     * comma-separated pairs, e.g. "USD=100,EUR=200" with currency info "EUR" yields "200". With no
     * match, no currency info or any exception, Wrapper's channel parameter is returned, or "" if
     * that is empty too.
     */
    private String getChannelid(Activity activity) {
        try {
            String currencyinfo = getCurrencyInfo(activity);
            if (!TextUtils.isEmpty(currencyinfo)) {
                Hashtable<String, String> DeveloperInfo = Wrapper.getDeveloperInfo();
                if (DeveloperInfo.containsKey("movga_currency_subappid")) {
                    String subappStr = DeveloperInfo.get("movga_currency_subappid");
                    if (!TextUtils.isEmpty(subappStr)) {

                        JSONObject mapping = new JSONObject();
                        String[] pairs = subappStr.split(",");
                        for (int i = 0; i < pairs.length; i++) {
                            // "a=b=c" splits into three parts and "x" into one, so both are
                            // skipped rather than stored in part.
                            if (pairs[i].split("=").length == 2) {
                                mapping.put(pairs[i].split("=")[0], pairs[i].split("=")[1]);
                            }
                        }
                        if (!TextUtils.isEmpty(mapping.optString(currencyinfo))) {
                            return mapping.optString(currencyinfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PTLog.t("TIPS").e(e.getMessage());
        }
        if (!TextUtils.isEmpty(Wrapper.getChannelParm_r_sub_app_id(""))) {
            return Wrapper.getChannelParm_r_sub_app_id("");
        }
        return "";
    }

    /**
     * Comes straight from RSDK and does not use the mapping in getChannelid.
     */
    @Override
    public String getSubAppId() {
        return RSDK.getSubAppId();
    }

    @Override
    public void showCustomerService(@NotNull CustomerServiceInfo info) {
        // This method takes no listener, so each failure below returns without a callback.
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        if (info == null) {
            RSDKChecker.showErrorMessage("显示客服失败，参数错误：CustomerServiceInfo不能为null");
            return;
        }
        PTLog.t("PARAM-showCustomerService").json(new Gson().toJson(info));
        // Role id, name and zone must be non-empty; level is passed through unchecked.
        if (TextUtils.isEmpty(info.getGameUserId())
                || TextUtils.isEmpty(info.getGameUserName())
                || TextUtils.isEmpty(info.getZoneId())) {
            RSDKChecker.showErrorMessage("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        }

        // Set only by a multi-plugin login that found a plugin reporting isCustomerServicePlugin;
        // with a single user plugin this stays empty and the call stops here.
        if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
            PTLog.t("TIPS").e("you haven't login yet");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showFAQs")) {
            // The role details reach the plugin's showFAQs as one JSON string; a JSON error is
            // only printed.
            JSONObject data = new JSONObject();
            try {
                data.put("roleId", info.getGameUserId());
                data.put("roleName", info.getGameUserName());
                data.put("level", info.getLevel());
                data.put("zoneId", info.getZoneId());
                RSDKParam param = new RSDKParam(data.toString());
                RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showFAQs", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PTLog.t("TIPS").e("showFAQs unsupport");
        }

    }

    /**
     * Starts both lists empty and replaces them only with non-null results, so after init the
     * analytics loops and the social size checks do not meet a null list.
     */
    private void initPluginIdList() {
        mAnalyticsPluginIdList = new ArrayList<String>();
        mSocialPluginIdList = new ArrayList<String>();
        if (RSDKAnalytics.getInstance().getPluginId() != null) {
            mAnalyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();
        }
        if (RSDKSocial.getInstance().getPluginId() != null) {
            mSocialPluginIdList = RSDKSocial.getInstance().getPluginId();
        }
    }

    /**
     * Builds the shared map for login, registration and update events; empty level and VIP level
     * become "0", a null sub-app id becomes "" while an empty one is kept, and the player is
     * identified by mPrefixPid.
     */
    private HashMap<String, String> formatUserAnalyticsDataToMap(AnalyticsInfo info) {
        HashMap<String, String> data = new HashMap<>();
        data.put("game_user_id", info.getGameUserID());
        data.put("game_user_name", info.getGameUserName());
        data.put("platform_user_id", mPrefixPid);
        data.put("timestamp", info.getRegistTimestamp());
        String level = TextUtils.isEmpty(info.getRoleLevel()) ? "0" : info.getRoleLevel();
        data.put("level", level);
        String vipLevel = TextUtils.isEmpty(info.getRoleVipLevel()) ? "0" : info.getRoleVipLevel();
        data.put("vip_level", vipLevel);
        data.put("server_id", info.getZoneID());
        data.put("server_name", info.getZoneName());
        String subAppId = (info.getSubAppId() == null) ? "" : info.getSubAppId();
        data.put("sub_app_id", subAppId);
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        data.put("other", other);
        return data;
    }

    /**
     * Reads the ids from the analytics layer directly rather than from mAnalyticsPluginIdList, and
     * sends each plugin the same empty map.
     */
    private void BootAnalytics() {
        ArrayList<String> analyticsList = RSDKAnalytics.getInstance().getPluginId();
        HashMap<String, String> data = new HashMap<>();
        for (String analyticsId : analyticsList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "activated_app", data);
        }

    }

    @Override
    public void loginAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("loginAnalytics() invoked");
        PTLog.t("PARAM-LOGINANALYTICS").json(new Gson().toJson(info));
        // Validation and its error messages live in RSDKChecker, which receives a label for the
        // event; nothing is sent when it fails, and no init check is made here.
        if (!RSDKChecker.checkUserAnalyticsData(info, "登录")) {
            return;
        }
        HashMap<String, String> data = formatUserAnalyticsDataToMap(info);
        // Each analytics plugin receives the same map under the completed_login event.
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "completed_login", data);
        }

    }

    @Override
    public void registAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("registAnalytics() invoked");
        PTLog.t("PARAM-REGISTANALYTICS").json(new Gson().toJson(info));
        // Same path as loginAnalytics, sent as completed_registration.
        if (!RSDKChecker.checkUserAnalyticsData(info, "注册")) {
            return;
        }
        HashMap<String, String> data = formatUserAnalyticsDataToMap(info);
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance()
                    .logEvent(analyticsId, "completed_registration", data);
        }

    }

    @Override
    public void updateAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("updateAnalytics() invoked");
        PTLog.t("PARAM-UPDATEANALYTICS").json(new Gson().toJson(info));
        // Same path again, sent as user_update.
        if (!RSDKChecker.checkUserAnalyticsData(info, "升级")) {
            return;
        }
        HashMap<String, String> data = formatUserAnalyticsDataToMap(info);
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "user_update", data);
        }

    }

    @Override
    public void onlineAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("onlineAnalytics() invoked");
        // The info is serialized before the null check, so a null argument is logged as the JSON
        // text null before being rejected.
        PTLog.t("PARAM-ONLINEANALYTICS").json(new Gson().toJson(info));
        if (info == null) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：AnalyticsInfo不能为null");
            return;
        }
        if (TextUtils.isEmpty(info.getGameUserID())) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(info.getZoneID())) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        // The pattern allows only digits; since empty ids were rejected above at least one digit
        // is needed, e.g. "12" passes and "12a" fails.
        if (!info.getZoneID().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        // Heartbeat events carry only the user id, zone id and other text.
        HashMap<String, String> data = new HashMap<>();
        data.put("game_user_id", info.getGameUserID());
        data.put("server_id", info.getZoneID());
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        data.put("other", other);
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "heartbeat", data);
        }

    }

    @Override
    public void tutorialAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("tutorialAnalytics() invoked");
        PTLog.t("PARAM-TUTORIALANALYTICS").json(new Gson().toJson(info));
        if (info == null) {
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：AnalyticsInfo不能为null");
            return;
        }
        if (TextUtils.isEmpty(info.getGameUserID())) {
            // Unlike onlineAnalytics, each rejection here is also sent to the debug log server
            // with the reason and the serialized info.
            DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", "新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(info.getZoneID())) {
            DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", "新手引导完成统计失败，参数错误：zoneID不能为null或空字符串", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        if (!info.getZoneID().matches("^[0-9]*$")) {
            DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", "新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        // A passing call is logged to the server with an empty reason before the event goes out.
        DebugLogUtil.logToServer(new DebugLog("新手引导完成统计", "", new Gson().toJson(info)));
        HashMap<String, String> data = new HashMap<>();
        data.put("game_user_id", info.getGameUserID());
        data.put("server_id", info.getZoneID());
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        data.put("other", other);
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "completed_tutorial", data);
        }

    }

    @Override
    public void tutorialStepAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("tutorialStepAnalytics() invoked");
        PTLog.t("PARAM-TUTORIALSTEPANALYTICS").json(new Gson().toJson(info));
        if (info == null) {
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：AnalyticsInfo不能为null");
            return;
        }
        if (TextUtils.isEmpty(info.getGameUserID())) {
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", "新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if (TextUtils.isEmpty(info.getZoneID())) {
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", "新手引导步数统计失败，参数错误：zoneID不能为null或空字符串", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        if (!info.getZoneID().matches("^[0-9]*$")) {
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", "新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        // step must be a non-empty run of digits, so "3" passes while "-1" or "3.5" fail.
        if (TextUtils.isEmpty(info.getStep())) {
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", "新手引导步数统计失败，参数错误：step不能为null或空字符串", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step不能为null或空字符串");
            return;
        }
        // 纯数字判断
        if (!info.getStep().matches("^[0-9]*$")) {
            DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", "新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成", new Gson().toJson(info)));
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成");
            return;
        }
        DebugLogUtil.logToServer(new DebugLog("新手引导步数统计", "", new Gson().toJson(info)));
        HashMap<String, String> data = new HashMap<>();
        data.put("game_user_id", info.getGameUserID());
        data.put("server_id", info.getZoneID());
        data.put("step", info.getStep());
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        data.put("other", other);
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "tutorial_step", data);
        }

    }

    @Override
    public void payAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("payAnalytics() invoked");
        PTLog.t("PARAM-PAYANALYTICS").json(new Gson().toJson(info));
        // RSDKChecker validates the order fields; on failure nothing is sent.
        if (!RSDKChecker.checkPayAnalyticsData(info)) {
            return;
        }
        // Built inline rather than through formatUserAnalyticsDataToMap because it adds order
        // fields and uses other defaults: level "1", currency "CNY", product count "1" and type
        // "gold". The coin count is sent as num_items and the product count as num_transactions.
        HashMap<String, String> data = new HashMap<>();
        data.put("game_user_id", info.getGameUserID());
        data.put("game_user_name", info.getGameUserName());
        data.put("platform_user_id", mPrefixPid);
        String level = TextUtils.isEmpty(info.getRoleLevel()) ? "1" : info.getRoleLevel();
        data.put("level", level);
        String vipLevel = TextUtils.isEmpty(info.getRoleVipLevel()) ? "0" : info.getRoleVipLevel();
        data.put("vip_level", vipLevel);
        data.put("server_id", info.getZoneID());
        data.put("server_name", info.getZoneName());
        data.put("game_orderid", info.getOrderID());
        String currency = TextUtils.isEmpty(info.getCurrency()) ? "CNY" : info.getCurrency();
        data.put("currency", currency);
        data.put("price", info.getPrice());
        data.put("num_items", info.getCoinNum());
        String product_num = TextUtils.isEmpty(info.getProductCount()) ? "1" : info.getProductCount();
        data.put("num_transactions", product_num);
        String product_type = TextUtils.isEmpty(info.getProductType()) ? "gold" : info.getProductType();
        data.put("content_type", product_type);
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        data.put("other", other);
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "completed_pay", data);
        }

    }

    @Override
    public void customAnalytics(@NotNull AnalyticsInfo info) {
        PTLog.t("PROCEDURE").d("customAnalytics() invoked");
        PTLog.t("PARAM-CUSTOMANALYTICS").json(new Gson().toJson(info));
        // No field is validated and info is not null-checked; the event name is sent as given
        // under the custom event.
        HashMap<String, String> data = new HashMap<>();
        data.put("custom_event_name", info.getCustomEventName());
        String other = TextUtils.isEmpty(info.getOther()) ? "" : info.getOther();
        data.put("other", other);
        for (String analyticsId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(analyticsId, "custom", data);
        }

    }

    @Override
    public void startPush(@NotNull PushListener listener) {
        if (listener == null) {
            RSDKChecker.showErrorMessage("推送失败，参数错误：pushListener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onPushInitFail("please call init first!");
            return;
        }
        // Kept for the push callback, which handles only code 1 as init success; this method
        // reports nothing itself once init has passed.
        mPushListener = listener;
        RSDKPush.getInstance().startPush();
    }

    @Override
    public void closePush() {
        // The push control calls from here on share this init guard and report nothing back;
        // aliases and tags go to the push layer unchanged.
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().closePush();

    }

    @Override
    public void setAlias(String alias) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().setAlias(alias);
    }

    @Override
    public void delAlias(String alias) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().delAlias(alias);
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().setTags(tags);
    }

    @Override
    public void delTags(ArrayList<String> tags) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().delTags(tags);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PTLog.t("PROCEDURE").d("onActivityResult() invoked");
        DebugLogUtil.logToServer(new DebugLog("onActivityResult", "", ""));
        // Forwarded to the plugins whether or not init has finished.
        PluginWrapper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onStart() {
        // Before init the call is only remembered; setInitsuccess replays it as onRestart.
        if (!checkInitCalled()) {
            RSDKStatus.isNeedCallStart = true;
            return;
        }
        PTLog.t("PROCEDURE").d("onStart() invoked");
        DebugLogUtil.logToServer(new DebugLog("onStart", "", ""));
        PluginWrapper.onStart();
    }

    @Override
    public void onPause() {
        PTLog.t("PROCEDURE").d("onPause() invoked");
        DebugLogUtil.logToServer(new DebugLog("onPause", "", ""));
        // Pause and stop are forwarded at once, without the init deferral used for start and
        // resume.
        PluginWrapper.onPause();
    }

    @Override
    public void onResume() {
        // Deferred like onStart; setInitsuccess replays it after init.
        if (!checkInitCalled()) {
            RSDKStatus.isNeedCallResume = true;
            return;
        }
        PTLog.t("PROCEDURE").d("onResume() invoked");
        DebugLogUtil.logToServer(new DebugLog("onResume", "", ""));
        PluginWrapper.onResume();
    }

    @Override
    public void onStop() {
        PTLog.t("PROCEDURE").d("onStop() invoked");
        DebugLogUtil.logToServer(new DebugLog("onStop", "", ""));
        PluginWrapper.onStop();
    }

    @Override
    public void onRestart() {
        // Not gated by init; setInitsuccess also calls this to replay a deferred onStart.
        PTLog.t("PROCEDURE").d("onRestart() invoked");
        DebugLogUtil.logToServer(new DebugLog("onRestart", "", ""));
        PluginWrapper.onRestart();

    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugLogUtil.logToServer(new DebugLog("onNewIntent", "", ""));
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLogUtil.logToServer(new DebugLog("onWindowFocusChanged", "", ""));
        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestory() {
        DebugLogUtil.logToServer(new DebugLog("onDestory", "", ""));
        // Plugins see onDestroy before the core RSDK is released.
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }

    /**
     * This setter and the two below let outside code replace the ids that callFunction and
     * callStringFunction route to, e.g. after a multi-plugin login where loginToRsdk picked none.
     */
    public void setCurrentLoginPluginId(String mCurrentLoginPluginId) {
        this.mCurrentLoginPluginId = mCurrentLoginPluginId;
    }

    public void setCurrentPayPluginId(String mCurrentpayPluginId) {
        this.mCurrentpayPluginId = mCurrentpayPluginId;
    }

    public void setCurrentSharePluginId(String mCurrentSharePluginId) {
        this.mCurrentSharePluginId = mCurrentSharePluginId;
    }

    /**
     * Routes an asynchronous custom call by plugin class "user", "iap", "social" or "share"; any
     * other class does nothing and the listener is not called. Social calls use the login plugin
     * id. Non-empty text that parses as JSON, e.g. {"a":"1"}, becomes a map parameter, text that
     * fails, e.g. "abc", is passed raw, and null or empty text uses the overload without a
     * parameter.
     */
    public void callStringFunction(String pluginClass, final String function,
                                   final String customJsonStr, final RSDKCustomFunctionListener listener) {
        boolean content = false;
        //判断customJsonStr是否为null或者为空
        if (customJsonStr != null && !customJsonStr.isEmpty()) {
            content = true;
        }
        RSDKParam param = null;
        if (content) {
            try {
                param = new RSDKParam(JsonUtil.jsonStringToMap(customJsonStr));
            } catch (JSONException e) {
                param = new RSDKParam(customJsonStr);
            }
        }
        if ("user".equals(pluginClass)) {
            if (content) {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, function, listener, param);
            } else {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, function, listener);
            }
        } else if ("iap".equals(pluginClass)) {
            if (content) {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, function, listener, param);
            } else {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, function, listener);
            }
        } else if ("social".equals(pluginClass)) {
            if (content) {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, function, listener, param);
            } else {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, function, listener);
            }
        } else if ("share".equals(pluginClass)) {
            if (content) {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, function, listener, param);
            } else {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, function, listener);
            }
        }
    }

    /**
     * Synchronous variant that returns the plugin's string; here a JSON parse failure is logged
     * and returns "" instead of falling back to the raw text, and an unknown class also returns
     * "".
     */
    public String callStringFunction(String pluginClass, String function,
                                     String customJsonStr) {
        try {
            boolean content = false;
            if (customJsonStr != null && !customJsonStr.isEmpty()) {
                content = true;
            }
            RSDKParam param = null;
            if (content) {
                param = new RSDKParam(JsonUtil.jsonStringToMap(customJsonStr));
            }
            if ("user".equals(pluginClass)) {
                return content ? RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, function, param) :
                        RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, function);
            } else if ("iap".equals(pluginClass)) {
                return content ? RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, function, param) :
                        RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, function);
            } else if ("social".equals(pluginClass)) {
                return content ? RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, function, param) :
                        RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, function);
            } else if ("share".equals(pluginClass)) {
                return content ? RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, function, param) :
                        RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, function);
            } else {
                return "";
            }
        } catch (JSONException e) {
            PTLog.t("TIPS").e("调用自定义方法失败，请传入正确格式的json串");
            return "";
        }
    }

    /**
     * Same routing and parameter rules as the asynchronous callStringFunction, but with no result
     * or listener.
     */
    public void callFunction(String pluginClass, final String function, String customJsonStr) {

        boolean content = false;
        if (customJsonStr != null && !customJsonStr.isEmpty()) {
            content = true;
        }
        RSDKParam param = null;
        if (content) {
            try {
                param = new RSDKParam(JsonUtil.jsonStringToMap(customJsonStr));
            } catch (JSONException e) {
                param = new RSDKParam(customJsonStr);
            }
        }
        if ("user".equals(pluginClass)) {
            if (content) {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, function, param);
            } else {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, function);
            }
        } else if ("iap".equals(pluginClass)) {
            if (content) {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, function, param);
            } else {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, function);
            }
        } else if ("social".equals(pluginClass)) {
            if (content) {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, function, param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, function);
            }
        } else if ("share".equals(pluginClass)) {
            if (content) {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, function, param);
            } else {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, function);
            }
        }
    }

    /**
     * Registers one callback on each of the user, IAP, push, share and social layers; each maps
     * numeric codes to the listeners stored by the public methods. Four of them can finish init
     * through setInitsuccess, whichever reports first.
     */
    private void setListener(final InitListener initListener) {

        RSDKUser.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int requestCode, String arg) {

                PTLog.t("USER-CALLBACK").d("[UserPlugin code:" + requestCode + ",msg:" + arg + "]");
                // A null message becomes an empty string before any listener sees it.
                if (arg == null) {
                    arg = "";
                }
                switch (requestCode) {
                    case 0:
                        setInitsuccess("UserPlugin InitSuccess", initListener);
                        break;
                    case 1:
                        initListener.onInitFail("UserPlugin InitFail");
                        break;
                    // Login success: arg must be JSON, and a parse error reports DATA FORM ERROR
                    // and returns before mPid or mPrefixPid change. Missing keys read as empty
                    // strings, e.g. {"pid_prefix":"ab","pid":"123","user_type":"1"} gives
                    // prefixPid "ab123" and empty third-party id and custom data.
                    case 2:
                        PTLog.t("USER-CALLBACK").d("登陆成功回调");
                        final String pidPrefix;
                        String prefixPid;
                        String platform;
                        String strFacebookUserId;
                        String md5Pid;
                        String thirdUserId;
                        String userInfoCustomData;
                        try {
                            JSONObject userJson = new JSONObject(arg);
                            pidPrefix = userJson.optString("pid_prefix");
                            mPid = userJson.optString("pid");
                            prefixPid = pidPrefix + mPid;
                            mPrefixPid = prefixPid;
                            platform = userJson.optString("user_type");
                            thirdUserId = userJson.optString("third_userid");
                            userInfoCustomData = userJson.optString("custom_data");
                        } catch (Exception e) {
                            PTLog.t("TIPS").e(arg);
                            mLoginListener.onLoginFail("DATA FORM ERROR");
                            e.printStackTrace();
                            return;
                        }
                        //facebook 用户在这里直接获取 facebook 用户id
                        if ("2".equals(platform) && !TextUtils.isEmpty(mCurrentLoginPluginId)
                                && RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"getFacebookUserID")) {
                            // Reached only for user_type "2" with a known login plugin that
                            // supports getFacebookUserID; otherwise the id passed to UserInfo is
                            // null.
                            strFacebookUserId = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId,"getFacebookUserID");
                        } else {
                            strFacebookUserId = null;
                        }
                        // UserInfo also carries the MD5Util digest of the plain pid alongside the
                        // prefixed and plain forms.
                        md5Pid = MD5Util.md5(mPid);
                        UserInfo loginResult = new UserInfo(prefixPid, platform, strFacebookUserId, pidPrefix, mPid, thirdUserId, userInfoCustomData, md5Pid);
                        mLoginListener.onLoginSuccess(loginResult);
                        break;
                    // Codes 5 and 6 pass the plugin's message through as login failure and login
                    // cancel.
                    case 5:
                        mLoginListener.onLoginFail(arg);
                        break;
                    case 6:
                        mLoginListener.onLoginCancel(arg);
                        break;
                    // Two codes map to each account-switch outcome: 7 or 15 for success, 8 or 16
                    // for failure.
                    case 7:
                    case 15:
                        mLoginListener.onAccountSwitchSuccess(arg);
                        break;
                    case 8:
                    case 16:
                        mLoginListener.onAccountSwitchFail(arg);
                        break;
                    // Plugin-driven exit: the game hears onSdkExit, then the process ends with
                    // status 0.
                    case 12:
                        mExitListener.onSdkExit();
                        System.exit(0);
                        break;
                    case 22:
                        mBindAccountListener.onBindSuccess(arg);
                        break;
                    case 32:
                        mBindAccountListener.onBindFail(arg);
                        break;
                    case 34:
                        mBindAccountListener.onBindcancel();
                        break;
                    case 35:
                        mLoginListener.onAntiAddictionQueryNoCertification(arg);
                        break;
                    case 36:
                        mLoginListener.onAntiAddictionQueryAdult(arg);
                        break;
                    case 37:
                        mLoginListener.onAntiAddictionQueryNoAdult(arg);
                        break;
                    // Any code not listed goes to the login listener as a custom-function result,
                    // with the code turned into text, e.g. 40 becomes "40".
                    default:
                        mLoginListener.onCustomFunctionCallbak(requestCode + "", arg);
                        break;
                }
            }
        });

        RSDKIAP.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int requestCode, String arg) {
                PTLog.t("IAP-CALLBACK").d("[IAPPlugin code:" + requestCode + ",msg:" + arg + "]");
                // Codes 5 and 6 are init results, not payments; any code other than 0, 2, 5 and 6
                // is reported as a pay failure.
                switch (requestCode) {
                    case 0:
                        mPayListener.onPaySuccess("pay success");
                        break;
                    case 2:
                        mPayListener.onPayCancel("pay cancel");
                        break;
                    case 5:
                        setInitsuccess("IAPPlugin InitSuccess", initListener);
                        break;
                    case 6:
                        initListener.onInitFail("IAPPlugin InitFail");
                        break;
                    default:
                        mPayListener.onPayFail("pay cancel");
                        break;
                }
            }
        });

        RSDKPush.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String arg) {
                PTLog.t("PUSH-CALLBACK").d(arg);
                // Only code 1, push init success, is handled; the null check covers startPush
                // never having run.
                switch (code) {
                    case 1:
                        if (mPushListener != null) {
                            mPushListener.onPushInitSuccess(arg);
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        RSDKShare.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int code, String msg) {
                PTLog.t("SHARE-CALLBACK").d("code:" + code
                        + ",message:" + msg);

                // Code 0 can finish init and code 23 reports share success; every other code is
                // only logged.
                switch (code) {
                    case 0:
                        setInitsuccess("Share InitSuccess", initListener);
                        break;
                    case 23:
                        if (mSharelistener != null) {
                            mSharelistener.onShareSuccess(msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        RSDKSocial.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int requestcode, String arg) {
                PTLog.t("SOCIAL-CALLBACK").d("[Socialplugin code:" + requestcode + ",message:" + arg + "]");
                if (arg == null) {
                    arg = "";
                }
                // Code 0 can finish init; 24, 29 and 26 answer invite, getMyInfo and
                // getFriendsInfo, and each listener is null-checked because those calls may never
                // have run.
                switch (requestcode) {
                    case 0:
                        setInitsuccess("Social InitSuccess", initListener);
                        break;
                    case 24:
                        if (mInvitelistener != null) {
                            mInvitelistener.onInviteSuccess(arg);
                        }
                        break;
                    case 29:
                        if (mGetMyInfolistener != null) {
                            mGetMyInfolistener.onGetMyInfoSuccess(arg);
                        }
                        break;
                    case 26:
                        if (mGetFriendsInfolistener != null) {
                            mGetFriendsInfolistener.onGetFriendsInfoSuccess(arg);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
