/*
 * Static entry methods for the game that keep their state in SdkState and send every outcome to
 * the listener set through setOASISPlatformInterfaceImpl. Login and switch record an operation
 * code in SdkState before they start the sandbox login screen, so the later result can tell the
 * two apart. The account pages build a URL from the manifest's account server, then add the
 * language, the signed-in account and the game role, and open it with a view intent. Purchase and
 * inventory answers are posted to the main thread. Facebook share and connect report through one
 * shared CallbackManager, and the tracking methods only log.
 */
package com.lannorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lannorio.sdk.activity.OasisSdkSandboxLoginActivity;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.utils.SdkState;
import com.lannorio.sdk.base.utils.SdkUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.GooglePlayBilling;

/**
 * The OASIS SDK's entry for the game: account login and switch (the sandbox login screen), the floating
 * menu, the account server's pages, Google Play purchases, Facebook share and account connect, and
 * attribution tracking. Results go to the OASISPlatformInterface the game sets.
 */
public class OASISPlatform {
    private static final String TAG = "OASISPlatform";
    private static final String MENU_TAG = "oasis_menu";
    /**
     * One static manager shared by the share dialog and the login manager, so both Facebook flows
     * register their callbacks on the same instance.
     */
    private static final CallbackManager fbCallbackManager = CallbackManager.Factory.create();

    /**
     * Only the application context is kept, so SdkState holds no reference to the activity. The
     * debug flag is only written to the log.
     */
    public static void init(Activity activity, boolean debug, OASISPlatformConstant.Language language) {
        SdkState.context = activity.getApplicationContext();
        SdkState.language = language;
        SdkUtils.log(TAG, "init debug=" + debug + " language=" + language);
    }

