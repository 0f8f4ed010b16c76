/*
 * Shows the bank payment page in a WebView. onActivityCreated collects the saved order, the stored
 * bank account and the customer mobile, signs them with MD5 and loads the gateway URL built from
 * urlTemplate. It also prepares callbackModel with the order code, website ID and amount.
 * PaymentWebViewClient then checks each finished page and reports the status to the host, reading
 * amount, pageLoaded, progressDialog and callbackModel from this fragment. getInstance shares one
 * fragment and sets the static mobile before the page is built.
 */
package com.lanterex.lib.bank2;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.payment.WebViewHolder;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.api.ApiUrls;

public final class PaymentWebFragment extends Fragment {
    private static PaymentWebFragment instance;
    /**
     * Static, so the mobile from the latest getInstance call is what the next page load uses.
     */
    private static String customerMobile = "";
    private WebView webView;
    private WebViewHolder layout;
    /**
     * PaymentWebViewClient puts this in every sign and sets it to 0 after a status=1 result.
     */
    int amount;
    public Boolean pageLoaded;
    private String merchantKey;
    /**
     * Filled from Utils.currentScreen when the page is built; it is sent as bankid and signed.
     */
    private int bankId;
    private int paymentMethod;
    private String customerEmail;
    private String urlTemplate;
    private int websiteId;
    private String language;
    private ResponseOrder order;
    private BankAccountList bankAccount;
    public ProgressDialog progressDialog;
    /**
     * Counts navigations whose URL had camera=on; once it is above zero, PaymentWebViewClient
     * turns camera=off into camera=on.
     */
    int cameraCount;
    // Order reported to the merchant once the payment page returns a status
    CallbackModel callbackModel;

    public PaymentWebFragment() {
        super();
        this.websiteId = 0;
        this.merchantKey = "YOUR_MERCHANT_KEY";
        this.customerEmail = "";
        this.urlTemplate = "https://gateway.example/cong-thanh-toan/PayIB.aspx?customer_mobile=%s&amount=%d&website_id=%d&customer_email=%s&bankid=%d&order_code=%s&order_des=%s&payment_method=%d&receiver_acc=%s&l=%s&wallet=%s&sign=%s&device_type=android";
        // Only the host is swapped, for whatever ApiUrls.gateway returns; the twelve placeholders
        // are filled in this order by String.format in onActivityCreated.
        this.urlTemplate = this.urlTemplate.replace("https://gateway.example", ApiUrls.gateway("https://gateway.example"));
        this.cameraCount = 0;
        this.paymentMethod = 1;
        this.pageLoaded = true;
        this.language = "";
    }

    /**
     * One fragment is reused; each call replaces the mobile used by the next page build.
     */
    public static PaymentWebFragment getInstance(final String customerMobile) {
        if (PaymentWebFragment.instance == null) {
            PaymentWebFragment.instance = new PaymentWebFragment();
        }
        PaymentWebFragment.customerMobile = customerMobile;
        return PaymentWebFragment.instance;
    }

    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        final WebView webView = this.layout.getWebView();
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLongClickable(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus(130);
        webView.setPadding(0, 0, 0, 0);
        webView.setWebViewClient(new PaymentWebViewClient(this));
        webView.setWebChromeClient(new PaymentWebChromeClient(this));
        webView.setInitialScale(100);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setDefaultFontSize(18);
        webView.setVisibility(View.VISIBLE);
        // A WebView holds one chrome client, so this one replaces the PaymentWebChromeClient set
        // above.
        this.webView.setWebChromeClient(new ProgressWebChromeClient(this));
        bankId = Utils.currentScreen;
        // The saved order supplies website ID and amount, and the stored bank account list
        // supplies otherInfo, which is sent as wallet.
        order = Utils.loadResponseOrder(this.getActivity(), "KEY_ORDER_MODEL");
        websiteId = order.getWebSiteID();
        amount = order.getAmount();
        bankAccount = Utils.loadBankAccountList(this.getActivity(), "KEY_BANK_ACCOUNT_MODEL");
        final String otherInfo = this.bankAccount.getOtherInfo();
        final String usernamePGSaler = this.order.getUsernamePGSaler();
        final String orderCode = this.order.getOrderCode();
        final String description = this.order.getDescription();
        // Any mode other than 0 or 1 keeps the language value set in the constructor.
        switch (Utils.mode) {
            case 0:
                this.language = "vi";
                break;
            case 1:
                this.language = "en";
                break;
            default:
                break;
        }
        final String TAG = "info";
        final StringBuilder logText = new StringBuilder("tran").append(this.bankId).append("+").append(this.amount).append("+");
        final String customerMobile = PaymentWebFragment.customerMobile;
        Log.d(TAG, logText.append(customerMobile).append(this.language).toString());
        // The sign input joins mobile, amount, website ID, bank ID, email, order code, raw
        // description, payment method, seller name, merchant key and other info with |, e.g.
        // mobile M, amount 100, website 5, bank 3 and no email start M|100|5|3||.
        final StringBuilder signInput = new StringBuilder(String.valueOf(PaymentWebFragment.customerMobile)).append("|").append(this.amount).append("|").append(this.websiteId).append("|").append(this.bankId).append("|").append(this.customerEmail).append("|").append(orderCode).append("|").append(description).append("|").append(this.paymentMethod).append("|").append(usernamePGSaler).append("|").append(this.merchantKey).append("|").append(otherInfo);
        final String sign = Utils.md5Hex(signInput.toString());
        // Only the description is URI-encoded here; the sign above covers it unencoded.
        final String url = String.format(this.urlTemplate, PaymentWebFragment.customerMobile, this.amount, this.websiteId, this.customerEmail, this.bankId, orderCode, Uri.encode(description), this.paymentMethod, usernamePGSaler, this.language, otherInfo, sign);
        Log.d("LINK", url);
        // Status and sign stay unset until PaymentWebViewClient reads a result page.
        this.callbackModel = new CallbackModel();
        this.callbackModel.setOrderCode(orderCode);
        this.callbackModel.setWebsiteId(this.websiteId);
        this.callbackModel.setAmount(this.amount);
        webView.loadUrl(url);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(false);
        this.webView.setInitialScale(1);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.layout = new WebViewHolder(this.getActivity());
        return this.layout.rootView;
    }
}
