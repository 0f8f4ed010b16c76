package com.lanterex.lib.bank;

import static com.lanterex.LanteRexTestSupport.texts;
import static com.lanterex.LanteRexTestSupport.waitFor;
import static com.lanterex.LanteRexTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.image.ImageResources;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.payment.PaymentWebFragment;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import example.PaymentExampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.LanteRexBankCommands;
import standin.StandInServers;

/** The domestic cards: bank list, card form with OTP confirm, internet-banking form, web gateway, language. */
@RunWith(RobolectricTestRunner.class)
public class DomesticCardsTest {
    /** HomeActivity's frame for the method screens (PaymentScreen.CONTAINER_ID). */
    static final int FRAME = 0x7f0f0001;
    /**
     * Holds the results and messages lists that the SDK's callback fills; assertions read them by
     * index in arrival order.
     */
    PaymentExampleActivity example;
    /**
     * Kept so that tearDown can destroy HomeActivity.
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;
    /**
     * Set anew by each bankList call; every expected signature in these tests begins with it.
     */
    String orderCode;

    @Before
    public void setUp() {
        StandInServers.ensureStarted();
        // Utils.mode is the static index into every Strings array (0 or 1 here), read by the SDK's
        // screens, so each test starts from 0.
        Utils.mode = 0;
    }

    @After
    public void tearDown() {
        LanteRexBankCommands.paid = false;
        Utils.mode = 0;
        // frees the SDK's reused fragment instances for the next test
        if (controller != null) controller.destroy();
    }

