/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Login signs in the Graph stand-in's user at once (no login screen): the Graph stand-in issues a
 * token with the asked permissions plus those granted before. As with the real SDK's activity
 * result, the answer reaches each CallbackManager that a login callback was registered with, and
 * that manager answers its own callback.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_ERROR = "error";
    private static final LoginManager instance = new LoginManager();

    private final Set<CallbackManager> managers = new LinkedHashSet<CallbackManager>();

    public static LoginManager getInstance() {
        return instance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                }
            }
        });
        managers.add(callbackManager);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        final Set<String> granted = new HashSet<String>(permissions);
        AccessToken previous = AccessToken.getCurrentAccessToken();
        if (previous != null) {
            granted.addAll(previous.getPermissions());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent data = new Intent();
                try {
                    JSONObject reply = new JSONObject(FacebookSdk.graphGet("oauth/access_token?scope="
                            + Uri.encode(TextUtils.join(",", granted))));
                    AccessToken.setCurrentAccessToken(new AccessToken(reply.getString("access_token"),
                            reply.getString("user_id"), granted));
                } catch (Exception e) {
                    data.putExtra(EXTRA_ERROR, String.valueOf(e.getMessage()));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (CallbackManager manager : managers()) {
                            manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
                        }
                    }
                });
            }
        }, "facebook-login").start();
    }

    private synchronized CallbackManager[] managers() {
        return managers.toArray(new CallbackManager[0]);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
