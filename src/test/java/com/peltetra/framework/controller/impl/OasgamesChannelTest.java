/*
 * Robolectric tests of the oasgames channel through RSDKPlatform, reusing RSDKPlatformTest's
 * setup, recorder and helpers through t. Before each test the OASIS state is reset,
 * OasgamesWrapper's static instance and the Facebook AccessToken are cleared, and only then is the
 * channel initialised. The tests run its jobs: sandbox login, account switch, role info, pay,
 * share, Graph lookups, analytics and custom calls by name. They also check the IAP field rules
 * and how the wrapper reads its config. Results are read from callback recorders and from
 * ShadowLog lines. GooglePlayBilling.paid is static, so it is reset after each test.
 */
package com.peltetra.framework.controller.impl;

import static com.peltetra.framework.controller.impl.RSDKPlatformTest.idle;
import static com.peltetra.framework.controller.impl.RSDKPlatformTest.json;
import static com.peltetra.framework.controller.impl.RSDKPlatformTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.lanterex.LanteRexTestSupport;
import com.lannorio.sdk.OasisTestSupport;
import com.lannorio.sdk.activity.OasisSdkSandboxLoginActivity;
import com.lannorio.sdk.activity.R;
import com.lannorio.sdk.base.utils.SdkState;
import com.peltetra.framework.OasgamesWrapper;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.GooglePlayBilling;
import standin.StandInServers;