    /** The example pays 120000 on website 7; HomeActivity opens and its domestic-cards row is tapped. */
    BankListFragment bankList() throws InterruptedException {
        // nanoTime makes each order code distinct across tests, so server-side state keyed by
        // order code does not carry over.
        orderCode = "C" + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentExampleActivity.class)
                .putExtra("orderCode", orderCode).putExtra("amount", "120000").putExtra("websiteId", 7);
        example = Robolectric.buildActivity(PaymentExampleActivity.class, intent).setup().get();
        // The example starts HomeActivity only after work that finishes on the main looper, so the
        // test waits for the started intent to appear.
        waitFor(() -> shadowOf(example).peekNextStartedActivity() != null);
        // Robolectric records started activities but does not launch them; the intent is taken and
        // built by hand.
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(example).getNextStartedActivity()).setup();
        home = controller.get();
        ((View) withText(root(), Strings.domesticCards[Utils.mode]).getParent()).performClick();
        // Tapping the row swaps in BankListFragment; shown() flushes that transaction before the
        // cast.
        BankListFragment list = (BankListFragment) shown();
        // The grid's adapter is set only once the bank list has arrived from the server, so banks
        // and grid are filled after this wait.
        waitFor(() -> list.grid.getAdapter() != null);
        return list;
    }

    View root() {
        return home.findViewById(android.R.id.content);
    }

    Fragment shown() {
        // Fragment commits are asynchronous; without executing them, findFragmentById would still
        // return the previous screen.
        home.getSupportFragmentManager().executePendingTransactions();
        // FRAME holds whichever method screen is current, so the caller casts to the type it
        // expects.
        return home.getSupportFragmentManager().findFragmentById(FRAME);
    }

    /** Taps the listed bank with this name and returns the screen it opens. */
    Fragment open(BankListFragment list, String name) {
        // Matches the exact bank name; position i serves as both position and id for the item
        // click.
        for (int i = 0; i < list.banks.size(); i++) {
            if (list.banks.get(i).getBankName().equals(name)) list.grid.performItemClick(null, i, i);
        }
        return shown();
    }

    BankPaymentFragment2 cardForm() throws InterruptedException {
        // Every required field except the open date is filled, so callers either pick a date or
        // test the missing-date rule.
        BankPaymentFragment2 form = (BankPaymentFragment2) open(bankList(), "Lotus Bank");
        form.ui.phoneInput.setText("0912345678");
        form.ui.cardNumberInput.setText("9704123412341234");
        form.ui.ownerNameInput.setText("NGUYEN VAN A");
        return form;
    }

    void pickDate(BankPaymentFragment2 form) {
        // The date row opens a DatePickerDialog, which ShadowAlertDialog reports as its latest
        // dialog.
        form.ui.dateRow.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // Month is zero-based, so (2020, 4, 1) is May 2020; the form shows it as "05/2020".
        picker.updateDate(2020, 4, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog's click, so the chosen date is applied before the form is
        // read or submitted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button and waits for the toast it leads to. */
    static String toastAfter(View button) throws InterruptedException {
        // Counting from the current total means an earlier toast cannot satisfy the wait, while a
        // repeat of the same text still can.
        int before = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last request of this command that the SDK logged. */
    static JsonObject sent(String command) {
        JsonObject found = null;
        // The SDK logs each request body as JSON under this tag. Scanning all of them and keeping
        // the last match yields the latest request of the command, or null if none was sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServerSocketController: Request")) {
            JsonObject request = JsonParser.parseString(item.msg).getAsJsonObject();
            // Each logged message must parse as a JSON object with a Command field, or this loop
            // throws.
            if (command.equals(request.get("Command").getAsString())) found = request;
        }
        return found;
    }

    /** Confirms with the OTP the stand-in issued for the last verify, and waits for the answer. */
    String confirmWithIssuedOtp(BankConfirmFragment2 confirm) throws InterruptedException {
        confirm.ui.otpInput.setText(LanteRexBankCommands.issuedOtps.get(BankConfirmFragment2.transactionsTempID));
        return toastAfter(confirm.ui.confirmButton);
    }

    void assertPaidAndClosed() {
        // On success the first callback has status 1 and a sign equal to the MD5 of
        // orderCode|status|amount|websiteId|key, for example "C123|1|120000|7|YOUR_SECRET_KEY".
        CallbackModel result = example.results.get(0);
        assertEquals(1, result.getOrderStatus());
        assertEquals(Utils.md5Hex(orderCode + "|1|120000|7|YOUR_SECRET_KEY"), result.getSign());
        assertEquals("Thanh toán thành công", example.messages.get(0));
        // HomeActivity closes itself once it has reported the result to the example.
        assertTrue(home.isFinishing());
    }

    /** The gateway bank's phone screen. */
    View phoneScreen() throws InterruptedException {
        // Harbor Bank routes to the phone-input screen of the web gateway.
        return open(bankList(), "Harbor Bank").getView();
    }

    /** Enters the phone, taps Next and returns the gateway page's WebView. */
    WebView gatewayPage(View screen, String phone) {
        edit(screen).setText(phone);
        // Only the Strings column 0 label is searched, so this helper assumes Utils.mode 0.
        withText(screen, Strings.nextLabel[0]).performClick();
        // Next replaces the phone screen with PaymentWebFragment; its first WebView is the gateway
        // page.
        return find(((PaymentWebFragment) shown()).getView(), WebView.class);
    }

    static EditText edit(View view) {
        return find(view, EditText.class);
    }

    /** The first view of this type under the view. */
    static <V extends View> V find(View view, Class<V> type) {
        // Searches depth-first in child order, counting the view itself, and returns null when no
        // view of the type exists.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void gatewayLoadsTheSignedPageAndReportsItsStatus() throws Exception {
        View screen = phoneScreen();
        View next = withText(screen, Strings.nextLabel[0]);
        // With the phone field empty, Next shows the required-info toast.
        assertEquals(Strings.fillRequiredInfo[0], toastAfter(next));
        // Each of these numbers is rejected with mobileIncorrect: 9 digits, a 05 prefix, a 013
        // prefix, and 12 digits. "0812345678" and "01912345678" pass in these tests.
        for (String wrong : new String[] {"081234567", "0512345678", "01312345678", "081234567890"}) {
            edit(screen).setText(wrong);
            assertEquals(wrong, Strings.mobileIncorrect[0], toastAfter(next));
        }
        WebView page = gatewayPage(screen, "0812345678");
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL opens with the phone, amount and website id in that order, followed by
        // further parameters.
        assertTrue(url, url.startsWith(StandInServers.BASE_URL + "/lanterex/cong-thanh-toan/PayIB.aspx?customer_mobile=0812345678&amount=120000&website_id=7&"));
        assertTrue(url, url.contains("&order_des=Example%20order&"));
        // The sign is the MD5 of pipe-joined fields in a fixed order: phone, amount, website id,
        // two further fields (the second empty), order code, description, merchant fields and the
        // key, ending with a trailing pipe.
        String sign = StandInServers.form(new URL(url).getQuery()).get("sign");
        assertEquals(Utils.md5Hex("0812345678|120000|7|5||" + orderCode + "|Example order|1|merchant01|YOUR_MERCHANT_KEY|"), sign);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.getInputStream().close();
        String end = connection.getURL().toString();
        assertTrue(end, end.contains("ResponseIB.aspx?status=-1"));
        // Robolectric's WebView does not load pages, so the test calls onPageFinished with the
        // final URL; the SDK reads the status from that URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, end);
        CallbackModel result = example.results.get(0);
        // Status -1 becomes a failure callback with the transactionFailed message, and the
        // activity still closes.
        assertEquals(-1, result.getOrderStatus());
        assertEquals(Utils.md5Hex(orderCode + "|-1|120000|7|YOUR_SECRET_KEY"), result.getSign());
        assertEquals(Strings.transactionFailed[0], example.messages.get(0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void gatewayStatusesMapToTheirCallbacks() throws Exception {
        WebView page = gatewayPage(phoneScreen(), "01912345678");
        WebViewClient client = shadowOf(page).getWebViewClient();
        String result = StandInServers.BASE_URL + "/lanterex/cong-thanh-toan/ResponseIB.aspx?status=";
        // The last loaded URL is the PayIB page, not a ResponseIB one, so finishing it reports
        // nothing.
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(example.results.isEmpty());
        // Statuses and messages pair by index: 7 → transactionPending, -99 → transactionSuspect, 0
        // → transactionProcessing. Each adds one result whose sign uses that status, e.g. the MD5
        // of orderCode|7|120000|7|YOUR_SECRET_KEY.
        int[] statuses = {7, -99, 0};
        String[][] messages = {Strings.transactionPending, Strings.transactionSuspect, Strings.transactionProcessing};
        for (int i = 0; i < statuses.length; i++) {
            client.onPageFinished(page, result + statuses[i] + "&code=" + orderCode);
            assertEquals(statuses[i], example.results.get(i).getOrderStatus());
            assertEquals(Utils.md5Hex(orderCode + "|" + statuses[i] + "|120000|7|YOUR_SECRET_KEY"), example.results.get(i).getSign());
            assertEquals(messages[i][0], example.messages.get(i));
        }
        // success is reported once, with the order's amount, however often its page loads
        client.onPageFinished(page, result + "1&code=" + orderCode);
        // The second status-1 load adds nothing: three earlier results plus one success give 4.
        client.onPageFinished(page, result + "1&code=" + orderCode);
        assertEquals(4, example.results.size());
        assertEquals(Utils.md5Hex(orderCode + "|1|120000|7|YOUR_SECRET_KEY"), example.results.get(3).getSign());
    }

    @Test
    public void bankListShowsLogosSearchesAndRoutesByType() throws Exception {
        BankListFragment list = bankList();
        assertEquals(5, list.grid.getAdapter().getCount());
        // Emptying both image caches forces the logo to be fetched again, so the first row shows
        // the placeholder before the real image.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // A grid row's first child is the bank logo.
        ImageView logo = (ImageView) ((ViewGroup) list.grid.getAdapter().getView(0, null, list.grid)).getChildAt(0);
        assertSame(ImageResources.placeholder, logo.getDrawable());
        waitFor(() -> logo.getDrawable() != ImageResources.placeholder);

        // "RIVER" matches "River Bank" despite the different case. The filter narrows the banks
        // list itself, so index 0 is River Bank; clearing the text restores all five.
        list.searchInput.setText("RIVER");
        assertEquals(1, list.grid.getAdapter().getCount());
        assertEquals("River Bank", list.banks.get(0).getBankName());
        list.searchInput.setText("");
        assertEquals(5, list.grid.getAdapter().getCount());

        assertTrue(open(list, "Harbor Bank") instanceof com.lanterex.lib.payment.PhoneInputFragment);
        assertEquals(5, Utils.currentScreen);
        // Back returns to the bank list, whose adapter is set again, so the test waits before
        // tapping the next bank.
        home.onBackPressed();
        waitFor(() -> ((BankListFragment) shown()).grid.getAdapter() != null);
        // Lantern Bank routes to the internet-banking form, and River Bank to the card form.
        assertTrue(open((BankListFragment) shown(), "Lantern Bank") instanceof BankPaymentFragment);
        home.onBackPressed();
        waitFor(() -> ((BankListFragment) shown()).grid.getAdapter() != null);
        assertTrue(open((BankListFragment) shown(), "River Bank") instanceof BankPaymentFragment2);
    }

    @Test
    public void cardFormVerifiesThenConfirmsWithTheOtp() throws Exception {
        BankPaymentFragment2 form = cardForm();
        // The card number is entered with spaces; the verify request below shows it sent without
        // them.
        form.ui.cardNumberInput.setText("9704 1234 1234 1234");
        pickDate(form);
        assertEquals("05/2020", form.ui.dateText.getText().toString());
        // Pay sends VerifyPayByBank and, on its reply, swaps in the OTP screen.
        form.ui.payButton.performClick();
        waitFor(() -> shown() instanceof BankConfirmFragment2);
        BankConfirmFragment2 confirm = (BankConfirmFragment2) shown();
        // The confirm screen shows the fee with dot grouping, e.g. "2.300 VNĐ".
        assertTrue(texts(confirm.ui.rootLayout), texts(confirm.ui.rootLayout).contains(Strings.feeLabel[0] + "2.300 VNĐ"));
        JsonObject verify = sent("VerifyPayByBank");
        assertEquals("9704123412341234", verify.get("BankAccount").getAsString());
        assertEquals("05/2020", verify.get("OpenDate").getAsString());

        // An empty OTP is refused locally; "abc" reaches the server, which answers with its
        // wrong-code message.
        assertEquals(Strings.fillRequiredInfo[0], toastAfter(confirm.ui.confirmButton));
        confirm.ui.otpInput.setText("abc");
        assertEquals("Mã xác thực không đúng", toastAfter(confirm.ui.confirmButton));
        // The correct OTP while paid is false gets the not-yet-paid reply: the activity stays open
        // and the button is enabled again for a retry.
        assertEquals("Giao dịch chưa được thanh toán", confirmWithIssuedOtp(confirm));
        assertFalse(home.isFinishing());
        assertTrue(confirm.ui.confirmButton.isEnabled());

        // With paid set, the same confirm now succeeds and closes HomeActivity.
        LanteRexBankCommands.paid = true;
        confirmWithIssuedOtp(confirm);
        assertPaidAndClosed();
    }

    @Test
    public void cardFormRulesShowTheirMessages() throws Exception {
        BankPaymentFragment2 form = cardForm();
        // An empty owner name is refused even with a date picked.
        form.ui.ownerNameInput.setText("");
        pickDate(form);
        assertEquals(Strings.fillRequiredInfo[0], toastAfter(form.ui.payButton));
        form.ui.ownerNameInput.setText("NGUYEN VAN A");
        // Putting the label text back into the date field counts as no date chosen.
        form.ui.dateText.setText(Strings.openDateLabel[0]);
        assertEquals(Strings.fillRequiredInfo[0], toastAfter(form.ui.payButton));
        pickDate(form);
        // Rejected here: 9 digits, a 07 prefix, and an 011 prefix of 11 digits.
        form.ui.phoneInput.setText("091234567");
        assertEquals(Strings.mobileIncorrect[0], toastAfter(form.ui.payButton));
        form.ui.phoneInput.setText("0712345678");
        assertEquals(Strings.mobileIncorrect[0], toastAfter(form.ui.payButton));
        form.ui.phoneInput.setText("01112345678");
        assertEquals(Strings.mobileIncorrect[0], toastAfter(form.ui.payButton));
        // An 016 number of 11 digits passes, and the card number "123" is not refused at this
        // step: the form still moves on to the OTP screen.
        form.ui.phoneInput.setText("01612345678");
        form.ui.cardNumberInput.setText("123");
        form.ui.payButton.performClick();
        waitFor(() -> shown() instanceof BankConfirmFragment2);
    }

    @Test
    public void internetBankingFormVerifiesWithCardTypeAndPassword() throws Exception {
        BankPaymentFragment form = (BankPaymentFragment) open(bankList(), "Lantern Bank");
        // The card-type row opens a list dialog; item 1 sets the row's text to atmCardOptions[1].
        form.ui.cardTypeRow.performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(1);
        assertEquals(Strings.atmCardOptions[1].toString(), form.ui.cardTypeText.getText().toString());
        form.ui.phoneInput.setText("0981234567");
        form.ui.ownerNameInput.setText("TRAN THI B");
        form.ui.cardNumberInput.setText("0011223344");
        // Everything but the password is filled, so submit is refused.
        assertEquals(Strings.fillRequiredInfo[0], toastAfter(form.ui.submitButton));
        form.ui.passwordInput.setText("secret");
        form.ui.submitButton.performClick();
        waitFor(() -> shown() instanceof BankConfirmFragment2);
        JsonObject verify = sent("VerifyPayByBank");
        // This bank's verify sends BankCode "05" and never the typed password as is.
        assertEquals("05", verify.get("BankCode").getAsString());
        assertFalse("secret".equals(verify.get("Password").getAsString()));

        LanteRexBankCommands.paid = true;
        confirmWithIssuedOtp((BankConfirmFragment2) shown());
        assertPaidAndClosed();
    }

    @Test
    public void checksumsFollowTheirRecipes() throws Exception {
        BankPaymentFragment2 form = cardForm();
        pickDate(form);
        form.ui.payButton.performClick();
        waitFor(() -> shown() instanceof BankConfirmFragment2);
        JsonObject verify = sent("VerifyPayByBank");
        String id = verify.get("RequestId").getAsString();
        // The verify checksum is the MD5 of RequestId + amount + "EXAMPLEBANK" + card number; for
        // RequestId "R1" that is the MD5 of "R1120000EXAMPLEBANK9704123412341234".
        assertEquals(Utils.md5Hex(id + "120000EXAMPLEBANK9704123412341234"), verify.get("CheckSum").getAsString());
        confirmWithIssuedOtp((BankConfirmFragment2) shown());
        JsonObject confirm = sent("PayBankConfirm");
        id = confirm.get("RequestId").getAsString();
        // The confirm checksum drops the merchant code: the MD5 of RequestId + amount + card
        // number.
        assertEquals(Utils.md5Hex(id + "1200009704123412341234"), confirm.get("CheckSum").getAsString());
    }

    @Test
    public void screensReadTheCurrentLanguage() throws Exception {
        // Set before bankList, so every screen built afterwards reads column 1 of the Strings
        // arrays.
        Utils.mode = 1;
        BankListFragment list = bankList();
        assertEquals(Strings.searchButton[1], list.searchInput.getHint().toString());
        BankPaymentFragment bank9 = (BankPaymentFragment) open(list, "Lantern Bank");
        // The card-type row starts with atmCardHints[0], while the pay button text comes from
        // column 1.
        assertEquals(Strings.atmCardHints[0].toString(), bank9.ui.cardTypeText.getText().toString());
        assertTrue(texts(bank9.ui.rootLayout).contains(Strings.payButton[1]));
        home.onBackPressed();
        waitFor(() -> ((BankListFragment) shown()).grid.getAdapter() != null);
        BankPaymentFragment2 form = (BankPaymentFragment2) open((BankListFragment) shown(), "Lotus Bank");
        form.ui.phoneInput.setText("0912345678");
        form.ui.cardNumberInput.setText("9704123412341234");
        form.ui.ownerNameInput.setText("A");
        assertEquals(Strings.openDateLabel[1], form.ui.dateText.getText().toString());
        // The required-info toast also follows the mode in force.
        assertEquals(Strings.fillRequiredInfo[1], toastAfter(form.ui.payButton));

        // After the mode is switched back, the reopened Lantern Bank screen reads 0 when it is
        // built again and shows atmCardOptions[0].
        Utils.mode = 0;
        home.onBackPressed();
        waitFor(() -> ((BankListFragment) shown()).grid.getAdapter() != null);
        bank9 = (BankPaymentFragment) open((BankListFragment) shown(), "Lantern Bank");
        assertEquals(Strings.atmCardOptions[0].toString(), bank9.ui.cardTypeText.getText().toString());
    }
}
