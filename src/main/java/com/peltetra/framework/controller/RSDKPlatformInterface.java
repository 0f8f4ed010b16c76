/*
 * Abstract game-facing API implemented by RSDKPlatform. Setup, login, pay, share, exit and social
 * calls report through the listener passed in, and analytics calls take an AnalyticsInfo. Push
 * calls control the push plugin, and the trailing methods are the activity events the game
 * forwards. getCurrencyInfo and getSubAppId return their answer directly as a string instead of
 * through a listener.
 */
package com.peltetra.framework.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;

import java.util.ArrayList;

/** The game-facing RSDK API; RSDKPlatform is its implementation. */
public abstract class RSDKPlatformInterface {

    public abstract void setDebug(boolean debug);

    public abstract void init(Context context, String appKey, String appSecret, String privateKey, InitListener initListener);

    public abstract void login(String strtype, LoginListener listener);

    public abstract void pay(ProductInfo info, PayListener payListener);

    public abstract void share(ShareInfo info, ShareListener shareListener);

    public abstract void exit(ExitListener listener);

    /**
     * Takes controller.info.GameUserInfo, not the framework GameUserInfo with the same simple name
     * that user plugins receive.
     */
    public abstract void setGameUserInfo(GameUserInfo info);

    public abstract void invite(String message, InviteListener inviteListener);

    public abstract void bindAccount(BindAccountListener listener);

    public abstract void getMyInfo(GetMyInfoListener myInfolistener);

    public abstract void getFriendsInfo(GetFriendsInfoListener listener);

    public abstract String getCurrencyInfo(Activity act);

    public abstract void accountSwitch();

    public abstract void showToolBar(int place);

    public abstract void hideToolBar();

    public abstract void antiAddictionQuery();

    public abstract String getSubAppId();

    public abstract void showCustomerService(CustomerServiceInfo info);

    /**
     * Every analytics call takes the same AnalyticsInfo type; which fields a call reads is up to
     * the implementation.
     */
    public abstract void loginAnalytics(AnalyticsInfo info);

    public abstract void registAnalytics(AnalyticsInfo info);

    public abstract void updateAnalytics(AnalyticsInfo info);

    public abstract void onlineAnalytics(AnalyticsInfo info);

    public abstract void tutorialAnalytics(AnalyticsInfo info);

    public abstract void tutorialStepAnalytics(AnalyticsInfo info);

    public abstract void payAnalytics(AnalyticsInfo info);

    public abstract void customAnalytics(AnalyticsInfo info);

    /**
     * Only startPush reports through a listener; the other push calls return nothing.
     */
    public abstract void startPush(PushListener listener);

    public abstract void closePush();

    public abstract void setAlias(String alias);

    public abstract void delAlias(String alias);

    public abstract void setTags(ArrayList<String> tags);

    public abstract void delTags(ArrayList<String> tags);

    /**
     * The game calls these from its own activity methods of the same names.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onNewIntent(Intent intent);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * Spelled onDestory, so implementations and callers must use that name, not onDestroy.
     */
    public abstract void onDestory();
}
