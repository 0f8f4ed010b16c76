/*
 * Implements InterfaceUser against DebugWrapper like UserDebug, with three differences. It calls
 * UserWrapper.onActionResult directly on whatever thread actionResult runs on. It always writes
 * debug logs through android.util.Log. Its exit dialog takes its labels from string resources and
 * ends the process on confirm. Construction starts SDK initialisation. Login state lives in
 * DebugWrapper, and within this class only accountSwitch changes it. The user-type and prefix
 * getters return null, and setGameUserInfo does nothing.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserDebug2 implements InterfaceUser {
    private static final String LOG_TAG = "UserDebug2";
    private Context mContext = null;
    /**
     * Reported as the source of each result. It is assigned before configDeveloperInfo so the init
     * task passes a non-null adapter to initSDK.
     */
    private InterfaceUser mAdapter = null;

    public UserDebug2(Context context) {
        mContext = context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        // The id is keyed by the runtime simple class name, UserDebug2 unless subclassed.
        return DebugWrapper.getInstance().getPluginId(getClass().getSimpleName());
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String methodName) {
        LogD("isSupportFunction(" + methodName + ") invoked!");
        // Matches any public method name, inherited ones included: isSupportFunction("logout") and
        // isSupportFunction("hashCode") are both true. Parameters are not compared.
        Method[] methods = UserDebug2.class.getMethods();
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
        // Login status and message from DebugWrapper are forwarded unchanged.
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {

            @Override
            public void onFailed(int status, String msg) {
                actionResult(status, msg);
            }

            @Override
            public void onSuccessed(int status, String msg) {
                actionResult(status, msg);
            }

        });
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        // The flag is ignored; LogD in this class logs unconditionally.
        LogD("setDebugMode(" + isDebugMode + ") invoked! it is not used.");
    }

    /**
     * The init work is handed to PluginWrapper.runOnMainThread, with cpInfo captured as final. A
     * null map throws in toString before scheduling.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Init results are normalised to status 1 on failure and 0 on success, whatever
                // status DebugWrapper passes.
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
                if (!DebugWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, loginCallback)) {
                    actionResult(1, "initSDK false");
                }
            }
        });
    }

    /**
     * The result is delivered synchronously on the caller's thread. Listeners reached from the
     * login or init callbacks run on whatever thread DebugWrapper invokes those callbacks on.
     */
    public void actionResult(final int ret, final String msg) {
        LogD("actionResult( " + ret + ", " + msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, ret, msg);
    }

    /**
     * Picks the Log.e overload with or without a throwable, depending on whether e is null.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        // Logs every message regardless of debug mode; an exception from Log.d goes to LogE.
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }

    }

    public void logout() {
        LogD("logout() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Reports status 7 with a fixed message; DebugWrapper's logged-in flag is left as
                // it is.
                actionResult(7, "登出成功");
            }
        });
    }

    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // 创建退出对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The title and button labels are resource ids that DebugWrapper looks up by name
                // in the string type.
                builder.setTitle(DebugWrapper.getInstance().getResourceId("plugin_exit_title", "string"));

                // 设置对话框确定按钮
                builder.setPositiveButton(DebugWrapper.getInstance().getResourceId("plugin_exit", "string"),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming ends the whole process with exit code 0 and reports no action
                        // result first, so listeners never hear about the exit.
                        System.exit(0);
                    }
                });

                // 设置对话框取消按钮
                builder.setNegativeButton(DebugWrapper.getInstance().getResourceId("plugin_cancel", "string"),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling only logs.
                        LogD("exit cancel");
                    }
                });

                builder.show();
            }
        });
    }

    public void showToolBar(int place) {
        LogD("showToolBar(" + place + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        // The logged-in flag is cleared synchronously, before status 15 is queued. Without a
        // login, only a message is shown and nothing is reported.
        if (isLogined()) {
            DebugWrapper.getInstance().setLogined(false);
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    actionResult(15, "ACCOUNTSWITCH_SUCCESS");
                }
            });
        } else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    @Override
    public String getLoginUserType() {
        // Returns null, as do the two prefix getters below, so callers must cope with missing
        // values.
        return null;
    }

    @Override
    public String getUserIDPrefix() {
        return null;
    }

    @Override
    public String getUserIDWithPrefix() {
        return null;
    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {

    }

}
