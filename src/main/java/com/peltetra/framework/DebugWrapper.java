/*
 * Singleton that acts as a channel plugin backend. initSDK stores the context and reports init
 * success at once. userLogin shows an account dialog on the main thread and passes the entered
 * name through getAccessToken to the login server by way of UserWrapper. A successful reply fills
 * the user id, type and prefix fields that the getters return. initSDK must run before userLogin
 * or getResourceId, because both use the stored context.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

/**
 * Shared state of the debug plugins. A debug login asks for an account name and gets the access
 * token for it from the RSDK login server (SDK server name "debug"); the debug plugins take the
 * channel id as their plugin id, so one id addresses every plugin type of the channel.
 */
public final class DebugWrapper {

    /**
     * One version string answers both getPluginVersion and getSDKVersion.
     */
    private static final String VERSION = "1.0.0";
    private static final DebugWrapper INSTANCE = new DebugWrapper();

    private Context mContext;
    private boolean mLogined;
    private String mUserId = "";
    private String mUserType = "";
    /**
     * Empty before login, so getUserIDWithPrefix then returns the bare id; with prefix "dbg_" and
     * id "42" it gives "dbg_42".
     */
    private String mPrefix = "";

    private DebugWrapper() {
    }

    public static DebugWrapper getInstance() {
        return INSTANCE;
    }

    public boolean initSDK(Context context, Hashtable<String, String> cpInfo, Object adapter, ILoginCallback callback) {
        mContext = context;
        // Only this entry point checks for a null callback; userLogin calls its callback without a
        // check.
        if (callback != null) {
            callback.onSuccessed(0, "init success");
        }
        return true;
    }

    public String getPluginId() {
        return Wrapper.getChannelId();
    }

    /**
     * The class name is ignored, so every class gets the channel id.
     */
    public String getPluginId(String className) {
        return getPluginId();
    }

    public String getPluginVersion() {
        return VERSION;
    }

    public String getSDKVersion() {
        return VERSION;
    }

    public String getUserID() {
        return mUserId;
    }

    public boolean isLogined() {
        return mLogined;
    }

    public void setLogined(boolean logined) {
        mLogined = logined;
    }

    public String getLoginUserType() {
        return mUserType;
    }

    public String getUserIDPrefix() {
        return mPrefix;
    }

    public String getUserIDWithPrefix() {
        return mPrefix + mUserId;
    }

    public int getResourceId(String name, String defType) {
        return ResourcesUtil.getResourceId(mContext, name, defType);
    }

    /** Reports 2 with the login JSON, 5 when the server refuses, 6 on Cancel. */
    public void userLogin(final ILoginCallback callback) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable because views and dialogs must be created on the main
                // thread.
                final EditText account = new EditText(mContext);
                account.setHint("debug account");
                // The dialog is not cancelable, so back presses and outside taps don't dismiss it;
                // only the two buttons end it, and Cancel reports code 6.
                new AlertDialog.Builder(mContext)
                        .setTitle("调试账号登录")
                        .setView(account)
                        .setCancelable(false)
                        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is trimmed but not checked, so an empty name is still
                                // sent.
                                getAccessToken(account.getText().toString().trim(), callback);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onFailed(6, "login cancel");
                            }
                        })
                        .show();
            }
        });
    }

    private void getAccessToken(String accountName, final ILoginCallback callback) {
        // The account name is both pid and nickname, user type is "1", and login_time is whole
        // seconds, so 12345678 ms becomes "12345"; custom_data is empty, so UserWrapper
        // substitutes the game's stored custom data.
        Hashtable<String, String> params = UserWrapper.getAccessTokenInfo("debug", "", "", accountName,
                accountName, "1", "", String.valueOf(System.currentTimeMillis() / 1000), "", "", "", "", "");
        UserWrapper.getAccessToken(mContext, params, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(response);
                // Null covers both a refused status and an unparsable body, so both report code 5.
                if (info == null) {
                    callback.onFailed(5, "getAccessToken error");
                    return;
                }
                // State is written before the callback, so a listener that calls getUserID or
                // isLogined sees the new login.
                mLogined = true;
                mUserId = info.pid;
                mUserType = info.user_type;
                mPrefix = info.pid_prefix;
                callback.onSuccessed(2, info.toString());
            }

            @Override
            public void onError() {
                callback.onFailed(5, "getAccessToken onError");
            }
        });
    }
}
