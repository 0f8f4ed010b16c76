/*
 * Bridges an XWalkView page to RSDKPlatform. Each page call is moved onto the activity's UI
 * thread. Calls that return a value block the caller until the UI job finishes, and calls that
 * take a listener send every listener event back as a javascript: URL that the view loads. Gson
 * reads object arguments from JSON and writes UserInfo for the page, so JSON keys must match the
 * info classes' field names.
 */
package rsdk.webgame;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The page's window.RSDKPlatform: one method per RSDKPlatform job. Object arguments arrive as JSON
 * strings (keys = the info classes' field names); the work runs on the UI thread, and each listener
 * result goes back to the page as RSDKClient.&lt;listener method&gt;(...) with JSON-quoted arguments.
 */
public class RSDKPlatformAppInterface {
    /**
     * Gives the UI thread for every call and is also passed as the context for getCurrencyInfo.
     */
    private final Activity activity;
    /**
     * The page whose RSDKClient object receives every listener event.
     */
    private final XWalkView view;
    private final Gson gson = new Gson();

    public RSDKPlatformAppInterface(Activity activity, XWalkView view) {
        this.activity = activity;
        this.view = view;
    }

    private static RSDKPlatform rsdk() {
        return RSDKPlatform.getInstance();
    }

    private void ui(Runnable job) {
        // Posts without waiting, so the page call returns before the RSDKPlatform work has run.
        activity.runOnUiThread(job);
    }

    /** Runs a job that answers the page at once on the UI thread and waits for its answer. */
    private String uiResult(Callable<String> job) {
        FutureTask<String> task = new FutureTask<>(job);
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it; get then blocks this caller until it has run. Any failure, including an exception
        // from the job or an interrupt, returns "" to the page.
        activity.runOnUiThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            return "";
        }
    }

    /** Sends RSDKClient.method(args...) to the page, each argument JSON-quoted. */
    private void toPage(String method, String... args) {
        StringBuilder list = new StringBuilder();
        for (String arg : args) {
            // Arguments are joined by commas with no trailing comma; no arguments give an empty
            // call such as RSDKClient.onGameExit().
            list.append(list.length() == 0 ? "" : ",").append(JSONObject.quote(arg));
        }
        // Example: toPage("onPayFail", "no \"coin\"") loads
        // javascript:if(window.RSDKClient!=undefined){RSDKClient.onPayFail("no \"coin\"")}; the
        // guard makes it do nothing on a page without RSDKClient.
        final String script = "javascript:if(window.RSDKClient!=undefined){RSDKClient." + method + "(" + list + ")}";
        // Loading is posted to the view's queue, so it does not depend on the thread a listener
        // result arrives on.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(script);
            }
        });
    }

    @JavascriptInterface
    public void setDebug(final boolean debug) {
        ui(new Runnable() {
            public void run() {
                rsdk().setDebug(debug);
            }
        });
    }

    @JavascriptInterface
    public void login(final String customData) {
        ui(new Runnable() {
            public void run() {
                // Every LoginListener event is forwarded under its own method name; only
                // onLoginSuccess sends JSON, and the others pass the message text. customData is
                // handed over as the raw string.
                rsdk().login(customData, new LoginListener() {
                    public void onLoginSuccess(UserInfo userInfo) {
                        // The user is turned into JSON text and then quoted, so the page's
                        // onLoginSuccess receives a string that it must parse itself.
                        toPage("onLoginSuccess", gson.toJson(userInfo));
                    }

                    public void onLoginFail(String msg) {
                        toPage("onLoginFail", msg);
                    }

                    public void onLoginCancel(String msg) {
                        toPage("onLoginCancel", msg);
                    }

                    public void onAccountSwitchSuccess(String msg) {
                        toPage("onAccountSwitchSuccess", msg);
                    }

                    public void onAccountSwitchFail(String msg) {
                        toPage("onAccountSwitchFail", msg);
                    }

                    public void onAntiAddictionQueryNoCertification(String msg) {
                        toPage("onAntiAddictionQueryNoCertification", msg);
                    }

                    public void onAntiAddictionQueryAdult(String msg) {
                        toPage("onAntiAddictionQueryAdult", msg);
                    }

                    public void onAntiAddictionQueryNoAdult(String msg) {
                        toPage("onAntiAddictionQueryNoAdult", msg);
                    }

                    public void onCustomFunctionCallbak(String code, String msg) {
                        // The only login event that sends two arguments, code first, then message.
                        toPage("onCustomFunctionCallbak", code, msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void pay(final String productJson) {
        ui(new Runnable() {
            public void run() {
                // Keys of productJson must match ProductInfo's field names; Gson ignores unknown
                // keys, and missing ones stay null.
                rsdk().pay(gson.fromJson(productJson, ProductInfo.class), new PayListener() {
                    public void onPaySuccess(String msg) {
                        toPage("onPaySuccess", msg);
                    }

                    public void onPayFail(String msg) {
                        toPage("onPayFail", msg);
                    }

                    public void onPayCancel(String msg) {
                        toPage("onPayCancel", msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void share(final String shareJson) {
        ui(new Runnable() {
            public void run() {
                // shareJson keys follow ShareInfo's field names; the result reaches the page as
                // onShareSuccess or onShareFail.
                rsdk().share(gson.fromJson(shareJson, ShareInfo.class), new ShareListener() {
                    public void onShareSuccess(String msg) {
                        toPage("onShareSuccess", msg);
                    }

                    public void onShareFail(String msg) {
                        toPage("onShareFail", msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void exit() {
        ui(new Runnable() {
            public void run() {
                // Whichever of the two exit events RSDKPlatform reports is forwarded; both reach
                // the page with no arguments.
                rsdk().exit(new ExitListener() {
                    public void onGameExit() {
                        toPage("onGameExit");
                    }

                    public void onSdkExit() {
                        toPage("onSdkExit");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void showExitView() {
        ui(new Runnable() {
            public void run() {
                rsdk().showExitView();
            }
        });
    }

    @JavascriptInterface
    public void setGameUserInfo(final String gameUserJson) {
        ui(new Runnable() {
            public void run() {
                // No listener, so the page gets no answer; gameUserJson must spell the zone key
                // zoneID to fill that field.
                rsdk().setGameUserInfo(gson.fromJson(gameUserJson, GameUserInfo.class));
            }
        });
    }

    @JavascriptInterface
    public void invite(final String message) {
        ui(new Runnable() {
            public void run() {
                // The message goes through as plain text and is not parsed as JSON.
                rsdk().invite(message, new InviteListener() {
                    public void onInviteSuccess(String msg) {
                        toPage("onInviteSuccess", msg);
                    }

                    public void onInviteFail(String msg) {
                        toPage("onInviteFail", msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindAccount() {
        ui(new Runnable() {
            public void run() {
                rsdk().bindAccount(new BindAccountListener() {
                    public void onBindSuccess(String msg) {
                        toPage("onBindSuccess", msg);
                    }

                    public void onBindFail(String msg) {
                        toPage("onBindFail", msg);
                    }

                    // The page handler must be named onBindcancel, with the lower-case c used
                    // here.
                    public void onBindcancel() {
                        toPage("onBindcancel");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void getMyInfo() {
        ui(new Runnable() {
            public void run() {
                rsdk().getMyInfo(new GetMyInfoListener() {
                    public void onGetMyInfoSuccess(String info) {
                        toPage("onGetMyInfoSuccess", info);
                    }

                    public void onGetMyInfoFail(String msg) {
                        toPage("onGetMyInfoFail", msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void getFriendsInfo() {
        ui(new Runnable() {
            public void run() {
                rsdk().getFriendsInfo(new GetFriendsInfoListener() {
                    public void onGetFriendsInfoSuccess(String friends) {
                        toPage("onGetFriendsInfoSuccess", friends);
                    }

                    public void onGetFriendsInfoFail(String msg) {
                        toPage("onGetFriendsInfoFail", msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public String getCurrencyInfo() {
        return uiResult(new Callable<String>() {
            public String call() {
                // Blocks the page's call until the UI thread has produced the currency info.
                return rsdk().getCurrencyInfo(activity);
            }
        });
    }

    @JavascriptInterface
    public String getSubAppId() {
        return uiResult(new Callable<String>() {
            public String call() {
                // Waits for the UI thread like getCurrencyInfo; the value comes from RSDKPlatform.
                return rsdk().getSubAppId();
            }
        });
    }

    /** "1" while MainActivity is started, else "0", as appForegroundStatusChangeCallback tells. */
    @JavascriptInterface
    public String isForeground() {
        // Reads the static flag directly, not on the UI thread, so it answers without waiting.
        return MainActivity.isForeignGround ? "1" : "0";
    }

    @JavascriptInterface
    public void accountSwitch() {
        ui(new Runnable() {
            public void run() {
                rsdk().accountSwitch();
            }
        });
    }

    @JavascriptInterface
    public void showToolBar(final int place) {
        ui(new Runnable() {
            public void run() {
                rsdk().showToolBar(place);
            }
        });
    }

    @JavascriptInterface
    public void hideToolBar() {
        ui(new Runnable() {
            public void run() {
                rsdk().hideToolBar();
            }
        });
    }

    @JavascriptInterface
    public void antiAddictionQuery() {
        ui(new Runnable() {
            public void run() {
                rsdk().antiAddictionQuery();
            }
        });
    }

    @JavascriptInterface
    public void showCustomerService(final String serviceJson) {
        ui(new Runnable() {
            public void run() {
                // serviceJson keys follow CustomerServiceInfo's field names gameUserId,
                // gameUserName, zoneId and level.
                rsdk().showCustomerService(gson.fromJson(serviceJson, CustomerServiceInfo.class));
            }
        });
    }

    private AnalyticsInfo analytics(String analyticsJson) {
        // Shared parser for all the analytics calls below; keys must match AnalyticsInfo's field
        // names.
        return gson.fromJson(analyticsJson, AnalyticsInfo.class);
    }

    @JavascriptInterface
    public void loginAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().loginAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void registAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().registAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void updateAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().updateAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void onlineAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().onlineAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void tutorialAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().tutorialAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void tutorialStepAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().tutorialStepAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void payAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().payAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void customAnalytics(final String analyticsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().customAnalytics(analytics(analyticsJson));
            }
        });
    }

    @JavascriptInterface
    public void startPush() {
        ui(new Runnable() {
            public void run() {
                // Only push start reports back; the close, alias and tag calls below have no
                // listener.
                rsdk().startPush(new PushListener() {
                    public void onPushInitSuccess(String msg) {
                        toPage("onPushInitSuccess", msg);
                    }

                    public void onPushInitFail(String msg) {
                        toPage("onPushInitFail", msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void closePush() {
        ui(new Runnable() {
            public void run() {
                rsdk().closePush();
            }
        });
    }

    @JavascriptInterface
    public void setAlias(final String alias) {
        ui(new Runnable() {
            public void run() {
                rsdk().setAlias(alias);
            }
        });
    }

    @JavascriptInterface
    public void delAlias(final String alias) {
        ui(new Runnable() {
            public void run() {
                rsdk().delAlias(alias);
            }
        });
    }

    private ArrayList<String> tags(String tagsJson) {
        // The TypeToken keeps the element type, so '["a","b"]' becomes a list of the two strings a
        // and b.
        return gson.fromJson(tagsJson, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /** tagsJson is a JSON array of strings. */
    @JavascriptInterface
    public void setTags(final String tagsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().setTags(tags(tagsJson));
            }
        });
    }

    @JavascriptInterface
    public void delTags(final String tagsJson) {
        ui(new Runnable() {
            public void run() {
                rsdk().delTags(tags(tagsJson));
            }
        });
    }

    @JavascriptInterface
    public void callFunction(final String pluginClass, final String function, final String customJson) {
        ui(new Runnable() {
            public void run() {
                // customJson is handed over as the raw string, unparsed here.
                rsdk().callFunction(pluginClass, function, customJson);
            }
        });
    }

    @JavascriptInterface
    public String callStringFunction(final String pluginClass, final String function, final String customJson) {
        return uiResult(new Callable<String>() {
            public String call() {
                // The result comes back synchronously through uiResult, or as "" if the UI job
                // fails.
                return rsdk().callStringFunction(pluginClass, function, customJson);
            }
        });
    }

    /** RSDKPlatform's listener form of callStringFunction; a page cannot tell the two apart by arguments. */
    @JavascriptInterface
    public void callStringFunctionAsync(final String pluginClass, final String function, final String customJson) {
        // Returns at once; the answer reaches the page later through its callback rather than as a
        // return value.
        ui(new Runnable() {
            public void run() {
                // Every result this listener gets, whether returned at once or reported later,
                // goes to the page as onCustomFunctionResult(function, result).
                rsdk().callStringFunction(pluginClass, function, customJson, new RSDKCustomFunctionListener() {
                    public void onCustomFunctionResult(String fn, String result) {
                        toPage("onCustomFunctionResult", fn, result);
                    }
                });
            }
        });
    }
}
