/*
 * Implements InterfaceUser by delegating account queries and login to the DebugWrapper singleton.
 * Every outcome is reported as an integer status plus a message through actionResult, which hands
 * UserWrapper.onActionResult to PluginWrapper.postOnMainThread with this object as the adapter.
 * Construction starts SDK initialisation at once, so results can arrive before any other method is
 * called. The logged-in flag lives in DebugWrapper; accountSwitch and antiAddictionQuery read it
 * before reporting. showToolBar and hideToolBar only pass a message to RSDKChecker.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ptcommon.utils.PTLog;
import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserDebug implements InterfaceUser {
    
    private static final String LOG_TAG = "UserDebug";
    
    //Context
    private Context mContext = null;
    /**
     * Identity reported to UserWrapper with each result. It is set to this in the constructor
     * before initialisation, so every result names this plugin.
     */
    private InterfaceUser mAdapter = null;
    
    public UserDebug(Context context){
        mContext = context;
        // This assignment must come before configDeveloperInfo, because the init task reads
        // mAdapter and passes it to initSDK.
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	@Override
	public String getPluginId() {
	    LogD("getPluginId() invoked!");
		// The id is looked up by the runtime simple class name, so a subclass is looked up under
		// its own name.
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
        LogD("isSupportFunction("+methodName+") invoked!");
        // getMethods lists every public method, inherited ones included, so toString or extras
        // such as testCustomFunction also count as supported. Only the name is compared, so any
        // overload matches.
        Method[] methods = UserDebug.class.getMethods();
        boolean isContains = false;
        for(int i=0;i<methods.length;i++){
            if(methods[i].getName().equals(methodName)){
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    @Override
	public void login() {
        LogD("login() invoked!");
	    // Status and message from DebugWrapper are passed through unchanged on both success and
	    // failure. The init callback, by contrast, rewrites the status to 0 or 1.
	    DebugWrapper.getInstance().userLogin(new ILoginCallback(){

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
	public String getLoginUserType() {
        LogD("getLoginUserType() invoked!");
		return DebugWrapper.getInstance().getLoginUserType();
	}

	@Override
	public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked!");
	    return DebugWrapper.getInstance().getUserIDPrefix();
	}

    @Override
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDWithPrefix();
    }
    
    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        LogD("setGameUserInfo() invoked");
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        // The flag is ignored; LogD reads Wrapper.isDebugMode instead.
        LogD("setDebugMode("+isDebugMode+") invoked! it is not used.");
    }

    /**
     * Runs initSDK inside PluginWrapper.runOnMainThread. cpInfo is final because the anonymous
     * task captures it, and a null map throws in the toString call below before anything is
     * scheduled.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
	    LogD("configDeveloperInfo("+cpInfo.toString()+")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The initialisation outcome is normalised: failure reports status 1 and success
                // reports status 0, whatever status DebugWrapper supplied.
                ILoginCallback loginCallback = new ILoginCallback(){

                    @Override
                    public void onFailed(int status, String msg) {
                        actionResult(1, msg);
                    }

                    @Override
                    public void onSuccessed(int status, String msg) {
                        actionResult(0, msg);
                    }

                };
                // A false return from initSDK is reported the same way as a callback failure,
                // status 1, with a fixed message.
                if(!DebugWrapper.getInstance().initSDK(mContext,cpInfo,mAdapter,loginCallback)) {
                    actionResult(1, "initSDK false");
                }
            }
        });
	 }

    /**
     * Single exit for results. The UserWrapper.onActionResult call is handed to
     * PluginWrapper.postOnMainThread rather than made inline, and ret and msg are final so the
     * task can capture them.
     */
    public void actionResult(final int ret, final String msg) {
        LogD("actionResult( "+ret+", "+msg+") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onActionResult(mAdapter, ret, msg);
            }
        });
    }
    
    public void testCustomFunction(String msg) {
        // Example: plugin id P and msg hi give the function name PtestCustomFunction and the
        // message hi followed by a fixed suffix.
        customFunctionResult(getPluginId() + "testCustomFunction", msg+"nima");
    }
    
    /**
     * Reports a named custom-function result through the same posting path as actionResult.
     */
    public void customFunctionResult(final String functionName, final String msg) {
        LogD("customFunctionResult( "+functionName+", "+msg+") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onCustomFunctionResult(mAdapter, functionName, msg);
            }
        });
    }

    /**
     * Chooses the PTLog overload with or without the exception, depending on whether e is null.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PTLog.t(LOG_TAG).e(msg);
        } else {
            PTLog.t(LOG_TAG).e(msg, e);
        }
    }
    
    protected void LogD(String msg) {
		// Debug output is written only when Wrapper reports debug mode. A logging exception is
		// routed to LogE instead of propagating.
		if (Wrapper.isDebugMode()) {
			try {
                PTLog.t(LOG_TAG).d(msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
		}
	}

	public void logout() {
		LogD("logout() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Logout only reports status 7 with a fixed message; it does not touch
                // DebugWrapper's logged-in flag.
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
		    	AlertDialog.Builder builder=new AlertDialog.Builder(mContext); 
		    	builder.setTitle("退出");
		    	
		    	// 设置对话框确定按钮
		    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		    	    @Override 
		    	    public void onClick(DialogInterface dialog, int which) { 
		    	    	// Confirming reports status 12 with an empty message and does not end the
		    	    	// process. Cancelling only logs, so no result reaches UserWrapper.
		    	    	actionResult(12, "");
		    	    } 
		    	}); 
		    	
		    	// 设置对话框取消按钮
		    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
		    	    public void onClick(DialogInterface dialog, int whichButton) {  
		    	    	LogD("exit cancel");
		    	    } 
		    	});
		    
		    	// The builder is created and shown inside the task, so mContext must be able to
		    	// host a dialog.
		    	builder.show();
			}
		});
	}

	public void showToolBar(int place) {
        LogD("showToolBar("+place+") invoked!");
        // The visible effect is the message passed to RSDKChecker.showErrorMessage.
        RSDKChecker.showErrorMessage("调用RSDK显示浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
	}

	public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK隐藏浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	
            }
        });
	}

	public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK注销账号接口");
        // The flag is cleared synchronously before status 15 is queued, so a listener reacting to
        // the result already sees isLogined false. When not logged in, only a message is shown and
        // no result is reported.
        if(isLogined()){
            DebugWrapper.getInstance().setLogined(false);
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    actionResult(15, "ACCOUNTSWITCH_SUCCESS");
                }
            });
        }
        else{
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
	}

    public void antiAddictionQuery() {
        LogD("antiAddictionQuery() invoked!");
        // 未登录时提示错误
        if(isLogined()){
        	// Status 36 is reported only when logged in; otherwise the user sees a message and no
        	// result arrives.
        	actionResult(36, "");
        }
        else{
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }
}