/** The oasgames channel's jobs through RSDKPlatform, against the RSDK, OASIS and Graph stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OasgamesChannelTest {

    /** The RSDK tests' set-up, recorder and helpers. */
    final RSDKPlatformTest t = new RSDKPlatformTest();
    /**
     * Collects pay callbacks as "name:message" strings; awaitPay expects exactly one per pay call.
     */
    final PayRecorder pay = new PayRecorder();

    @Before
    public void freshOasgames() throws Exception {
        t.setUp();
        OasisTestSupport.freshState();
        // The static mInstance is set to null by reflection, so a wrapper and its fields, such as
        // r_token, from an earlier test are not reused by this test's init.
        Field instance = OasgamesWrapper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clears any token a previous test installed, so Facebook-dependent calls start signed
        // out.
        AccessToken.setCurrentAccessToken(null);
        // Init comes last so it runs against the cleared state above.
        t.init("oasgames");
    }

    @After
    public void unpaid() {
        // Static and set by the pay test; resetting it keeps other tests' purchases from
        // succeeding.
        GooglePlayBilling.paid = false;
    }

    /** Signs in a new guest on the OASIS sandbox screen that the last call opened. */
    void guestOnSandboxScreen() {
        // Getting the intent also removes it from the shadow's queue. Later checks for a started
        // activity then see only newer starts.
        Intent intent = shadowOf(t.activity).getNextStartedActivity();
        assertEquals(OasisSdkSandboxLoginActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(OasisSdkSandboxLoginActivity.class, intent).setup().get()
                .findViewById(R.id.oasisgames_sdk_login_customer_login_sandbox).performClick();
    }

    UserInfo oasLogin(String customData) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // Cleared so events.get(0), and the exact list in the refused-token check, hold only this
        // login's callbacks.
        t.rec.events.clear();
        t.rsdk.login(customData, t.rec);
        idle();
        // With no cached SdkState.userInfo the login opens the sandbox screen, and a guest is
        // signed in there. With a cached user no screen is opened.
        if (SdkState.userInfo == null) guestOnSandboxScreen();
        t.await("onLogin");
        return t.rec.userInfo;
    }

    View menu() {
        // The floating menu is found by its "oasis_menu" tag on the decor view; null means it is
        // not shown.
        return t.activity.getWindow().getDecorView().findViewWithTag("oasis_menu");
    }

    /**
     * Counts log lines for the tag whose text equals msg exactly. Tests use it to show an event
     * was logged once, or not at all.
     */
    static int count(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.equals(msg)) n++;
        return n;
    }

    String awaitPay() throws Exception {
        // Waits for at least one event, asserts there is exactly one, and removes it, so the next
        // awaitPay starts from an empty list.
        OasisTestSupport.waitFor(() -> !pay.events.isEmpty());
        assertEquals(1, pay.events.size());
        return pay.events.remove(0);
    }

    /**
     * Price 2.5 and count 2, so the logged revenue is 2.5 × 2 = 5.0. ext is placed inside single
     * quotes and so stays a string that holds JSON.
     */
    static ProductInfo product(String ext) {
        return json("{price:'2.5',productCount:'2',productId:'gold60',productName:'60 gold',zoneId:'1',"
                + "gameUserId:'7',roleUserName:'r',privateData:'" + ext + "'}", ProductInfo.class);
    }

    // ---------- jobs ----------

    @Test
    public void initCreatesTheFivePluginsAndReportsSuccessOnce() {
        // Init reports success exactly once, with the user plugin's message.
        assertEquals(Arrays.asList("onInitSuccess:UserPlugin InitSuccess"), t.rec.events);
        // All five plugins carry the single id 100010, and the sub app id is 100010001.
        List<String> ids = Arrays.asList("100010");
        assertEquals(ids, RSDKUser.getInstance().getPluginId());
        assertEquals(ids, RSDKIAP.getInstance().getPluginId());
        assertEquals(ids, RSDKShare.getInstance().getPluginId());
        assertEquals(ids, RSDKSocial.getInstance().getPluginId());
        assertEquals(ids, RSDKAnalytics.getInstance().getPluginId());
        assertEquals("100010001", t.rsdk.getSubAppId());
    }

    @Test
    public void loginOnSandboxThenCachedAccountThenRefusedToken() throws Exception {
        // The first login goes through the sandbox. The custom data comes back as "0" whatever the
        // game passed, here "slot-1".
        UserInfo user = oasLogin("slot-1");
        assertEquals("onLoginSuccess:" + user.getPid(), t.rec.events.get(0));
        // The pid prefix is the plugin id 100010 followed by an underscore.
        assertEquals("100010_", user.getPidPrefix());
        assertEquals(SdkState.userInfo.uid, user.getThirdUserId());
        assertEquals("0", user.getCustomData());
        assertNotNull(menu());

        // A second login reuses the cached account: same pid, no started activity, and ShowMenu is
        // still logged only once.
        assertEquals(user.getPid(), oasLogin("").getPid());
        assertNull(shadowOf(t.activity).getNextStartedActivity());
        assertEquals(1, count("useroasgames", "OASISPlatform ShowMenu"));

        // Setting r_token to "expired" makes the next login end in a single onLoginFail with
        // "getAccessToken error".
        Field token = OasgamesWrapper.class.getDeclaredField("r_token");
        token.setAccessible(true);
        token.set(OasgamesWrapper.getInstance(), "expired");
        oasLogin("");
        assertEquals(Arrays.asList("onLoginFail:getAccessToken error"), t.rec.events);
    }

    @Test
    public void accountSwitchLogsOutFacebookAndComesBackAsSwitchedLogin() throws Exception {
        UserInfo first = oasLogin("");
        // accountSwitch must log this Facebook token out, so it is null afterwards. The sandbox
        // then signs in a new guest with a different pid, and its custom data is "1".
        AccessToken.setCurrentAccessToken(new AccessToken("t", "u", new HashSet<String>()));
        t.rec.events.clear();
        t.rsdk.accountSwitch();
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
        guestOnSandboxScreen();
        t.await("onLogin");
        assertEquals("1", t.rec.userInfo.getCustomData());
        assertFalse(first.getPid().equals(t.rec.userInfo.getPid()));
    }

    @Test
    public void setGameUserInfoGivesRoleToOasisAndHideToolBarHidesMenu() throws Exception {
        oasLogin("");
        // The game user's id and name are copied into SdkState.role. The menu stays, and ShowMenu
        // is not logged a second time.
        t.rsdk.setGameUserInfo(json("{gameUserId:'7',gameUserName:'Rogue',zoneID:'3',zoneName:'Z3',level:5}",
                GameUserInfo.class));
        assertEquals("7", SdkState.role.get("role_id"));
        assertEquals("Rogue", SdkState.role.get("role_name"));
        assertEquals(1, count("useroasgames", "OASISPlatform ShowMenu"));
        assertNotNull(menu());
        // hideToolBar removes the menu view.
        t.rsdk.hideToolBar();
        assertNull(menu());
    }

    @Test
    public void payLogsInFirstThenOrdersAndBillingAnswersNotPaid() throws Exception {
        // Pay before any login first opens the sandbox. Once the guest signs in, an order id
        // starting with "R" is created, and unpaid billing reports "pay cancel".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        t.rsdk.pay(product("{\"Platform_Product_Id\":\"gp.gold60\"}"), pay);
        idle();
        guestOnSandboxScreen();
        assertEquals("onPayFail:pay cancel", awaitPay());
        assertTrue(t.rsdk.callStringFunction("iap", "getOrderId", "").startsWith("R"));
        // productId is logged from EXT's Platform_Product_Id, and revenue is price × count.
        assertTrue(logged("productId:gp.gold60") && logged("revenue:5.0") && logged("productCount:2"));

        // With billing paid, the same purchase, here with an empty ext, ends in onPaySuccess.
        GooglePlayBilling.paid = true;
        t.rsdk.pay(product(""), pay);
        assertEquals("onPaySuccess:pay success", awaitPay());

        // An EXT without Platform_Product_Id fails as "pay cancel" even while paid is true, and
        // logs why.
        t.rsdk.pay(product("{\"Product_Name_SBPayment\":\"x\"}"), pay);
        assertEquals("onPayFail:pay cancel", awaitPay());
        assertTrue(logged("ext platformProductId is null"));
    }

    @Test
    public void shareAndInviteGoThroughFacebook() throws Exception {
        // callback '1' asks for a share callback, which arrives with an empty message. The invite
        // answer is JSON after the callback prefix, with data.result "0".
        t.rsdk.share(json("{callback:'1',caption:'c',link:'http://127.0.0.1:18480/game/'}", ShareInfo.class), t.rec);
        assertEquals("onShareSuccess:", t.await("onShare"));
        t.rsdk.invite("", t.rec);
        JSONObject invite = new JSONObject(t.await("onInvite").substring("onInviteSuccess:".length()));
        assertEquals("0", invite.getJSONObject("data").getString("result"));
    }

    @Test
    public void myInfoAndEveryPageOfFriendsComeFromGraph() throws Exception {
        t.rsdk.getMyInfo(t.rec);
        // The callback prefix is cut off before the rest is parsed as JSON.
        JSONObject me = new JSONObject(t.await("onGetMyInfo").substring("onGetMyInfoSuccess:".length()));
        assertEquals("Robin Stand", me.getString("name"));
        assertEquals("100000000000042", me.getString("id"));
        assertEquals("http://127.0.0.1:18480/graph/pic/42.jpg", me.getString("picture"));

        t.rsdk.getFriendsInfo(t.rec);
        JSONArray friends = new JSONArray(t.await("onGetFriends").substring("onGetFriendsInfoSuccess:".length()));
        // Five friends are read across every page. Entries 1 and 3 get "icon" instead of a picture
        // URL.
        assertEquals(5, friends.length());
        assertEquals("Eve Friend", friends.getJSONObject(4).getString("name"));
        assertEquals("http://127.0.0.1:18480/graph/pic/101.jpg", friends.getJSONObject(0).getString("picture"));
        assertEquals("icon", friends.getJSONObject(1).getString("picture"));
        assertEquals("icon", friends.getJSONObject(3).getString("picture"));
    }

    @Test
    public void failedFacebookLoginOrLaterFriendsPageStillAnswersTheGame() throws Exception {
        Bundle meta = LanteRexTestSupport.metaData();
        String graph = meta.getString("FACEBOOK_GRAPH_URL");
        // Port 0 lets the system choose the port, and base is built from the chosen one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/graph";
        // A Graph server that issues no token and whose second page of friends is gone.
        server.createContext("/graph/", ex -> {
            boolean friends = ex.getRequestURI().getPath().equals("/graph/me/friends");
            // Only /graph/me/friends answers 200, with one friend and a paging.next URL pointing
            // at /gone. Every other path, including /gone, answers 404 with "{}".
            StandInServers.send(ex, friends ? 200 : 404, "application/json", friends ? "{\"data\":[{\"id\":\"7\","
                    + "\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"http://x/7.jpg\"}}}],\"paging\":{\"next\":\""
                    + base + "/gone\"}}" : "{}");
        });
        server.start();
        try {
            // The finally block stops the server and puts the original FACEBOOK_GRAPH_URL back
            // even if an assertion fails.
            meta.putString("FACEBOOK_GRAPH_URL", base);
            t.rsdk.getMyInfo(t.rec);
            // No Graph token is issued, yet both calls still answer the game with success: "{}"
            // for my info and "[]" for friends.
            assertEquals("onGetMyInfoSuccess:{}", t.await("onGetMyInfo"));
            t.rsdk.getFriendsInfo(t.rec);
            assertEquals("onGetFriendsInfoSuccess:[]", t.await("onGetFriends"));

            // With a token carrying user_friends, the first page is read. The 404 on the next page
            // still ends in success with Ann kept.
            AccessToken.setCurrentAccessToken(new AccessToken("t", "1", new HashSet<>(Arrays.asList("user_friends"))));
            t.rec.events.clear();
            t.rsdk.getFriendsInfo(t.rec);
            JSONArray friends = new JSONArray(t.await("onGetFriends").substring("onGetFriendsInfoSuccess:".length()));
            assertEquals("Ann", friends.getJSONObject(0).getString("name"));
        } finally {
            server.stop(0);
            meta.putString("FACEBOOK_GRAPH_URL", graph);
        }
    }

    @Test
    public void analyticsReachOasisTracking() {
        String base = "gameUserID:'7',gameUserName:'Rogue',zoneID:'3',zoneName:'Z3'";
        t.rsdk.loginAnalytics(json("{" + base + "}", AnalyticsInfo.class));
        // Level 10 is tracked as "lv10" once, and level 9 is not tracked at all.
        t.rsdk.updateAnalytics(json("{" + base + ",roleLevel:'10'}", AnalyticsInfo.class));
        t.rsdk.updateAnalytics(json("{" + base + ",roleLevel:'9'}", AnalyticsInfo.class));
        t.rsdk.payAnalytics(json("{" + base + ",orderID:'o1',price:'4.99',currency:'usd'}", AnalyticsInfo.class));
        t.rsdk.customAnalytics(json("{customEventName:'boss',other:'{\"k\":\"v\"}'}", AnalyticsInfo.class));
        // zoneID "3" becomes the role's server_id.
        assertEquals("3", SdkState.role.get("server_id"));
        assertEquals(1, count("OASISPlatform", "track event login"));
        assertEquals(1, count("OASISPlatform", "track event lv10"));
        assertEquals(0, count("OASISPlatform", "track event lv9"));
        // Currency "usd" is logged upper-cased, in both the event name revenue_USD and the
        // currency field.
        assertEquals(1, count("OASISPlatform", "track revenue revenue_USD 4.99 USD null"));
        // The other field's JSON {"k":"v"} is logged as the map {k=v}.
        assertEquals(1, count("OASISPlatform", "track event 0 boss null {k=v}"));
    }

    @Test
    public void customCallsByName() throws Exception {
        oasLogin("");
        // setLanguage "JA" sets SdkState.language. The page URLs below carry it lower-cased as
        // lang=ja.
        t.rsdk.callFunction("user", "setLanguage", "JA");
        assertEquals("JA", SdkState.language.name());
        // Each pair is a function name and the path segment its URL must open. "showFeedbac" is
        // used as it stands.
        String[][] pages = {{"contactCustomerService", "service"}, {"showPersonalCenter", "center"},
                {"showFeedbac", "feedback"}};
        for (String[] page : pages) {
            t.rsdk.callFunction("user", page[0], "");
            // Each call opens the URL as an intent's data; getNextStartedActivity consumes it, so
            // every round reads its own intent.
            String url = shadowOf(t.activity).getNextStartedActivity().getDataString();
            assertTrue(url, url.startsWith("http://127.0.0.1:18480/oasis/" + page[1] + "?lang=ja&uid="));
        }
        // The first connectFacebook returns "" while the linking runs in the background. Once
        // associatedAccount holds the success text, the next call returns that text.
        assertEquals("", t.rsdk.callStringFunction("user", "connectFacebook", ""));
        OasisTestSupport.waitFor(() -> "关联账号成功".equals(OasgamesWrapper.getInstance().associatedAccount));
        assertEquals("关联账号成功", t.rsdk.callStringFunction("user", "connectFacebook", ""));
        // The inventory query returns "" at once. Its failure is logged only after the looper
        // idles, because the billing service is unavailable.
        assertEquals("", t.rsdk.callStringFunction("user", "queryGoogleInventoryAsync", "{\"Local_course\":\"a,b\"}"));
        idle();
        assertTrue(logged("获取本地套餐失败   billing service unavailable"));
        assertEquals("", t.rsdk.callStringFunction("user", "getFacebookUserID", ""));
    }

    // ---------- rules ----------

    @Test
    public void iapClampsPriceAndCountAndChecksFieldsAndExt() throws Exception {
        oasLogin("");
        final List<String> codes = new ArrayList<>();
        // Records each IAP result as "code:message".
        RSDKIAP.getInstance().setListener((code, msg) -> codes.add(code + ":" + msg));
        Map<String, String> cart = new HashMap<>();
        cart.put("Product_Id", "gold60");
        cart.put("Product_Name", "60 gold");
        // Price 0 and count 0 are later logged as Product_Price=0.01 and Product_Count=1.
        cart.put("Product_Price", "0");
        cart.put("Product_Count", "0");
        cart.put("Role_Id", "7");
        cart.put("Server_Id", "1");
        // Without Role_Name the call fails with "4:something is null". The next call has an empty
        // Platform_Product_Id and fails with "4:ext platformProductId is null".
        RSDKIAP.getInstance().payForProduct("100010", cart);
        cart.put("Role_Name", "r");
        cart.put("EXT", "{\"Platform_Product_Id\":\"\"}");
        RSDKIAP.getInstance().payForProduct("100010", cart);
        assertEquals(Arrays.asList("4:something is null", "4:ext platformProductId is null"), codes);

        // With a full EXT, Product_Id becomes gp.x and Product_Name becomes the
        // Product_Name_SBPayment value. Unpaid billing then answers "1:not paid" asynchronously,
        // hence the wait for a third code.
        cart.put("EXT", "{\"Platform_Product_Id\":\"gp.x\",\"Product_Name_SBPayment\":\"SB gold\"}");
        RSDKIAP.getInstance().payForProduct("100010", cart);
        OasisTestSupport.waitFor(() -> codes.size() >= 3);
        assertEquals("1:not paid", codes.get(2));
        assertTrue(logged("Product_Price=0.01") && logged("Product_Count=1") && logged("Product_Id=gp.x")
                && logged("Product_Name=SB gold"));
    }

    @Test
    public void wrapperReadsMenuLocationAndLevels() {
        // Each case lists a location, the menu location number expected for it, and a levels
        // string. Login analytics are on only when the string starts with "login", so "lv10,
        // login" gives false. Pay analytics are on whenever "revenue_USD" appears anywhere.
        String[][] cases = {{"RIGHT_TOP", "4", "login,revenue_USD"}, {"LEFT_BOTTOM", "3", "lv10, login"},
                {"CENTER", "1", "revenue_USD"}};
        for (String[] c : cases) {
            Hashtable<String, String> info = new Hashtable<>();
            info.put("oasgames_location", c[0]);
            info.put("oasgames_levels", c[2]);
            // A wrapper built directly rather than through getInstance, so each case reads its own
            // config.
            OasgamesWrapper wrapper = new OasgamesWrapper();
            wrapper.initSDK(t.activity, info, null, null);
            assertEquals(c[0], Integer.parseInt(c[1]), wrapper.getMenuLocation());
            assertEquals(c[2], c[2].startsWith("login"), wrapper.isAnalyticsLogin());
            assertEquals(c[2], c[2].contains("revenue_USD"), wrapper.isAnalyticsPay());
        }
    }

    /**
     * The pay listener that awaitPay reads; it records each of the three callbacks with its name
     * as a prefix.
     */
    static class PayRecorder implements PayListener {
        final List<String> events = new ArrayList<>();

        public void onPaySuccess(String m) { events.add("onPaySuccess:" + m); }
        public void onPayFail(String m) { events.add("onPayFail:" + m); }
        public void onPayCancel(String m) { events.add("onPayCancel:" + m); }
    }
}
