/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Login signs in this device's stand-in Facebook user at once (no login screen): a new token with the
 * asked permissions plus those granted before, answered on the main thread to the callback registered
 * last (the real SDK routes it through the CallbackManager that receives the activity result).
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final String USER_ID = String.valueOf(100000000000000L + new Random().nextInt(Integer.MAX_VALUE));

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken previous = AccessToken.getCurrentAccessToken();
        if (previous != null) {
            granted.addAll(previous.getPermissions());
        }
        final AccessToken token = new AccessToken(UUID.randomUUID().toString(), USER_ID, granted);
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(new LoginResult(token));
                }
            });
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
