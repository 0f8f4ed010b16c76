package rsdk.webgame;

import static com.peltetra.framework.controller.impl.RSDKPlatformTest.click;
import static com.peltetra.framework.controller.impl.RSDKPlatformTest.dialog;
import static com.peltetra.framework.controller.impl.RSDKPlatformTest.exitStatus;
import static com.peltetra.framework.controller.impl.RSDKPlatformTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Application;

import com.facebook.AccessToken;
import com.lannorio.sdk.OasisTestSupport;
import com.lannorio.sdk.activity.OasisSdkSandboxLoginActivity;
import com.lannorio.sdk.base.utils.SdkState;
import com.peltetra.framework.OasgamesWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

import standin.StandInServers;

/**
 * The web-game shell's jobs, from MainActivity as the manifest starts it, on the debug channel, and once on the
 * shipped (oasgames) channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String GAME_URL = "http://127.0.0.1:18480/game/index.html";

    String channel;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    XWalkView view;

    @Before
    public void setUp() throws Exception {
        StandInServers.ensureStarted();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        channel = "debug";
        start();
    }

    /** The app's manifest meta-data, where MainActivity and RSDKPlatform read their settings. */
    static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** Starts MainActivity on channel as a fresh app process would: RSDKPlatform not yet initialised, nobody logged in. */
    void start() throws Exception {
        // This must happen before the activity is built, because MainActivity reads its settings
        // from this bundle while it starts.
        meta().putString("RSDKClient_CHANNEL", channel);
        setField(RSDKPlatform.getInstance(), "mInitSuccessed", false);
        setField(RSDKPlatform.getInstance(), "mCurrentLoginPluginId", null);
        // The fake clock restarts for each test; forget the last throttled login of an earlier one.
        setField(ControlTime.getInstance(), "mLastCall", Long.MIN_VALUE / 2);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.web_game_content);
        // Callers can rely on the page load having been sent once start() returns.
        await("loadUrl http");
    }

    /** What the page was last sent that contains text (a URL or a script), or null. */
    static String sent(String text) {
        String found = null;
        // Every logged item is scanned and the last match wins, so a message sent more than once
        // yields its latest copy.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XWalkView")) if (item.msg.contains(text)) found = item.msg;
        return found;
    }

    /** Runs the main looper until the page was sent text. */
    static String await(String text) throws InterruptedException {
        for (int i = 0; i < 500 && sent(text) == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull("page never got " + text, sent(text));
        return sent(text);
    }

    RSDKPlatformAppInterface bridge() {
        // The bridge is the object the activity registered on the web view under the JavaScript
        // name "RSDKPlatform".
        return (RSDKPlatformAppInterface) shadowOf(view.getWebView()).getJavascriptInterface("RSDKPlatform");
    }

    /** Types text into the dialog on screen and presses its positive button. */
    static void type(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        // The dialog's view must be an EditText, or the cast fails.
        click(DialogInterface.BUTTON_POSITIVE);
    }

    void login(String account) {
        // Moves the fake clock past the login throttle, so a second login within one test is not
        // dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // On the debug channel, a login with an empty argument opens an account dialog that type()
        // fills in.
        bridge().login("");
        idle();
        type(account);
    }

    XWalkResourceClient resourceClient() throws Exception {
        // The resource client is held in a private field, so it is read by reflection to call its
        // callbacks directly.
        Field f = XWalkView.class.getDeclaredField("resourceClient");
        f.setAccessible(true);
        return (XWalkResourceClient) f.get(view);
    }

    void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void startLoadsGamePageAndBridgeCallsAnswerThePage() throws Exception {
        // The regex requires the v parameter to be all digits.
        assertTrue(await("loadUrl " + GAME_URL + "?v=").matches("loadUrl .*\\?v=\\d+"));
        String account = "page" + System.nanoTime();
        login(account);
        String script = await("RSDKClient.onLoginSuccess(");
        // The login JSON is embedded as a JavaScript string literal, so its quotes reach the page
        // as \" and appear in this Java source as \\\".
        assertTrue(script, script.startsWith("loadUrl javascript:if(window.RSDKClient!=undefined){RSDKClient"
                + ".onLoginSuccess(\"{\\\"prefixPid\\\":\\\"999999_"));
        assertTrue(script.contains("\\\"thirdUserId\\\":\\\"" + account + "\\\""));
        assertEquals("999999001", bridge().getSubAppId());
        bridge().share("{\"callback\":\"3\",\"caption\":\"c\"}");
        await("RSDKClient.onShareSuccess(\"{\\\"success\\\":1,\\\"callbackHandler\\\":3}\")}");
        bridge().startPush();
        await("RSDKClient.onPushInitSuccess(\"12345\")}");

        // Because this URL already has a query, the restarted activity must append "&v=" rather
        // than "?v=".
        meta().putString("RSDKClient_GAME_URL", GAME_URL + "?lang=en");
        start();
        await("loadUrl " + GAME_URL + "?lang=en&v=");
    }

    @Test
    public void shippedOasgamesChannelLogsInThroughTheBridge() throws Exception {
        // Clears the Oasis SDK state, the OasgamesWrapper singleton and any Facebook token, so the
        // wrapper is rebuilt for this channel.
        OasisTestSupport.freshState();
        Field wrapper = OasgamesWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        AccessToken.setCurrentAccessToken(null);
        channel = "oasgames";
        start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        bridge().login("");
        idle();
        // Robolectric only records started activities, so the test builds the sandbox login
        // activity from the recorded intent and presses its button itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OasisSdkSandboxLoginActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(OasisSdkSandboxLoginActivity.class, intent).setup().get()
                .findViewById(R.id.oasisgames_sdk_login_customer_login_sandbox).performClick();
        String script = await("RSDKClient.onLoginSuccess(");
        // This channel reports the prefix under "pidPrefix" with 100010_, whereas the debug
        // channel uses "prefixPid" with 999999_.
        assertTrue(script, script.contains("\\\"pidPrefix\\\":\\\"100010_\\\""));
        assertTrue(script, script.contains("\\\"thirdUserId\\\":\\\"" + SdkState.userInfo.uid + "\\\""));
    }

    @Test
    public void urlPrefixRulesKeepGameAndTwinPagesInView() throws Exception {
        XWalkResourceClient client = resourceClient();
        // With GAME_URL set to gt_7, both gt_7 and gt_test7 pages stay in the view, while mf_test7
        // and other hosts go to an external ACTION_VIEW intent.
        setField(activity, "GAME_URL", "http://127.0.0.1:18480/gt_7/index.html?lang=en");
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18480/gt_7/index.html?v=2"));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18480/gt_test7/index.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String url : new String[]{"http://127.0.0.1:18480/mf_test7/index.html", "http://other.example/"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        setField(activity, "GAME_URL", "http://127.0.0.1:1848");
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18480/"));
        setField(activity, "GAME_URL", "http://127.0.0.1");
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1.example/"));
        // With GAME_URL under mf_7, its test twin mf_test7 stays in view.
        setField(activity, "GAME_URL", "http://127.0.0.1:18480/mf_7/");
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18480/mf_test7/a.html"));
        // a link that no installed app handles opens nothing
        shadowOf(activity).clearNextStartedActivities();
        // checkActivities(true) makes startActivity throw for an intent nothing resolves, so this
        // case checks that the link is still consumed and that nothing is started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "nosuchapp://open"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadErrorShowsDialogThatReloads() throws Exception {
        resourceClient().onReceivedLoadError(view, -2, "unreachable", GAME_URL);
        assertEquals(activity.getString(R.string.RSDK_TEXT_NETWORK_UNREACHABLE),
                shadowOf(dialog()).getMessage().toString());
        assertFalse(shadowOf(dialog()).isCancelable());
        // The count is taken before the click, so the assertion shows that the positive button
        // adds exactly one reload.
        int reloads = shadowOf(view.getWebView()).getReloadInvocations();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(reloads + 1, shadowOf(view.getWebView()).getReloadInvocations());
    }

    void tap(String corners) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        for (char c : corners.toCharArray()) {
            // '1' taps the left edge (x = 1) and any other character taps the right edge (width -
            // 1), always at y = 1.
            float x = c == '1' ? 1 : metrics.widthPixels - 1;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        }
        idle();
    }

    @Test
    public void cornerTapsAndPasswordOpenTestPage() throws Exception {
        // This sequence alone opens no dialog, but the single "2" that follows completes 12121122,
        // so taps must accumulate across calls; a wrong password then leaves the test page
        // unloaded.
        tap("1212112");
        assertNull(dialog());
        tap("2");
        type("wrong");
        assertNull(sent("/game/test.html"));
        tap("12121122");
        type("AUTHORITY_CODE_PLACEHOLDER");
        assertNotNull(sent("loadUrl http://127.0.0.1:18480/game/test.html"));
    }

    @Test
    public void lifecycleReachesPluginsAndTellsThePageForegroundState() throws Exception {
        List<String> calls = new ArrayList<>();
        PluginWrapper.setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityCallback.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // After setup the activity counts as foreground and has already told the page '1'.
        assertTrue(MainActivity.isForeignGround);
        assertNotNull(sent("RSDKClient.appForegroundStatusChangeCallback('1')"));
        controller.pause().stop();
        idle();
        assertEquals("0", bridge().isForeground());
        assertNotNull(sent("RSDKClient.appForegroundStatusChangeCallback('0')"));
        // A fresh onResume after onRestart runs without a new '1' check; the callback list below
        // fixes the exact order in which plugins see each step.
        controller.restart().resume().newIntent(new Intent()).windowFocusChanged(true);
        activity.onActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onWindowFocusChanged", "onActivityResult", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void keyboardResizesContentOnlyWhileResumed() throws Exception {
        // The visible frame is the display's size here; the keyboard takes the part below it.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int root = view.getRootView().getHeight();
        // For a 200 px keyboard the content shrinks to root - 200; when the frame loses a fifth of
        // the root height, the content stays at root; while paused, resizing is ignored and stays
        // at root.
        int[] expected = {root - 200, root, root};
        for (int i = 0; i < 3; i++) {
            if (i == 2) controller.pause();
            // Changing the display height changes the visible frame that the global-layout
            // listener measures.
            display.setHeight(root - (i == 1 ? root / 5 : 200));
            view.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(expected[i], view.getLayoutParams().height);
        }
    }

    @Test
    public void backShowsGameExitViewBeforeLoginAndSdkExitAfter() throws Exception {
        // Before any login, back shows the game's own exit dialog; the negative button dismisses
        // it so that login can proceed.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.RSDK_EXIT_TITLE), shadowOf(dialog()).getTitle().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        login("back" + System.nanoTime());
        await("onLoginSuccess");
        activity.onBackPressed();
        idle();
        // After login, back is handed to the SDK, whose exit dialog has its own title.
        assertEquals("退出", shadowOf(dialog()).getTitle().toString());
        // exitStatus runs the click and returns the status the process exits with, which here must
        // be 1.
        assertEquals(1, exitStatus(() -> click(DialogInterface.BUTTON_POSITIVE)));
    }
}