    /** VK login is a sign-in service that is not here: the sandbox screen keeps its own login. */
    public static void openLoginStyleForVK(Activity activity, boolean open) {
        SdkUtils.log(TAG, "openLoginStyleForVK " + open);
    }

    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface impl) {
        // The listener may stay null. Every report below checks for null and drops the result when
        // no listener is set.
        SdkState.listener = impl;
    }

    /** The signed-in account, or null. */
    public static UserInfo getUserInfo() {
        return SdkState.userInfo;
    }

    /** Opens the login screen; its account comes back through reloadGame with operation "1". */
    public static void login(Activity activity, int requestCode) {
        openLogin(activity, "1", requestCode);
    }

    /** Opens the login screen for another account; it comes back with operation "2". */
    public static void switchUser(Activity activity) {
        openLogin(activity, "2", -1);
    }

    private static void openLogin(Activity activity, String operation, int requestCode) {
        // The operation is stored before the screen starts so the result path can tell a login
        // from a switch. switchUser passes -1, and Android delivers no onActivityResult for a
        // negative request code.
        SdkState.operation = operation;
        activity.startActivityForResult(new Intent(activity, OasisSdkSandboxLoginActivity.class), requestCode);
    }

    /** Keeps the game role; it goes with the account pages. */
    public static void setUserInfo(String serverId, String serverName, String serverType, String roleName, String roleId) {
        // The five keys are overwritten on each call. The map keeps insertion order, so openPage
        // appends them in this order.
        SdkState.role.put("server_id", serverId);
        SdkState.role.put("server_name", serverName);
        SdkState.role.put("server_type", serverType);
        SdkState.role.put("role_name", roleName);
        SdkState.role.put("role_id", roleId);
    }

    /**
     * Only the shared language changes, which takes effect in the "lang" parameter of the next
     * page opened.
     */
    public static void setLanguage(Context context, OASISPlatformConstant.Language language) {
        SdkState.language = language;
    }

    /**
     * Shows or hides the floating menu button (it opens the personal center). position: 1 left top,
     * 2 left centre, 3 left bottom, 4 right top, 5 right centre, 6 right bottom.
     */
    public static void showMenu(final Activity activity, int position, boolean show) {
        // The button is found by its tag, so repeated calls reuse the one button instead of adding
        // another.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        View menu = decor.findViewWithTag(MENU_TAG);
        if (!show) {
            if (menu != null) {
                decor.removeView(menu);
            }
            return;
        }
        // The button is created and its click handler attached only the first time it is shown.
        // Later calls only move it.
        if (menu == null) {
            menu = new Button(activity);
            ((Button) menu).setText("OAS");
            menu.setTag(MENU_TAG);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPersonalCenter(activity);
                }
            });
            decor.addView(menu);
        }
        // For position 1 to 6, (position - 1) % 3 picks the row and position > 3 picks the side.
        // For example, 5 gives index 1, which is CENTER_VERTICAL on the RIGHT, and 3 gives index
        // 2, which is BOTTOM on the LEFT.
        int vertical = new int[]{Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM}[(position - 1) % 3];
        // New layout params are set on every call, so showing the menu again with another position
        // moves the existing button.
        menu.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, vertical | (position > 3 ? Gravity.RIGHT : Gravity.LEFT)));
    }

    public static void contactCustomerService(Activity activity) {
        openPage(activity, "service");
    }

    public static void showPersonalCenter(Activity activity) {
        openPage(activity, "center");
    }

    public static void showFeedback(Activity activity) {
        openPage(activity, "feedback");
    }

    /** Opens the account server's page with the language, the signed-in account and the game role. */
    private static void openPage(Activity activity, String page) {
        Uri.Builder url;
        try {
            // accountUrl throws when the OASIS_ACCOUNT_URL meta-data is missing. The error is only
            // logged, no page opens and the listener hears nothing.
            url = Uri.parse(SdkUtils.accountUrl(activity) + "/" + page).buildUpon();
        } catch (Exception e) {
            SdkUtils.log(TAG, "no account server: " + e);
            return;
        }
        // Locale.US keeps the lower-casing independent of the device locale. For example, ZH_TW is
        // sent as "zh_tw".
        url.appendQueryParameter("lang", SdkState.language.name().toLowerCase(Locale.US));
        UserInfo user = SdkState.userInfo;
        // uid and token are added only once a login has set SdkState.userInfo.
        if (user != null) {
            url.appendQueryParameter("uid", user.uid).appendQueryParameter("token", user.token);
        }
        // The role keys follow in the order setUserInfo stored them. An empty map adds nothing.
        for (Map.Entry<String, String> e : SdkState.role.entrySet()) {
            url.appendQueryParameter(e.getKey(), e.getValue());
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, url.build()));
    }

    /** Google Play purchase; the answer comes through paymentCallback (-1 paid, 1 not paid). */
    public static void toGoogleBillPayPage(Activity activity, int requestCode, final String productId, double revenue,
                                           int count, CurrencyCode currency) {
        // The purchase runs synchronously on the caller's thread. Only the report to the listener
        // is posted to the main thread.
        final boolean paid = GooglePlayBilling.purchase(productId, revenue, count, currency.name());
        onMain(new Runnable() {
            @Override
            public void run() {
                if (SdkState.listener != null) {
                    // A paid purchase reports -1 with the product id as its info. Anything else
                    // reports 1 with "not paid".
                    SdkState.listener.paymentCallback("google", paid ? -1 : 1, paid ? productId : "not paid");
                }
            }
        });
    }

    public static void queryGoogleInventoryAsync(Context context, final List<String> productIds, final OasisCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The inventory query itself runs inside the posted runnable, so it runs on the
                // main thread. An IOException turns into error with its message.
                try {
                    callback.success(GooglePlayBilling.queryInventory(productIds));
                } catch (IOException e) {
                    callback.error(e.getMessage());
                }
            }
        });
    }

    /** Shares a link on Facebook; the answer comes through fbRequestCallback(0, -1 ok | 2 cancel | 1 error). */
    public static void shareByFacebook(Activity activity, String link, String picture, String name, String caption,
                                       String description) {
        // A new dialog is made on each call, and its callback is registered on the shared manager.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                fbRequest(-1, result.getPostId());
            }

            @Override
            public void onCancel() {
                fbRequest(2, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                fbRequest(1, error.getMessage());
            }
        });
        // name becomes the title and picture the image URL. caption is not placed in the content.
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).setImageUrl(Uri.parse(picture))
                .setContentTitle(name).setContentDescription(description).build());
    }

    private static void fbRequest(int resultCode, String info) {
        if (SdkState.listener != null) {
            // requestAction 0 marks the report as a share.
            SdkState.listener.fbRequestCallback(0, resultCode, info);
        }
    }

    /** Signs in to Facebook; the answer comes through connectCallbak("facebook", -1 ok | 2 cancel | 1 error). */
    public static void connectFacebook(Activity activity) {
        // The callback is registered before the login starts so that the result has a receiver.
        // Only the public_profile permission is requested.
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // On success the info passed on is the Facebook user id taken from the access
                // token.
                connected(-1, result.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                connected(2, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                connected(1, error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    private static void connected(int errorCode, String msg) {
        if (SdkState.listener != null) {
            SdkState.listener.connectCallbak("facebook", errorCode, msg);
        }
    }

    /**
     * post always defers the runnable to a later turn of the main loop, even when the caller is
     * already on the main thread. The runnable therefore runs after the calling method returns.
     */
    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Attribution tracking is an ad service that is not here: the events are logged.

    public static void trackOnCreate(Activity activity) {
        track("onCreate");
    }

    public static void trackOnStart(Activity activity) {
        track("onStart");
    }

    public static void trackOnResume(Activity activity) {
        track("onResume");
    }

    public static void trackOnRestart(Activity activity) {
        track("onRestart");
    }

    public static void trackOnPause(Activity activity) {
        track("onPause");
    }

    public static void trackOnStop(Activity activity) {
        track("onStop");
    }

    public static void trackOnDestroy(Activity activity) {
        track("onDestroy");
    }

    /**
     * Only logs, and leaves SdkState as it is.
     */
    public static void destroy(Context context) {
        track("destroy");
    }

    public static void trackEventByAdjust(Activity activity, String event) {
        track("event " + event);
    }

    public static void trackRevenue(Activity activity, String event, double amount, String currency, Map<String, String> params) {
        track("revenue " + event + " " + amount + " " + currency + " " + params);
    }

    public static void trackEvent(Activity activity, int channels, String event, List<String> values, Map<String, String> params) {
        track("event " + channels + " " + event + " " + values + " " + params);
    }

    /**
     * Every tracking method ends here and only writes a debug log line. Map and list arguments
     * appear in their toString form.
     */
    private static void track(String what) {
        SdkUtils.log(TAG, "track " + what);
    }
}
