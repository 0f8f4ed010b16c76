/*
 * Drives the RSDKPlatform singleton under Robolectric through init, login, exit, share, social,
 * push, analytics, custom calls and activity lifecycle, as a game would on the debug channels.
 * Every listener the platform needs is one Recorder, which turns each callback into a
 * "name:argument" string in a single list that tests assert on or poll. Before each test, setUp
 * clears the singleton's init and login state by reflection, clears the throttle and replay flags
 * and moves the fake clock on. Tests then pick a channel through init, answer the SDK's dialogs by
 * clicking buttons on the latest dialog, and wait for asynchronous answers by idling the main
 * looper until a matching event appears. System.exit is turned into a SecurityException so that a
 * test can read the exit status instead of ending the JVM.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.peltetra.Util.MD5Util;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.*;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import rsdk.webgame.R;
import standin.RsdkServer;
import standin.StandInServers;

/** The RSDK jobs on the debug channel, as a game drives them, against the RSDK stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RSDKPlatformTest {

    /**
     * Passed to every init; PRIVATE_KEY is also written into the developer_info JSON of the
     * private-key test, so that authPrivateKey sees a matching key there.
     */
    static final String APP_KEY = "APP_KEY_PLACEHOLDER";
    static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    static final String PRIVATE_KEY = "PRIVATE_KEY_PLACEHOLDER";

    /**
     * Every test works on the instance getInstance returns, so setUp resets its init flag, login
     * plugin id and login listener before each test.
     */
    final RSDKPlatform rsdk = RSDKPlatform.getInstance();
    /**
     * JUnit 4 creates a new test object for each test method, so each test starts with an empty
     * event list.
     */
    final Recorder rec = new Recorder();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServers.ensureStarted();
        // Sets mInitSuccessed to false and the other two fields to null, so no test inherits a
        // finished init or a waiting login listener from an earlier one.
        for (String name : new String[]{"mInitSuccessed", "mCurrentLoginPluginId", "mLoginListener"}) {
            Field f = RSDKPlatform.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(rsdk, name.equals("mInitSuccessed") ? (Object) false : null);
        }
        // The fake clock restarts for each test; forget the last throttled call of an earlier one.
        Field last = ControlTime.class.getDeclaredField("mLastCall");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last call far in the past while keeping a difference
        // such as now - mLastCall within long range for any non-negative now; Long.MIN_VALUE
        // itself would overflow there.
        last.set(ControlTime.getInstance(), Long.MIN_VALUE / 2);
        // Cleared so that onStart or onResume calls made before init in an earlier test are not
        // replayed here; the lifecycle test relies on both flags starting false.
        RSDKStatus.isNeedCallStart = false;
        RSDKStatus.isNeedCallResume = false;
        // Moves the Robolectric clock ahead before any SDK call; login() does the same before each
        // login so that back-to-back logins are not refused as too frequent.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // setup() runs create, start and resume, giving a resumed Activity that init and the SDK's
        // dialogs attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // ---------- helpers ----------

    void init(String channel) {
        // The channel goes into the app's metadata under RSDKClient_CHANNEL before init; the tests
        // use "debug" and "debug2", and on "debug" getSubAppId returns 999999001.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("RSDKClient_CHANNEL", channel);
        rsdk.init(activity, APP_KEY, APP_SECRET, PRIVATE_KEY, rec);
        // Runs what init posted to the main looper, so its callbacks are already in rec when the
        // caller asserts.
        idle();
    }

    public static void idle() {
        // Runs the main-looper tasks due now without moving the fake clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until an event starting with prefix arrives; returns its text. */
    String await(String prefix) throws InterruptedException {
        // Up to 500 passes with real 10 ms sleeps, about five seconds, because answers that depend
        // on the server can arrive after the looper has gone idle; each pass idles first so that
        // posted callbacks reach rec.
        for (int i = 0; i < 500; i++) {
            idle();
            // Returns the first matching event in list order, so an older match would win; callers
            // clear rec.events first when a fresh answer is wanted.
            for (String e : rec.events) if (e.startsWith(prefix)) return e;
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + rec.events);
    }

    public static AlertDialog dialog() {
        // The most recently created dialog, cast to AlertDialog; a different dialog type throws
        // ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(int button) {
        // The click's listeners may post further work, hence the idle before the caller asserts.
        dialog().getButton(button).performClick();
        idle();
    }

    UserInfo login(String account, String customData) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // Wait for this login's own answer, not an earlier one (a late answer would reach the next test).
        rec.events.clear();
        // login shows a dialog whose view is an EditText; the account typed there comes back as
        // the user's thirdUserId.
        rsdk.login(customData, rec);
        idle();
        ((EditText) shadowOf(dialog()).getView()).setText(account);
        // The positive button submits the account, and the answer arrives asynchronously, so the
        // method waits for onLoginSuccess.
        click(DialogInterface.BUTTON_POSITIVE);
        await("onLoginSuccess");
        // Set by Recorder.onLoginSuccess before the event is added, so it already belongs to this
        // login when await returns.
        return rec.userInfo;
    }

    static boolean logged(String text) {
        // Substring match over every log entry Robolectric has captured.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.contains(text)) return true;
        return false;
    }

    static <T> T json(String json, Class<T> type) {
        // Gson's fromJson(String) is lenient, so the tests' single-quoted keys parse; fields
        // missing from the JSON keep their Java defaults.
        return new Gson().fromJson(json, type);
    }

    /** Turns System.exit into SecurityException("exit <status>"); returns the manager to put back. */
    public static SecurityManager trapExit() {
        SecurityManager old = System.getSecurityManager();
        // checkPermission is overridden to allow everything, because the default SecurityManager
        // would deny ordinary permission checks made by the code under test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // The message is "exit " plus the status, e.g. "exit 1"; exitStatus and
                // AppLauncher both cut it at index 5.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // The caller must restore this manager, as exitStatus does in its finally block.
        return old;
    }

    /** Runs r with System.exit turned into a SecurityException; returns the exit status. */
    public static int exitStatus(Runnable r) {
        SecurityManager old = trapExit();
        try {
            r.run();
        } catch (SecurityException e) {
            // "exit 0".substring(5) is "0", so 0 is returned; a SecurityException with any other
            // message would throw NumberFormatException here.
            return Integer.parseInt(e.getMessage().substring(5));
        } finally {
            System.setSecurityManager(old);
        }
        // Reached only when r returns normally, so a path that never exits fails the test.
        throw new AssertionError("no System.exit");
    }

    // ---------- jobs ----------

    @Test
    public void initCreatesChannelPluginsAndReportsSuccessOnce() {
        init("debug");
        // Exactly one event: init on "debug" reports success once and nothing else.
        assertEquals(Arrays.asList("onInitSuccess:UserPlugin InitSuccess"), rec.events);
        assertEquals("999999001", rsdk.getSubAppId());
    }

    @Test
    public void privateKeyMismatchEndsAppOutsideDebugChannel() throws Exception {
        // Wrapper is set up directly with channel_id 100010 and the same key; the matching key
        // returns normally, and a different key ends the process with status 0.
        Wrapper.init(new JSONObject("{channel_id:'100010',developer_info:{privateKey:'" + PRIVATE_KEY + "'}}"), APP_KEY);
        WrapperUtil.authPrivateKey(PRIVATE_KEY);
        assertEquals(0, exitStatus(() -> WrapperUtil.authPrivateKey("OTHER_KEY")));
    }

    @Test
    public void initFailsWithoutNetworkOrKeys() {
        // With no active network, init shows a dialog; pressing its positive button reports
        // onInitFail with "network fail".
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        rsdk.init(activity, APP_KEY, APP_SECRET, PRIVATE_KEY, rec);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("onInitFail:network fail"), rec.events);

        rec.events.clear();
        // An empty appSecret and then an empty privateKey each give no callback at all, only a
        // logged parameter error.
        rsdk.init(activity, APP_KEY, "", PRIVATE_KEY, rec);
        rsdk.init(activity, APP_KEY, APP_SECRET, "", rec);
        idle();
        assertTrue(rec.events.isEmpty());
        assertTrue(logged("初始化失败，参数错误：appSecret不能为null或空字符串"));
        assertTrue(logged("初始化失败，参数错误：privateKey不能为null或空字符串"));
    }

    @Test
    public void loginGetsTokenFromServerThenCancelAndThrottle() throws Exception {
        init("debug");
        UserInfo user = login("alice", "slot-1");
        // On "debug" the pid prefix is "999999_", prefixPid is that prefix plus the pid, and
        // md5Pid is the MD5 of the pid.
        assertEquals("999999_", user.getPidPrefix());
        assertEquals("999999_" + user.getPid(), user.getPrefixPid());
        assertEquals(MD5Util.md5(user.getPid()), user.getMd5Pid());
        assertEquals("alice", user.getThirdUserId());
        assertEquals("slot-1", user.getCustomData());
        // Logging in again as the same account yields the same pid.
        assertEquals(user.getPid(), login("alice", "").getPid());

        rec.events.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        rsdk.login("", rec);
        idle();
        // Cancelling the login dialog with the negative button reports onLoginCancel.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("onLoginCancel:login cancel", await("onLoginCancel"));
        // Called again without advancing the clock, login is refused at once: the failure is
        // checked without idling, so it is reported synchronously.
        rsdk.login("", rec);
        assertTrue(rec.events.contains("onLoginFail:操作太频繁,稍后再试"));
    }

    @Test
    public void loginAndExitWithUserDebug2() throws Exception {
        // On "debug2" exit shows a dialog titled with the plugin_exit_title string, and confirming
        // it ends the process with status 0.
        init("debug2");
        assertEquals("alice2", login("alice2", "").getThirdUserId());
        rsdk.exit(rec);
        idle();
        assertEquals(activity.getString(com.peltetra.framework.DebugWrapper.getInstance()
                .getResourceId("plugin_exit_title", "string")), shadowOf(dialog()).getTitle().toString());
        assertEquals(0, exitStatus(() -> click(DialogInterface.BUTTON_POSITIVE)));
    }

    @Test
    public void userPluginCallsOnDebugChannel() throws Exception {
        init("debug");
        UserInfo user = login("bob", "");
        rsdk.antiAddictionQuery();
        // The debug plugin reports an adult with an empty message.
        assertEquals("onAntiAddictionQueryAdult:", await("onAntiAddiction"));
        rsdk.showToolBar(1);
        rsdk.hideToolBar();
        assertTrue(logged("调用RSDK显示浮窗接口") && logged("调用RSDK隐藏浮窗接口"));
        rsdk.bindAccount(rec);
        assertTrue(rec.events.contains("onBindFail:plugin unsupport bindaccount"));
        // getCurrencyInfo returns an empty string on "debug".
        assertEquals("", rsdk.getCurrencyInfo(activity));
        assertEquals("999999_" + user.getPid(),
                rsdk.callStringFunction("user", "getUserIDWithPrefix", ""));
        rsdk.setGameUserInfo(json("{gameUserId:'7',gameUserName:'r',zoneID:'1',zoneName:'z',level:3}",
                GameUserInfo.class));
        assertTrue(logged("setGameUserInfo() invoked"));
        // gameUserName is empty and zone fields are absent, so the call is rejected and only
        // logged.
        rsdk.showCustomerService(json("{gameUserId:'7',gameUserName:''}", CustomerServiceInfo.class));
        assertTrue(logged("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串"));
        rsdk.accountSwitch();
        assertEquals("onAccountSwitchSuccess:ACCOUNTSWITCH_SUCCESS", await("onAccountSwitch"));

        login("bob", "");
        // After a login, exit goes through the SDK: confirming its dialog calls onSdkExit and ends
        // the process with status 0.
        rsdk.exit(rec);
        idle();
        assertEquals(0, exitStatus(() -> click(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(rec.events.contains("onSdkExit"));
    }

    @Test
    public void exitBeforeLoginIsLeftToGameAndExitViewEndsApp() {
        init("debug");
        rsdk.exit(rec);
        // Before any login, exit returns at once and leaves exiting to the game through
        // onGameExit.
        assertEquals(Arrays.asList("onInitSuccess:UserPlugin InitSuccess", "onGameExit"), rec.events);
        rsdk.showExitView();
        idle();
        // The first exit view is dismissed with the negative button; only the second, confirmed
        // one ends the process, with status 1, after onSdkExit as the third event.
        click(DialogInterface.BUTTON_NEGATIVE);
        rsdk.showExitView();
        idle();
        assertEquals(activity.getString(R.string.RSDK_EXIT_MESSAGE), shadowOf(dialog()).getMessage().toString());
        assertEquals(1, exitStatus(() -> click(DialogInterface.BUTTON_POSITIVE)));
        assertEquals("onSdkExit", rec.events.get(2));
    }

    @Test
    public void shareSocialAndPushReachDebugPlugins() throws Exception {
        // Both channels answer a share with callback '7' as callbackHandler 7; events are cleared
        // after each channel so that await sees the next channel's answer. Everything after the
        // loop runs on "debug2", the last channel initialised.
        for (String channel : new String[]{"debug", "debug2"}) {
            init(channel);
            rsdk.share(json("{callback:'7',caption:'c',link:'http://l'}", ShareInfo.class), rec);
            assertEquals("onShareSuccess:{\"success\":1,\"callbackHandler\":7}", await("onShare"));
            rec.events.clear();
        }
        rsdk.invite("hi", rec);
        rsdk.getMyInfo(rec);
        rsdk.getFriendsInfo(rec);
        rsdk.startPush(rec);
        idle();
        assertTrue(await("onInviteSuccess").contains("\"result\":\"0\""));
        assertTrue(await("onGetMyInfoSuccess").contains("Drew Sample"));
        // substring(24) drops "onGetFriendsInfoSuccess:", 23 letters and a colon, leaving a JSON
        // array of four friends.
        assertEquals(4, new org.json.JSONArray(await("onGetFriendsInfoSuccess").substring(24)).length());
        assertEquals("onPushInitSuccess:12345", await("onPushInitSuccess"));
        rsdk.setAlias("a1");
        rsdk.delAlias("a2");
        rsdk.setTags(new ArrayList<>(Arrays.asList("t1")));
        rsdk.delTags(new ArrayList<>(Arrays.asList("t2")));
        rsdk.closePush();
        // The push setters and closePush give no callback, so each is checked by its log line.
        for (String call : new String[]{"setAlias(a1)", "delAlias(a2)", "setTags([t1])", "delTags invoked [t2]",
                "closePush()"}) {
            assertTrue(call, logged(call));
        }
    }

    @Test
    public void analyticsCheckerRejectsBadInfo() throws Exception {
        // A fresh process's platform, not yet initialised: a valid event reaches no plugin and throws nothing.
        Constructor<RSDKPlatform> fresh = RSDKPlatform.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        fresh.newInstance().loginAnalytics(json("{gameUserID:'1',gameUserName:'n',zoneID:'1'}", AnalyticsInfo.class));
        init("debug");
        // The checker rejects a missing gameUserID, zone IDs such as "1a" or "-1" that are not all
        // digits, and a price that is not a number above 0; each rejection is only logged.
        rsdk.loginAnalytics(json("{gameUserName:'n',zoneID:'1'}", AnalyticsInfo.class));
        rsdk.updateAnalytics(json("{gameUserID:'1',gameUserName:'n',zoneID:'1a'}", AnalyticsInfo.class));
        rsdk.onlineAnalytics(json("{gameUserID:'1',zoneID:'-1'}", AnalyticsInfo.class));
        rsdk.payAnalytics(json("{gameUserID:'1',gameUserName:'n',zoneID:'1',orderID:'o',price:'x'}",
                AnalyticsInfo.class));
        assertTrue(logged("登录统计失败，参数错误：gameUserID不能为null或空字符串"));
        assertTrue(logged("升级统计失败，参数错误：zoneID格式不正确，须由纯数字组成"));
        assertTrue(logged("在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成"));
        assertTrue(logged("支付统计失败，参数错误：price须为大于0的数字"));
    }

    @Test
    public void customCallsReachPluginMethodByName() throws Exception {
        init("debug");
        login("carol", "");
        rsdk.share(json("{callback:'1'}", ShareInfo.class), rec);
        await("onShareSuccess");
        // The custom listener gets the function name with the 999999 prefix and a result that
        // echoes the argument followed by "nima".
        rsdk.callStringFunction("user", "testCustomFunction", "{\"a\":\"1\"}", rec);
        assertEquals("custom:999999testCustomFunction={\"a\":\"1\"}nima", await("custom:"));
        rec.events.clear();
        // A non-JSON argument reaches the share plugin unchanged.
        rsdk.callStringFunction("share", "testCustomFunction", "not json", rec);
        assertEquals("custom:999999testCustomFunction=not jsonnima", await("custom:"));
        // The synchronous form returns an empty string for getUserID when given a non-JSON
        // argument.
        assertEquals("", rsdk.callStringFunction("user", "getUserID", "not json"));
        rec.events.clear();
        // callFunction reaches the plugin method by name and answers as the direct
        // antiAddictionQuery call does.
        rsdk.callFunction("user", "antiAddictionQuery", "");
        assertEquals("onAntiAddictionQueryAdult:", await("onAntiAddiction"));
    }

    @Test
    public void lifecycleReachesCallbacksAndEarlyStartResumeReplayAfterInit() {
        List<String> calls = new ArrayList<>();
        PluginWrapper.setActivityCallback(new CallbackRecorder(calls));
        // Before init, onStart and onResume reach no callback; init then replays them as onRestart
        // and onResume.
        rsdk.onStart();
        rsdk.onResume();
        assertTrue(calls.isEmpty());
        init("debug");
        assertEquals(Arrays.asList("onRestart", "onResume"), calls);
        rsdk.onPause();
        rsdk.onStop();
        rsdk.onNewIntent(new Intent());
        rsdk.onWindowFocusChanged(true);
        rsdk.onActivityResult(1, 2, null);
        rsdk.onDestory();
        assertEquals(Arrays.asList("onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onWindowFocusChanged", "onActivityResult", "onDestroy"), calls);
    }

    @Test
    public void debugLogReachesServerWhileDebugModeIsOn() throws Exception {
        init("debug");
        rsdk.invite("log me", rec);
        // Polls for about five seconds over the entries the server collected, each a
        // field-to-value map, for the invite call with its data and the app key.
        for (int i = 0; i < 500; i++) {
            for (java.util.Map<String, String> e : RsdkServer.debugLogs()) {
                if ("invite".equals(e.get("action")) && "log me".equals(e.get("data"))) {
                    assertEquals(APP_KEY, e.get("app_key"));
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("no invite entry at the debug-log endpoint");
    }

    // ---------- recorders ----------

    static class Recorder implements InitListener, LoginListener, ShareListener, ExitListener, InviteListener,
            GetMyInfoListener, GetFriendsInfoListener, BindAccountListener, PushListener,
            RSDKCustomFunctionListener {
        /**
         * Callbacks in arrival order, as "name:argument", or as the bare name for callbacks
         * without an argument.
         */
        final List<String> events = new ArrayList<>();
        UserInfo userInfo;

        void add(String event, String arg) {
            events.add(event + ":" + arg);
        }

        public void onInitSuccess(String m) { add("onInitSuccess", m); }
        public void onInitFail(String m) { add("onInitFail", m); }
        public void onLoginSuccess(UserInfo u) { userInfo = u; add("onLoginSuccess", u.getPid()); }
        public void onLoginFail(String m) { add("onLoginFail", m); }
        public void onLoginCancel(String m) { add("onLoginCancel", m); }
        public void onAccountSwitchSuccess(String m) { add("onAccountSwitchSuccess", m); }
        public void onAccountSwitchFail(String m) { add("onAccountSwitchFail", m); }
        public void onAntiAddictionQueryNoCertification(String m) { add("onAntiAddictionQueryNoCertification", m); }
        public void onAntiAddictionQueryAdult(String m) { add("onAntiAddictionQueryAdult", m); }
        public void onAntiAddictionQueryNoAdult(String m) { add("onAntiAddictionQueryNoAdult", m); }
        /**
         * Stored as "onCustomFunctionCallbak:code=message".
         */
        public void onCustomFunctionCallbak(String c, String m) { add("onCustomFunctionCallbak", c + "=" + m); }
        public void onShareSuccess(String m) { add("onShareSuccess", m); }
        public void onShareFail(String m) { add("onShareFail", m); }
        public void onGameExit() { events.add("onGameExit"); }
        public void onSdkExit() { events.add("onSdkExit"); }
        public void onInviteSuccess(String m) { add("onInviteSuccess", m); }
        public void onInviteFail(String m) { add("onInviteFail", m); }
        public void onGetMyInfoSuccess(String m) { add("onGetMyInfoSuccess", m); }
        public void onGetMyInfoFail(String m) { add("onGetMyInfoFail", m); }
        public void onGetFriendsInfoSuccess(String m) { add("onGetFriendsInfoSuccess", m); }
        public void onGetFriendsInfoFail(String m) { add("onGetFriendsInfoFail", m); }
        public void onBindSuccess(String m) { add("onBindSuccess", m); }
        public void onBindFail(String m) { add("onBindFail", m); }
        public void onBindcancel() { events.add("onBindcancel"); }
        public void onPushInitSuccess(String m) { add("onPushInitSuccess", m); }
        public void onPushInitFail(String m) { add("onPushInitFail", m); }
        /**
         * Stored as "custom:function=result", which customCallsReachPluginMethodByName matches
         * whole.
         */
        public void onCustomFunctionResult(String f, String r) { add("custom", f + "=" + r); }
    }

    static class CallbackRecorder implements IActivityCallback {
        /**
         * The list owned by the test; each callback appends its own name, so the test can assert
         * the order of calls.
         */
        final List<String> calls;

        CallbackRecorder(List<String> calls) {
            this.calls = calls;
        }

        public void onCreate(Bundle b) { calls.add("onCreate"); }
        public void onStart() { calls.add("onStart"); }
        public void onResume() { calls.add("onResume"); }
        public void onPause() { calls.add("onPause"); }
        public void onStop() { calls.add("onStop"); }
        public void onRestart() { calls.add("onRestart"); }
        public void onDestroy() { calls.add("onDestroy"); }
        public void onBackPressed() { calls.add("onBackPressed"); }
        public void onActivityResult(int q, int r, Intent d) { calls.add("onActivityResult"); }
        public void onConfigurationChanged(Configuration c) { calls.add("onConfigurationChanged"); }
        public void onNewIntent(Intent i) { calls.add("onNewIntent"); }
        public void onSaveInstanceState(Bundle b) { calls.add("onSaveInstanceState"); }
        public void onWindowFocusChanged(boolean f) { calls.add("onWindowFocusChanged"); }
    }
}
