/*
 * Shows the bank payment gateway page in a WebView. newInstance keeps one shared fragment and
 * stores the customer's phone number. onCreateView then builds the WebViewHolder, and
 * onActivityCreated configures the WebView, reads the stored order, signs the request and loads
 * the gateway URL. PaymentWebViewClient reads amount, callbackModel, redirectCount and
 * progressDialog from this fragment to report the result, so those fields are state the two
 * classes share.
 */
package com.lanterex.lib.payment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.api.ApiUrls;

public final class PaymentWebFragment extends Fragment {
	private WebView webView;
	private int websiteId = 0;
    private static String customerMobile = "";
	private String merchantKey = "YOUR_MERCHANT_KEY";
	private String customerEmail = "";
	private String language = "";
	private WebViewHolder viewHolder;
	private static PaymentWebFragment instance;
	private String payUrlFormat = "https://pay.example/cong-thanh-toan/PayIB.aspx?customer_mobile=%s&amount=%d&website_id=%d&customer_email=%s&bankid=%d&order_code=%s&order_des=%s&payment_method=%d&receiver_acc=%s&l=%s&wallet=%s&sign=%s&device_type=android";
	public ProgressDialog progressDialog;
	/**
	 * Counts pages whose URL turned the camera on. Once it is above zero, PaymentWebViewClient
	 * rewrites camera=off to camera=on in every later URL.
	 */
	int redirectCount = 0;
	/**
	 * Order amount from the stored order. PaymentWebViewClient sets it to 0 after reporting
	 * success, which marks later success-page loads as repeats.
	 */
	int amount;
	private int paymentMethod = 1;
	public Boolean pageLoaded = true;
	private String receiverAccount = "";
	private ResponseOrder order;
	CallbackModel callbackModel = new CallbackModel();
	private static int bankId;
	
	/**
	 * Every call after the first returns the same fragment. The phone number lives in a static
	 * field, so each call overwrites it.
	 */
	public static PaymentWebFragment newInstance(String customer_mobile){
		if(instance == null){
			instance = new PaymentWebFragment();
		}
		customerMobile = customer_mobile;
		return instance;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView = viewHolder.getWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLongClickable(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setPadding(0, 0, 0, 0);
		webView.setWebViewClient(new PaymentWebViewClient(this));
		webView.setWebChromeClient(new InitialChromeClient(this));
		webView.setInitialScale(100);
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setDefaultFontSize(18);
		webView.setWebChromeClient(new PaymentWebChromeClient(this));
		// BankItemClickListener stores the tapped bank's ID here, so this is the bank ID sent to
		// the gateway.
		bankId = Utils.currentScreen;
		order = Utils.loadResponseOrder(getActivity(), "KEY_ORDER_MODEL");
		websiteId = order.getWebSiteID();
		amount = order.getAmount();
		String usernamePGSaler = order.getUsernamePGSaler();
		String orderCode = order.getOrderCode();
		String description = order.getDescription();
		// Any other mode leaves language empty, so the l parameter is sent empty.
		switch (Utils.mode) {
		case 0:
			language = "vi";
			break;
		case 1:
			language = "en";
			break;
		}
		Log.d("info", "tran" + bankId + "+" + amount + "+" + customerMobile + language);
        // The signed text joins eleven fields with pipes, in an order that differs from the query
        // order. The description is signed unencoded, though the URL carries it encoded.
        String sign = customerMobile + "|" + amount + "|"  + websiteId + "|" + bankId  + "|" + customerEmail  + "|" + orderCode  + "|" + description + "|" + paymentMethod + "|" + usernamePGSaler + "|" + merchantKey  + "|" + receiverAccount;
		sign = Utils.md5Hex(sign);
		payUrlFormat = payUrlFormat.replace("https://pay.example", ApiUrls.gateway("https://pay.example"));
		// The arguments fill the format specifiers in order, so receiver_acc gets usernamePGSaler
		// and wallet gets receiverAccount.
		String payUrl = String.format(payUrlFormat, customerMobile, amount, websiteId, customerEmail, bankId, orderCode, Uri.encode(description), paymentMethod, usernamePGSaler, language, receiverAccount, sign);
		Log.d("LANG", payUrl);
		// PaymentWebViewClient adds a status to these three values, then signs and reports them
		// once a result page loads.
		callbackModel.setOrderCode(orderCode);
		callbackModel.setWebsiteId(websiteId);
		callbackModel.setAmount(amount);
		webView.loadUrl(payUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true); 
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.setInitialScale(1);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewHolder = new WebViewHolder(getActivity());
		return viewHolder.rootView;
	}
}
