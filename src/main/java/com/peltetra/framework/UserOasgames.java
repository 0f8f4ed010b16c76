/*
 * Implements InterfaceUser on top of the OASIS platform SDK. OasgamesWrapper is the shared holder
 * of login state, the menu flag isShow, the switch flag, the Facebook user id and the associated
 * account. The constructor initialises the SDK synchronously, and init and login outcomes reach
 * UserWrapper through actionResult. The platform menu is shown by login success or setGameUserInfo
 * only while isShow is false; accountSwitch clears isShow again. Public extras beyond the
 * interface, such as connectFacebook and setLanguage, are reachable by name through
 * isSupportFunction. Most platform calls cast mContext to Activity, so a non-Activity context
 * throws ClassCastException there.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OasisCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOasgames implements InterfaceUser {
    private static final String LOG_TAG = "UserOasgames";
    // Context
    private Context mContext = null;
    /**
     * Identity reported to UserWrapper with each result; it must be set before initSDK receives
     * it.
     */
    private InterfaceUser mAdapter = null;

    public UserOasgames(Context context) {
        mContext = context;
        mAdapter = this;
        // Initialisation runs on the constructor's own thread, so mAdapter has to be assigned on
        // the line above first.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return OasgamesWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return OasgamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return OasgamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return OasgamesWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return OasgamesWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String methodName) {
        LogD("isSupportFunction(" + methodName + ") invoked!");
        // Any public method name counts, including the extras here:
        // isSupportFunction("connectFacebook") is true, and parameters are not compared.
        Method[] methods = UserOasgames.class.getMethods();
        boolean isContains = false;
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // On success the menu is shown before the result is reported, guarded by the shared isShow
        // flag. Failures pass straight through with their original status.
        OasgamesWrapper.getInstance().userLogin(new ILoginCallback() {

            @Override
            public void onFailed(int status, String msg) {
                actionResult(status, msg);
            }

            @Override
            public void onSuccessed(int status, String msg) {
                Log.d("UserOasgames", "OasgamesWrapper.getInstance().isShow:" + OasgamesWrapper.getInstance().isShow);
                if (!OasgamesWrapper.getInstance().isShow) {
                    Log.d("useroasgames", "OASISPlatform ShowMenu");
                    // isShow is set before showMenu, so it stays true even if showMenu throws.
                    OasgamesWrapper.getInstance().isShow = true;
                    OASISPlatform.showMenu((Activity) mContext,
                            OasgamesWrapper.getInstance().getMenuLocation(), true);
                }
                actionResult(status, msg);
            }

        });
    }

    @Override
    public String getLoginUserType() {
        // These three getters skip LogD and delegate directly to OasgamesWrapper.
        return OasgamesWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getUserIDPrefix() {
        return OasgamesWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        return OasgamesWrapper.getInstance().getUserIDWithPrefix();
    }

    /**
     * Not part of the interface. It returns whatever Facebook id OasgamesWrapper holds, and
     * accountSwitch resets that id to an empty string.
     */
    public String getFacebookUserID() {
        LogD("getFacebookUserID() invoked!");
        return OasgamesWrapper.getInstance().getFacebookUserId();
    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        // The third argument is the fixed string all. A null gameUserInfo throws
        // NullPointerException before anything is logged, and the menu then follows the same
        // isShow guard as login success.
        OASISPlatform.setUserInfo(gameUserInfo.zoneID, gameUserInfo.zoneName, "all", gameUserInfo.gameUserName, gameUserInfo.gameUserID);
        LogD("setGameUserInfo(" + gameUserInfo.toString() + ") invoked!");
        if (!OasgamesWrapper.getInstance().isShow) {
            Log.d("useroasgames", "OASISPlatform ShowMenu");
            OasgamesWrapper.getInstance().isShow = true;
            OASISPlatform.showMenu((Activity) mContext,
                    OasgamesWrapper.getInstance().getMenuLocation(), true);
        }
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        LogD("setDebugMode(" + isDebugMode + ") invoked! it is not used.");
    }

    /**
     * Unlike the debug plugins, init runs synchronously with no main-thread hop. The thread-name
     * line records which thread the constructor ran on.
     */
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        LogD("Thread Name1 is " + Thread.currentThread().getName());
        // Init outcomes are normalised to status 1 on failure and 0 on success.
        ILoginCallback loginCallback = new ILoginCallback() {

            @Override
            public void onFailed(int status, String msg) {
                actionResult(1, msg);
            }

            @Override
            public void onSuccessed(int status, String msg) {
                actionResult(0, msg);
            }
        };

        // A false return from initSDK is reported as status 1 with a fixed message.
        if (!OasgamesWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, loginCallback)) {
            actionResult(1, "initSDK false");
        }
    }

    /**
     * Delivered synchronously on the calling thread, so when reached from the init or login
     * callbacks it runs on whatever thread OasgamesWrapper uses.
     */
    public void actionResult(final int ret, final String msg) {
        LogD("actionResult( " + ret + ", " + msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, ret, msg);
    }

    /**
     * Chooses the Log.e overload with or without a throwable, depending on whether e is null.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * Logs every message regardless of debug mode, routing any exception to LogE.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }

    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Hides the menu with location 1 but leaves isShow true. Login success and
                // setGameUserInfo therefore do not show it again until accountSwitch clears the
                // flag.
                OASISPlatform.showMenu((Activity) mContext, 1,
                        false);
            }
        });
    }

    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        // isShow is cleared and the switch flag set synchronously, before the queued task runs, so
        // the next login success shows the menu again.
        OasgamesWrapper.getInstance().isShow = false;
        OasgamesWrapper.getInstance().setSwitch(true);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("useroasgames", "sdk and facebook logout");
                // Logs out of Facebook through LoginManager and empties the stored Facebook id
                // before asking the platform to switch user. accountSwitch itself reports no
                // action result.
                LoginManager.getInstance().logOut();
                OasgamesWrapper.getInstance().setSwitch(true);
                OasgamesWrapper.getInstance().setFacebookUserId("");
                OASISPlatform.switchUser((Activity) mContext);
            }
        });
    }

    /**
     * 关联Facebook帐号
     */
    public String connectFacebook() {
        Log.d(LOG_TAG, "关联 Facebook 帐号");
        // The return value is associatedAccount as OasgamesWrapper holds it right after
        // connectFacebook is called; nothing is computed here.
        OASISPlatform.connectFacebook((Activity) mContext );
        return OasgamesWrapper.getInstance().associatedAccount;
    }

    /**
     * 设置游戏语言
     *
     * @param language 语言key
     */
    public void setLanguage(String language) {
        Log.d("UserOasgames", "" + language);
        // An empty string returns early, and a null language throws NullPointerException here.
        // Matching is case-sensitive: EN maps to Language.EN, while en or an unlisted code such as
        // XX leaves languages null, so setLanguage is never called.
        if(language.isEmpty()) return;

        OASISPlatformConstant.Language languages = null;
        switch (language) {
            case "ZH":
                languages = OASISPlatformConstant.Language.ZH;
                break;
            case "ZH_TW":
                languages = OASISPlatformConstant.Language.ZH_TW;
                break;
            case "AR":
                languages = OASISPlatformConstant.Language.AR;
                break;
            case "EN":
                languages = OASISPlatformConstant.Language.EN;
                break;
            case "PT":
                languages = OASISPlatformConstant.Language.PT;
                break;
            case "ES":
                languages = OASISPlatformConstant.Language.ES;
                break;
            case "DE":
                languages = OASISPlatformConstant.Language.DE;
                break;
            case "FR":
                languages = OASISPlatformConstant.Language.FR;
                break;
            case "IT":
                languages = OASISPlatformConstant.Language.IT;
                break;
            case "RU":
                languages = OASISPlatformConstant.Language.RU;
                break;
            case "JA":
                languages = OASISPlatformConstant.Language.JA;
                break;
            case "KO":
                languages = OASISPlatformConstant.Language.KO;
                break;
            case "TH":
                languages = OASISPlatformConstant.Language.TH;
                break;
            case "VI":
                languages = OASISPlatformConstant.Language.VI;
                break;
            case "PL":
                languages = OASISPlatformConstant.Language.PL;
                break;
            case "NL":
                languages = OASISPlatformConstant.Language.NL;
                break;
            case "SV":
                languages = OASISPlatformConstant.Language.SV;
                break;
            case "TR":
                languages = OASISPlatformConstant.Language.TR;
                break;
            case "EL":
                languages = OASISPlatformConstant.Language.EL;
                break;
            default:
                break;
        }

        if(languages != null){
            OASISPlatform.setLanguage(mContext, languages);
        }

    }

    /**
     * 联系客服
     */
    public void contactCustomerService() {
        Log.d("UserOasgames", "联系客服");
        // Opens only when logged in. Otherwise only a debug line is written and no result is
        // reported.
        if(OasgamesWrapper.getInstance().isLogined()){
            OASISPlatform.contactCustomerService((Activity) mContext);
        }else{
            LogD("请先登录");
        }
    }

    /**
     * 展示个人中心页面
     */
    public void showPersonalCenter() {
        Log.d("UserOasgames", "展示个人中心页面");
        // Same login gate as contactCustomerService: without a login, only a debug line is
        // written.
        if(OasgamesWrapper.getInstance().isLogined()){
            OASISPlatform.showPersonalCenter((Activity) mContext);
        }else{
            LogD("请先登录");
        }
    }

    /**
     * 展示游戏反馈建议页面
     */
    public void showFeedbac() {
        Log.d("UserOasgames", "展示游戏反馈建议页面");
        // Opens without any login check.
        OASISPlatform.showFeedback((Activity) mContext);
    }

    /**
     * 获取商品的价格信息 return String；
     * @param json 含 Local_course 字段（本地套餐 id，逗号分隔）
     */
    public String queryGoogleInventoryAsync(JSONObject json){
        // The one-element array lets the anonymous callback write the result. The method returns
        // result[0] as it stands when the platform call returns, which is empty unless success has
        // already run.
        final String[] result = new String[1];
        result[0] = "";
        List<String> list = new ArrayList<>();
        String Local_course;
        try {
            // A missing key throws JSONException, handled below by returning an empty string. A
            // non-string value would throw ClassCastException, which is not caught.
            Local_course = (String)json.get("Local_course");
            // Example: a,,b, splits into a, an empty piece and b, because split drops the trailing
            // empty piece, and the filter below keeps only a and b.
            String ids[] = Local_course.split(",");
            for (String s : ids) {
                if(!s.isEmpty()){
                    list.add(s);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogD("获取本地套餐失败 参数有误会");
            return "";
        }
        OASISPlatform.queryGoogleInventoryAsync(mContext, list, new OasisCallback() {
            @Override
            public void success(Object o) {
                // Stores the callback's object as a string via toString.
                result[0] = o.toString();
            }

            @Override
            public void error(String s) {
                // Errors are only logged; result[0] keeps its empty value.
                LogD("获取本地套餐失败   " + s);
            }
        });
        return result[0];
    }

    public void checkPermissions() {

    }
}
