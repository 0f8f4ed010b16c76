/*
 * Robolectric tests that drive OASISPlatform's public calls from a plain host Activity and check
 * what reaches the game through the Recorder listener from OasisTestSupport. Each test starts from
 * freshState and init in EN. Sign-in follows the Intent that OASISPlatform started to the sandbox
 * login screen, builds that screen from the Intent and submits credentials, then pumps the main
 * looper with waitFor until the listener holds a user. Account tests check the operation passed to
 * reloadGame, menu tests inspect the host's decor view, and page tests fetch the opened URL and
 * read its HTML.
 */
package com.lannorio.sdk;

import static com.lannorio.sdk.OasisTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.lannorio.sdk.activity.OasisSdkSandboxLoginActivity;
import com.lannorio.sdk.base.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class OASISPlatformTest {
    /**
     * Replaced in every setUp; its user field is cleared before each sign-in so a wait can tell
     * when the next reloadGame arrives.
     */
    private OasisTestSupport.Recorder game;
    private Activity host;

    @Before
    public void setUp() {
        game = OasisTestSupport.freshState();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs after freshState has reset SdkState and set the listener, and every later platform
        // call in a test uses this same host, which the tests inspect through shadowOf.
        OASISPlatform.init(host, false, OASISPlatformConstant.Language.EN);
    }

    /** Follows the screen OASISPlatform opened and signs in there with a new e-mail account. */
    private String signInOnOpenedScreen() throws Exception {
        // The account is created through AccountService first, so the opened screen only has to
        // log in, and the wait ends once reloadGame stores a user.
        String email = OasisTestSupport.uniqueEmail();
        SandboxLoginActivityTest.register(email, "secret1");
        signInOnOpenedScreen(email);
        waitFor(() -> game.user != null);
        return email;
    }

    private OasisSdkSandboxLoginActivity signInOnOpenedScreen(String email) {
        // getNextStartedActivity removes the Intent it returns, so each call must follow exactly
        // one platform call that opened the screen; without a new start it gives null.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(OasisSdkSandboxLoginActivity.class.getName(), opened.getComponent().getClassName());
        // Cleared here so that waits, and the same-account switch test, see only a reloadGame made
        // by this sign-in.
        game.user = null;
        // Built from the opened Intent so any extras OASISPlatform put on it reach the screen.
        OasisSdkSandboxLoginActivity screen = Robolectric.buildActivity(OasisSdkSandboxLoginActivity.class, opened).setup().get();
        SandboxLoginActivityTest.submit(screen, email, "secret1");
        return screen;
    }

    @Test
    public void loginThenSwitchUserReloadGameWithTheirOperation() throws Exception {
        assertNull(OASISPlatform.getUserInfo());
        OASISPlatform.login(host, -1);
        signInOnOpenedScreen();
        // The first login reports operation "1", the value freshState put in SdkState.operation.
        assertEquals("1", game.user.getOperation());
        assertSame(game.user, OASISPlatform.getUserInfo());
        String first = game.user.uid;

        // Switching to a second new account reports operation "2" with another uid, and
        // getUserInfo then returns that new object.
        OASISPlatform.switchUser(host);
        signInOnOpenedScreen();
        assertEquals("2", game.user.getOperation());
        assertNotEquals(first, game.user.uid);
        assertSame(game.user, OASISPlatform.getUserInfo());
    }

    @Test
    public void switchBackToTheSameAccountLeavesTheGameAlone() throws Exception {
        OASISPlatform.login(host, -1);
        String email = signInOnOpenedScreen();
        UserInfo first = game.user;
        OASISPlatform.switchUser(host);
        OasisSdkSandboxLoginActivity screen = signInOnOpenedScreen(email);
        // The screen finishing is the only signal here, because signing in again with the same
        // account makes no reloadGame call, so game.user stays null as the helper left it.
        waitFor(screen::isFinishing);
        assertNull(game.user);
        assertSame(first, OASISPlatform.getUserInfo());
    }

    @Test
    public void showMenuPlacesAndHidesTheFloatingButton() {
        FrameLayout decor = (FrameLayout) host.getWindow().getDecorView();
        // The second call, with position 2, decides the gravity checked below: the view found by
        // the oasis_menu tag ends up centred vertically on the left.
        OASISPlatform.showMenu(host, 6, true);
        OASISPlatform.showMenu(host, 2, true);
        View menu = decor.findViewWithTag("oasis_menu");
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, ((FrameLayout.LayoutParams) menu.getLayoutParams()).gravity);
        // Recorded so the hide call can be shown to remove exactly one child from the decor view.
        int count = decor.getChildCount();
        OASISPlatform.showMenu(host, 1, false);
        assertNull(decor.findViewWithTag("oasis_menu"));
        assertEquals(count - 1, decor.getChildCount());
    }

    @Test
    public void accountPagesOpenWithLanguageAccountAndRole() throws Exception {
        OASISPlatform.login(host, -1);
        signInOnOpenedScreen();
        // Language and role must be set before the pages open: every page URL is expected to carry
        // lang=zh_tw and role_id=r42, the fifth argument of setUserInfo.
        OASISPlatform.setLanguage(host, OASISPlatformConstant.Language.ZH_TW);
        OASISPlatform.setUserInfo("7", "Zone 7", "all", "Hero", "r42");
        OASISPlatform.contactCustomerService(host);
        assertPageOpened("service", "Customer service");
        OASISPlatform.showPersonalCenter(host);
        assertPageOpened("center", "Personal center");
        OASISPlatform.showFeedback(host);
        assertPageOpened("feedback", "Feedback");
    }

    /** The account page that the host was sent to: its path, language, role and the signed-in account. */
    private void assertPageOpened(String page, String title) throws Exception {
        // Each page call starts one ACTION_VIEW Intent; they are taken here in the order the pages
        // were opened.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri url = view.getData();
        assertEquals("/oasis/" + page, url.getPath());
        assertEquals("zh_tw", url.getQueryParameter("lang"));
        assertEquals("r42", url.getQueryParameter("role_id"));
        // The page is fetched from its own URL; the \A delimiter makes Scanner read the whole body
        // as one token, which must name both the page title and "Account " plus the signed-in uid.
        try (InputStream in = new URL(url.toString()).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains(title) && html.contains("Account " + game.user.uid));
        }
    }

    @Test
    public void googleBillingAnswersNotPaidAndInventoryError() {
        // Index 0 takes a success result and index 1 an error message; an array lets the anonymous
        // callback write them.
        final String[] inventory = new String[2];
        OASISPlatform.toGoogleBillPayPage(host, 1001, "gem_pack", 0.99, 1, CurrencyCode.USD);
        OASISPlatform.queryGoogleInventoryAsync(host, Arrays.asList("gem_pack"), new OasisCallback() {
            @Override
            public void success(Object result) {
                inventory[0] = String.valueOf(result);
            }

            @Override
            public void error(String message) {
                inventory[1] = message;
            }
        });
        // Runs the posted work so the payment answer and the inventory callback are both delivered
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one listener line: pay type "google", result 1 and info "not paid"; the
        // inventory query answers only through its own callback, with its error.
        assertEquals(Arrays.asList("payment google 1 not paid"), game.calls);
        assertNull(inventory[0]);
        assertEquals("billing service unavailable", inventory[1]);
    }

    @Test
    public void facebookShareAndConnectReportThroughTheirCallbacks() throws Exception {
        // The fifth argument is passed as an empty string.
        OASISPlatform.shareByFacebook(host, "http://127.0.0.1:18480/game/", "http://127.0.0.1:18480/game/p.png",
                "Name", "", "Text");
        OASISPlatform.connectFacebook(host);
        // The answers come from worker threads, so the wait lasts until two lines are recorded;
        // the check then expects the share answer (action 0, code -1) before the connect answer
        // (code -1).
        waitFor(() -> game.calls.size() == 2);
        assertEquals(Arrays.asList("fbRequest 0 -1", "connect facebook -1"), game.calls);
        // Even with code -1 reported, connecting leaves a current Facebook token that holds the
        // public_profile permission.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile"));
    }
}
