package com.lanterex.lib.bank2;

import static com.lanterex.LanteRexTestSupport.waitFor;
import static com.lanterex.LanteRexTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Encryptor;
import com.lanterex.lib.util.Utils;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.LanteRexBankCommands;
import standin.LanteRexServer;
import standin.LanteRexWalletCommands;
import standin.StandInServers;

/** The wallet jobs from the integrator example through HomeActivity's wallet row, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest {
    /** HomeActivity's fragment frame (PaymentScreen.CONTAINER_ID). */
    private static final int CONTAINER = 0x7f0f0001;
    /**
     * The wallet whose balance payments ask for an SMS code.
     */
    private static final String SMS_WALLET = "0912345678";
    private PaymentExampleActivity example;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        StandInServers.ensureStarted();
        Utils.mode = 0;
    }

    @After
    public void tearDown() {
        LanteRexWalletCommands.paid = false;
        LanteRexBankCommands.paid = false;
        Utils.mode = 0;
        // Takes HomeActivity through pause and stop before destroy.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A new order of 20.000 from the example, with the wallet's login screen open. */
    private WalletLoginFragment openWallet(int websiteId) throws InterruptedException {
        // Each test passes its own website id, which shows up in the expected signatures and the
        // gateway URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentExampleActivity.class)
                .putExtra("orderCode", "W" + System.nanoTime()).putExtra("amount", "20000").putExtra("websiteId", websiteId);
        example = Robolectric.buildActivity(PaymentExampleActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(example).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(example).getNextStartedActivity()).setup();
        home = controller.get();
        ((View) withText(home.getWindow().getDecorView(), Strings.lanteRexWallet[Utils.mode]).getParent()).performClick();
        // Tapping the row swaps in the login screen once the frame updates.
        return shown(WalletLoginFragment.class);
    }

    private <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        // Polls the frame rather than reading it once, because fragment swaps follow background
        // replies posted to the main looper.
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(CONTAINER)));
        return type.cast(home.getSupportFragmentManager().findFragmentById(CONTAINER));
    }

    /** The text of the toast the action leads to. */
    private static String toast(Runnable action) throws InterruptedException {
        // The toast count is reset first, so any toast after the action satisfies the wait.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void submit(WalletLoginFragment login, String phone, String password) {
        login.views.phoneInput.setText(phone);
        login.views.passwordInput.setText(password);
        login.views.loginButton.performClick();
    }

    private AccountBalanceFragment login(int websiteId, String phone, String password) throws InterruptedException {
        submit(openWallet(websiteId), phone, password);
        return shown(AccountBalanceFragment.class);
    }

    private OtpFragment pay(AccountBalanceFragment balance) throws InterruptedException {
        // Paying by balance asks the server for a code and opens the OTP screen.
        balance.viewHolder.payButton.performClick();
        return shown(OtpFragment.class);
    }

    private static void enter(OtpFragment otp, String code) {
        otp.viewHolder.otpInput.setText(code);
        otp.viewHolder.payButton.performClick();
    }

    private static String sentCode(String phone) {
        return LanteRexWalletCommands.instance.sentCodes.get(phone);
    }

    private CallbackModel result() throws InterruptedException {
        // Results reach the example asynchronously, so the first one is read only once it exists.
        waitFor(() -> !example.results.isEmpty());
        return example.results.get(0);
    }

    private String orderCode() {
        // The order code is read back from the example's intent, since openWallet builds it
        // inline.
        return example.getIntent().getStringExtra("orderCode");
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private BankAccountFragment cards(AccountBalanceFragment balance) throws InterruptedException {
        balance.viewHolder.methodButton.performClick();
        // Item 1 of the payment-method dialog is linked accounts; item 0 is balance.
        shadowOf(latestDialog()).clickOnItem(1);
        return shown(BankAccountFragment.class);
    }

    /** Opens the linked-account list and picks a row; returns the list. */
    private static ListView pick(BankAccountFragment cards, int row) throws InterruptedException {
        cards.views.bankPageButton.performClick();
        // The list dialog fills in after the server answers, so the wait lasts until the latest
        // dialog is showing with a ListView as its view.
        waitFor(() -> latestDialog().isShowing() && shadowOf(latestDialog()).getView() instanceof ListView);
        ListView list = (ListView) shadowOf(latestDialog()).getView();
        // The clicked row view comes from the adapter, so the listener gets a real row view at
        // that position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return list;
    }

    private static String rowText(View row, int line) {
        return ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(line)).getText().toString();
    }

    @Test
    public void walletLoginShowsTheBalanceOrTheServersRefusal() throws Exception {
        WalletLoginFragment login = openWallet(31);
        // A wrong password brings the server's message, and this number brings accountInactive.
        assertEquals("Số điện thoại hoặc mật khẩu không đúng", toast(() -> submit(login, SMS_WALLET, "sai")));
        assertEquals(Strings.accountInactive[0], toast(() -> submit(login, "0900000000", "123456")));
        int balance = LanteRexWalletCommands.instance.wallets.get("01234567890").get("Balance").getAsInt();
        submit(login, "0123 456 7890", "abc123");
        AccountBalanceFragment screen = shown(AccountBalanceFragment.class);
        assertEquals("0123 456 7890", screen.viewHolder.accountText.getText().toString());
        // The balance is shown as formatMoney of the server's value with a " VND" suffix.
        assertEquals(Utils.formatMoney(balance) + " VND", screen.viewHolder.balanceText.getText().toString());
    }

    @Test
    public void phoneRules() throws Exception {
        WalletLoginFragment login = openWallet(32);
        // A blank password or phone of one space counts as empty.
        assertEquals(Strings.fillRequiredInfo[0], toast(() -> submit(login, SMS_WALLET, " ")));
        assertEquals(Strings.fillRequiredInfo[0], toast(() -> submit(login, " ", "123456")));
        // Rejected here: 9 digits, 12 digits, a 07 prefix, and an 015 prefix of 11 digits.
        for (String phone : new String[] {"091234567", "091234567890", "0712345678", "01512345678"}) {
            assertEquals(phone, Strings.mobileIncorrect[0], toast(() -> submit(login, phone, "123456")));
        }
    }

    @Test
    public void payByBalanceAsksForTheSmsCodeAndBillsTheRightOne() throws Exception {
        OtpFragment otp = pay(login(33, SMS_WALLET, "123456"));
        assertEquals("ODP SMS", otp.viewHolder.otpInput.getHint().toString());
        // Picks a code that surely differs from the one sent.
        String wrong = sentCode(SMS_WALLET).equals("111111") ? "222222" : "111111";
        assertEquals("Mã xác thực không đúng", toast(() -> enter(otp, wrong)));
        // A wrong code keeps the same OtpFragment instance on screen.
        assertSame(otp, shown(OtpFragment.class));
        assertEquals(Strings.odpResent[0], toast(() -> otp.viewHolder.resendButton.performClick()));
        // The right code while paid is false gets the not-yet-paid reply and produces no callback.
        assertEquals("Giao dịch chưa được thanh toán", toast(() -> enter(otp, sentCode(SMS_WALLET))));
        assertTrue(example.results.isEmpty());

        otp.viewHolder.cancelButton.performClick();
        // Cancel returns to the balance screen; paying again sends a new code, so sentCode is read
        // only after this.
        OtpFragment again = pay(shown(AccountBalanceFragment.class));
        LanteRexWalletCommands.paid = true;
        enter(again, sentCode(SMS_WALLET));
        CallbackModel result = result();
        assertEquals(orderCode(), result.getOrderCode());
        assertEquals(1, result.getOrderStatus());
        // The sign is the MD5 of orderCode|status|amount|websiteId|key.
        assertEquals(Utils.md5Hex(orderCode() + "|1|20000|33|YOUR_CALLBACK_SIGN_KEY"), result.getSign());
        assertEquals("Thanh toán thành công", example.messages.get(0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void matrixChallengeIsAnsweredFromTheCardAndChangeAsksForANewOne() throws Exception {
        OtpFragment otp = pay(login(34, "0987654321", "matkhau"));
        // This wallet uses a matrix card: the title names two cells, each a letter A–E and a digit
        // 1–5, such as "B3-D1".
        assertTrue(otp.viewHolder.sessionTitleText.getText().toString().matches("[A-E][1-5]-[A-E][1-5]"));
        // Resend asks for a new challenge and clears the input.
        assertEquals(Strings.otpMatrixResent[0], toast(() -> otp.viewHolder.resendButton.performClick()));
        assertEquals("", otp.viewHolder.otpInput.getText().toString());
        JsonArray card = LanteRexWalletCommands.instance.wallets.get("0987654321").getAsJsonArray("Matrix");
        StringBuilder answer = new StringBuilder();
        for (String cell : otp.viewHolder.sessionTitleText.getText().toString().split("-")) {
            // Each card row string holds two characters per column, so digit d starts at offset
            // (d−1)·2. For "B3" that gives row 1, characters 4–5; the answer joins both cells'
            // pairs into four characters.
            int column = (cell.charAt(1) - '1') * 2;
            answer.append(card.get(cell.charAt(0) - 'A').getAsString(), column, column + 2);
        }
        LanteRexWalletCommands.paid = true;
        enter(otp, answer.toString());
        assertEquals(1, result().getOrderStatus());
    }

    @Test
    public void otpAppScreenOffersNoResend() throws Exception {
        OtpFragment otp = pay(login(35, "01234567890", "abc123"));
        assertEquals("OTP APP", otp.viewHolder.otpInput.getHint().toString());
        // The OTP-app wallet hides the code options, so no resend is offered.
        assertEquals(View.GONE, otp.viewHolder.codeOptionsLayout.getVisibility());
    }

    @Test
    public void methodDialogsSwitchBetweenBalanceAndLinkedCards() throws Exception {
        // Mode 1 makes the linked-accounts screen use its second-language prompt.
        Utils.mode = 1;
        AccountBalanceFragment balance = login(36, SMS_WALLET, "123456");
        BankAccountFragment cards = cards(balance);
        assertEquals(Strings.chooseCardPrompt[1], cards.views.nameView.getText().toString());
        cards.views.accountOptionsButton.performClick();
        // The first method option comes from payByBalanceOptions[0] while mode is 1; choosing it
        // returns to the balance screen.
        assertEquals(Strings.payByBalanceOptions[0], shadowOf(latestDialog()).getItems()[0]);
        shadowOf(latestDialog()).clickOnItem(0);
        assertTrue(shown(AccountBalanceFragment.class).viewHolder.balanceText.getText().toString().endsWith(" VND"));
    }

    @Test
    public void linkedAccountsArePickedAndRoutedByTypeAndBank() throws Exception {
        BankAccountFragment cards = cards(login(37, SMS_WALLET, "123456"));
        // Confirming with no account picked shows a dialog with chooseEWalletPrompt.
        cards.views.confirmButton.performClick();
        assertEquals(Strings.chooseEWalletPrompt[0], shadowOf(latestDialog()).getMessage());

        ListView list = pick(cards, 0);
        Adapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        // Passing row 0's view as convertView checks that a recycled row is refilled with row 2's
        // text.
        View recycled = rows.getView(2, rows.getView(0, null, list), list);
        assertEquals("3: BANK11", rowText(recycled, 0));
        assertEquals(Strings.accountNumberLabel[0] + ": 11778899", rowText(recycled, 1));
        // Picking row 0 writes the bank and the account, in groups of four digits, into nameView.
        assertEquals("BANK09 - 0011 0044 5566 7", cards.views.nameView.getText().toString());
        cards.views.confirmButton.performClick();
        // Row 0 routes to BankVerifyFragment, which asks for the account number.
        assertEquals(Strings.accountNumberLabel[0], shown(BankVerifyFragment.class).layout.labelView.getText().toString());

        // Popping the back stack returns to the accounts list for the next row.
        home.getSupportFragmentManager().popBackStack();
        cards = shown(BankAccountFragment.class);
        pick(cards, 1);
        cards.views.confirmButton.performClick();
        // Row 1 routes to BankAccountFragment2, which shows the card number in groups of four.
        assertEquals("9704 0200 1234 5678", shown(BankAccountFragment2.class).layoutHolder.accountView.getText().toString());

        home.getSupportFragmentManager().popBackStack();
        cards = shown(BankAccountFragment.class);
        pick(cards, 2);
        cards.views.confirmButton.performClick();
        View page = shown(PaymentWebFragment.class).getView();
        while (!(page instanceof WebView)) page = ((ViewGroup) page).getChildAt(0);
        String url = shadowOf((WebView) page).getLastLoadedUrl();
        // The gateway sign for a linked account adds two trailing fields, a code and the account
        // number, after the usual pipe-joined fields.
        String sign = Utils.md5Hex(SMS_WALLET + "|20000|37|11||" + orderCode() + "|Example order|1|merchant01|YOUR_MERCHANT_KEY|06|11778899");
        assertTrue(url, url.startsWith(StandInServers.BASE_URL + "/lanterex/cong-thanh-toan/PayIB.aspx?customer_mobile=" + SMS_WALLET + "&amount=20000&website_id=37"));
        assertTrue(url, url.contains("&bankid=11&") && url.contains("&wallet=06|11778899&sign=" + sign + "&"));
        assertTrue(url, url.contains("&order_des=Example%20order&"));
        WebViewClient client = shadowOf((WebView) page).getWebViewClient();
        // Two success loads still give one result, with the website id 37 in its sign.
        client.onPageFinished((WebView) page, StandInServers.BASE_URL + "/lanterex/cong-thanh-toan/ResponseIB.aspx?status=1");
        client.onPageFinished((WebView) page, StandInServers.BASE_URL + "/lanterex/cong-thanh-toan/ResponseIB.aspx?status=1");
        assertEquals(1, example.results.size());
        assertEquals(Utils.md5Hex(orderCode() + "|1|20000|37|YOUR_CALLBACK_SIGN_KEY"), result().getSign());
    }

    /** The linked account at this row of the wallet's list, picked and confirmed. */
    private void confirmAccount(int websiteId, int row) throws InterruptedException {
        // Logs into the SMS wallet for this website, opens linked accounts and picks the row.
        BankAccountFragment cards = cards(login(websiteId, SMS_WALLET, "123456"));
        pick(cards, row);
        cards.views.confirmButton.performClick();
    }

    private void assertPaidAndClosed(int websiteId) throws InterruptedException {
        CallbackModel result = result();
        assertEquals(orderCode(), result.getOrderCode());
        assertEquals(1, result.getOrderStatus());
        // The sign is the MD5 of orderCode|1|20000|websiteId|key.
        assertEquals(Utils.md5Hex(orderCode() + "|1|20000|" + websiteId + "|SIGN_SECRET_PLACEHOLDER"), result.getSign());
        assertTrue(home.isFinishing());
    }

    @Test
    public void bank9AccountVerifiesWithThePasswordThenPaysWithTheOtp() throws Exception {
        confirmAccount(39, 0);
        BankVerifyFragment verify = shown(BankVerifyFragment.class);
        verify.layout.inputView.setText("matkhau9");
        verify.layout.confirmButton.performClick();
        BankPayFragment confirm = shown(BankPayFragment.class);
        confirm.layout.inputView.setText(LanteRexBankCommands.issuedOtps.get(BankPayFragment.transactionsTempID));
        LanteRexBankCommands.paid = true;
        confirm.layout.confirmButton.performClick();
        assertPaidAndClosed(39);
    }

    @Test
    public void otherBankAccountVerifiesThenConfirmsOnTheInfoScreen() throws Exception {
        confirmAccount(40, 1);
        // Row 1 goes through BankAccountFragment2 to the info screen, which shows the account's
        // open date.
        shown(BankAccountFragment2.class).layoutHolder.confirmButton.performClick();
        BankAccountInfoFragment info = shown(BankAccountInfoFragment.class);
        assertEquals("03/2016", info.layout.openDateView.getText().toString());
        info.layout.otpInput.setText(LanteRexBankCommands.issuedOtps.get(BankAccountInfoFragment.transactionsTempID));
        info.layout.confirmButton.performClick();
        // For this screen the not-yet-paid reply arrives as a dialog, not a toast, and no result
        // is sent.
        waitFor(() -> "Giao dịch chưa được thanh toán".equals(shadowOf(latestDialog()).getMessage()));
        assertTrue(example.results.isEmpty());
        LanteRexBankCommands.paid = true;
        // After paid is set, tapping confirm again completes the payment.
        info.layout.confirmButton.performClick();
        assertPaidAndClosed(40);
    }

    /** Wraps the stand-in's handlers of these commands to keep each request they get. */
    private static Map<String, LanteRexServer.Command> record(List<JsonObject> requests, String... commands) {
        // start() gives the running server, whose commands map is live, so putting an entry
        // changes what the server runs.
        Map<String, LanteRexServer.Command> handlers = LanteRexServer.start().commands;
        // A copy taken before wrapping; the caller restores it so later tests get the unwrapped
        // handlers.
        Map<String, LanteRexServer.Command> original = new java.util.HashMap<>(handlers);
        for (String name : commands) {
            LanteRexServer.Command handler = handlers.get(name);
            handlers.put(name, request -> {
                requests.add(request);
                // Each wrapper records the request, then delegates; a command with no handler gets
                // reply(-1, "", "").
                return handler == null ? LanteRexServer.reply(-1, "", "") : handler.run(request);
            });
        }
        return original;
    }

    private static void checkSum(JsonObject request, String... keys) {
        StringBuilder text = new StringBuilder();
        // Concatenates the fields in the given order; the MD5 of that text must equal the
        // request's CheckSum.
        for (String key : keys) text.append(LanteRexServer.text(request, key));
        assertEquals(Utils.md5Hex(text.toString()), LanteRexServer.text(request, "CheckSum"));
    }

    @Test
    public void requestsCarryTheirChecksums() throws Exception {
        List<JsonObject> requests = new ArrayList<>();
        Map<String, LanteRexServer.Command> original = record(requests, RequestBuilder.PAY_BY_PAY_GATE, RequestBuilder.VERIFY_PAY_BY_BANK);
        try {
            AccountBalanceFragment balance = login(38, SMS_WALLET, "123456");
            OtpFragment otp = pay(balance);
            String code = sentCode(SMS_WALLET);
            enter(otp, code);
            // Paying by balance and entering the code sends two recorded requests.
            waitFor(() -> requests.size() == 2);
            for (JsonObject request : requests) {
                checkSum(request, "Account", "Amount", "OrderCode", "UsernamePGSaler");
                assertEquals("Example order", LanteRexServer.text(request, "Desc"));
            }
            // The first request carries OtpType 0 with an empty Otp; the second carries OtpType 1
            // with the MD5 of the code.
            assertEquals("0|", LanteRexServer.text(requests.get(0), "OtpType") + "|" + LanteRexServer.text(requests.get(0), "Otp"));
            assertEquals("1|" + Utils.md5Hex(code), LanteRexServer.text(requests.get(1), "OtpType") + "|" + LanteRexServer.text(requests.get(1), "Otp"));

            otp.viewHolder.cancelButton.performClick();
            BankAccountFragment cards = cards(shown(AccountBalanceFragment.class));
            pick(cards, 0);
            cards.views.confirmButton.performClick();
            BankVerifyFragment verify = shown(BankVerifyFragment.class);
            verify.layout.inputView.setText("matkhau9");
            verify.layout.confirmButton.performClick();
            shown(BankPayFragment.class);
            // Two pops lead from BankPayFragment back through BankVerifyFragment to the accounts
            // list.
            home.getSupportFragmentManager().popBackStack();
            home.getSupportFragmentManager().popBackStack();
            cards = shown(BankAccountFragment.class);
            pick(cards, 1);
            cards.views.confirmButton.performClick();
            shown(BankAccountFragment2.class).layoutHolder.confirmButton.performClick();
            shown(BankAccountInfoFragment.class);
            // Requests 2 and 3 are the bank verifies for rows 0 and 1; their checksum covers
            // RequestId, Amount, MerchantCode and BankAccount.
            for (JsonObject request : requests.subList(2, 4)) {
                checkSum(request, "RequestId", "Amount", "MerchantCode", "BankAccount");
                assertEquals("EXAMPLEBANK", LanteRexServer.text(request, "MerchantCode"));
            }
            assertEquals("05", LanteRexServer.text(requests.get(2), "BankCode"));
            // Row 0 sends BankCode "05" and its password encrypted with Encryptor; row 1 sends its
            // card number without spaces and an empty password.
            assertEquals(new Encryptor().encrypt("matkhau9", "ENCRYPTION_KEY_PLACEHOLDER"), LanteRexServer.text(requests.get(2), "Password"));
            assertEquals("9704020012345678|", LanteRexServer.text(requests.get(3), "BankAccount") + "|" + LanteRexServer.text(requests.get(3), "Password"));
        } finally {
            // Restores every wrapped command from the snapshot, even when an assertion failed.
            LanteRexServer.start().commands.putAll(original);
        }
    }
}
