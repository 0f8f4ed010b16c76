/*
 * Robolectric tests that launch PaymentExampleActivity with order extras and check where the
 * init-order reply leads. A refused or failed order ends in a toast; an accepted one starts
 * HomeActivity, which the tests build from the started intent. They then check HomeActivity's
 * screen, its language dialog and its cancel dialog. The helpers run in order: pay starts the
 * example, home builds HomeActivity from it, and clickYes confirms the latest dialog. Utils.mode
 * is static state shared with the code under test, so it is reset to 0 before and after every
 * test.
 */
package com.lanterex.lib.home;

import static com.lanterex.LanteRexTestSupport.metaData;
import static com.lanterex.LanteRexTestSupport.texts;
import static com.lanterex.LanteRexTestSupport.waitFor;
import static com.lanterex.LanteRexTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

import example.PaymentExampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LanteRexServer;
import standin.StandInServers;

/** Starting a payment from the integrator example, and HomeActivity's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class LanteRexPaymentTest {
    /**
     * The activity from the latest pay call. Tests read its started intents and its results and
     * messages lists, which the example fills once HomeActivity reports back.
     */
    private PaymentExampleActivity example;

    @Before
    public void setUp() {
        // Runs before every test so the example's init-order request has a server to reach.
        StandInServers.ensureStarted();
        // The language test moves Utils.mode to 1. Resetting it means each test starts at index 0
        // of the Strings arrays, the index the VI button selects.
        Utils.mode = 0;
    }

    @After
    public void tearDown() {
        // Reset again so a mode switched during a test does not leak into other tests that read
        // the same static field.
        Utils.mode = 0;
    }

    /** The example started with these extras (orderCode made unique), after the init-order reply. */
    private Intent pay(int amount, String... extras) throws InterruptedException {
        // orderCode takes System.nanoTime so each call sends a distinct code. websiteId 7 and the
        // amount are part of the sign that the back-button test recomputes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentExampleActivity.class)
                .putExtra("orderCode", "T" + System.nanoTime()).putExtra("amount", String.valueOf(amount)).putExtra("websiteId", 7);
        // Extras are read as name/value pairs, so "hiddenPay", "1" adds one string extra. An odd
        // count throws on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() runs the create, start and resume steps. The order request is sent from there,
        // and its reply arrives later.
        example = Robolectric.buildActivity(PaymentExampleActivity.class, intent).setup().get();
        // Either outcome ends the wait: a toast for a refused or unreachable order, or a started
        // activity for an accepted one.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowOf(example).peekNextStartedActivity() != null);
        return intent;
    }

    /**
     * Always pays 120000. It asserts the example started HomeActivity, then builds it from that
     * same intent so the order extras reach it.
     */
    private HomeActivity home(String... extras) throws InterruptedException {
        pay(120000, extras);
        Intent started = shadowOf(example).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, started).setup().get();
    }

    /**
     * Presses the positive button of the newest dialog.
     */
    private static void clickYes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, such as the screen rebuild or
        // finish, before the caller's assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startPaymentOpensHomeWithTheOrder() throws Exception {
        // hiddenCredit is sent as the string "1" and arrives on HomeActivity as the double 1.0.
        // hiddenPay is not sent, and it still arrives as 0.0 rather than the -1 default.
        Intent sent = pay(120000, "hiddenCredit", "1");
        Intent started = shadowOf(example).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1.0, started.getDoubleExtra("HIDDEN_CREDIT", 0), 0);
        assertEquals(0.0, started.getDoubleExtra("HIDDEN_PAY", -1), 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        String shown = texts(home.screen.root);
        assertTrue(shown, shown.contains(sent.getStringExtra("orderCode")));
        // 120000 is shown with a dot as the thousands separator and the currency suffix: "120.000
        // VNĐ".
        assertTrue(shown, shown.contains("120.000 VN\u0110"));
    }

    @Test
    public void refusedOrderShowsTheServersMessage() throws Exception {
        // The server refuses amount 0. The toast carries the server's own message, and no activity
        // is started.
        pay(0);
        assertEquals("Số tiền không hợp lệ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(example).getNextStartedActivity());
    }

    @Test
    public void noServerShowsTheNetworkMessage() throws Exception {
        // Port 1 has no listener, so the connection fails. The finally block restores the server's
        // port even if pay throws, so later tests are not affected.
        metaData().putString("LanteRex_SOCKET_PORT", "1");
        try {
            pay(5000);
        } finally {
            metaData().putString("LanteRex_SOCKET_PORT", String.valueOf(LanteRexServer.PORT));
        }
        // Index 0 is expected because setUp left Utils.mode at 0.
        assertEquals(Strings.checkNetwork[0], ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(example).getNextStartedActivity());
    }

    @Test
    public void methodRowsFollowTheHiddenExtras() throws Exception {
        // With hiddenPay "1", the wallet row is null and the wallet and international-card labels
        // are gone, while the domestic-card row stays.
        HomeActivity home = home("hiddenPay", "1");
        assertNull(home.screen.walletRow);
        assertNotNull(home.screen.domesticCardRow);
        String shown = texts(home.screen.root);
        assertFalse(shown.contains(Strings.lanteRexWallet[0]));
        assertFalse(shown.contains(Strings.internationalCards[0]));
        assertTrue(shown.contains(Strings.domesticCards[0]));

        // A second payment with a new orderCode. Here hiddenBank "2" flips which rows exist: the
        // wallet row is kept and the domestic-card row is null.
        home = home("hiddenBank", "2");
        assertNotNull(home.screen.walletRow);
        assertNull(home.screen.domesticCardRow);
    }

    @Test
    public void languageSwitchAsksThenRebuildsTheScreen() throws Exception {
        HomeActivity home = home();
        // The confirmation is already worded in index 1, the language being chosen. Yes then sets
        // Utils.mode to 1 and relabels the existing root.
        withText(home.screen.root, "EN").performClick();
        assertEquals(Strings.confirmLanguageChange[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickYes();
        assertEquals(1, Utils.mode);
        assertTrue(texts(home.screen.root).contains(Strings.choosePaymentMethod[1]));
        assertTrue(texts(home.screen.root).contains(Strings.cancelLabel[1]));

        // Tapping the language already in use gives a toast instead of a dialog. VI then goes back
        // to index 0 through the same dialog.
        withText(home.screen.root, "EN").performClick();
        assertEquals(Strings.languageAlreadyUsed[1], ShadowToast.getTextOfLatestToast());
        withText(home.screen.root, "VI").performClick();
        clickYes();
        assertTrue(texts(home.screen.root).contains(Strings.choosePaymentMethod[0]));
    }

    @Test
    public void backOnFirstScreenCancelsWithSignedStatus() throws Exception {
        HomeActivity home = home();
        // Back on the first screen only asks first; the activity stays open until Yes is pressed.
        home.onBackPressed();
        assertEquals(Strings.confirmCancel[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(home.isFinishing());
        clickYes();
        // Yes hands one result to the example: status -1, and a sign that is the MD5 hex of
        // "orderCode|-1|120000|7|YOUR_SECRET_KEY". It also hands the transactionCancelled text,
        // and then HomeActivity finishes.
        CallbackModel result = example.results.get(0);
        String order = example.getIntent().getStringExtra("orderCode");
        assertEquals(order, result.getOrderCode());
        assertEquals(-1, result.getOrderStatus());
        assertEquals(Utils.md5Hex(order + "|-1|120000|7|YOUR_SECRET_KEY"), result.getSign());
        assertEquals(Strings.transactionCancelled[0], example.messages.get(0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void cancelButtonAsksAndNoKeepsThePayment() throws Exception {
        HomeActivity home = home();
        ((Button) withText(home.screen.root, Strings.cancelLabel[0])).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Answering No leaves HomeActivity open and reports nothing to the example.
        assertFalse(home.isFinishing());
        assertTrue(example.results.isEmpty());
    }
}
