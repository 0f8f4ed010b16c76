/*
 * Watches page loads in the payment WebView and turns the gateway's result page into a reported
 * outcome. On each finished page it dismisses the fragment's progress dialog and marks the page
 * loaded. On a ResponseIB.aspx page, the status value in the query picks the order status to sign
 * and send through the host callback, and then this activity and HomeActivity are finished and a
 * message is shown. Every navigation is loaded in the same view, with the camera flag carried
 * forward.
 */
package com.lanterex.lib.payment;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.home.HomeCallbackHolder;
import com.lanterex.lib.util.Utils;

final class PaymentWebViewClient extends WebViewClient {
	private PaymentWebFragment fragment;

	PaymentWebViewClient(PaymentWebFragment fragment) {
		this.fragment = fragment;
    }
	@Override
	public void onPageFinished(WebView view, String url){
		url.indexOf("code=");
		Utils.dismissSafely(fragment.progressDialog);
		fragment.pageLoaded = true;
		Log.d("url", url);
		// The result page reports the transaction status in its query string
		if (url.contains("ResponseIB.aspx?")) {
			// A result page that loads again once success was reported only closes the screen
			if(url.contains("status=1") && fragment.amount == 0) {
			   fragment.getActivity().finish();
			} else if (url.contains("status=7")) {
				// Status 7 is reported as pending. The signature covers order code, status,
				// amount, website ID and key, as in PayConfirmCallback.
				fragment.callbackModel.setOrderStatus(7);
				String md5 = Utils.md5Hex(fragment.callbackModel.getOrderCode()+"|"+fragment.callbackModel.getOrderStatus()+"|"+fragment.amount+"|"+fragment.callbackModel.getWebsiteId()+"|YOUR_SECRET_KEY");
				fragment.callbackModel.setSign(md5);
				// Send callback
				HomeCallbackHolder.get().getCallback().paymentModelSuccess(fragment.callbackModel);
				// The message passed to paymentSuccess always comes from index 0 of the string
				// array, whatever Utils.mode is; only the dialog below uses the current mode.
				HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionPending[0]);
				fragment.getActivity().finish();
				HomeActivity.instance.finish();
				DialogHelper.showMessage(fragment.getActivity(), Strings.transactionPending[Utils.mode]);
	        } else if (url.contains("status=-99")) {
				// Status -99 is reported with the suspect message, -1 with the failed message and
				// 0 with the processing message. Each follows the same sign, notify and finish
				// steps.
				fragment.callbackModel.setOrderStatus(-99);
				String md5 = Utils.md5Hex(fragment.callbackModel.getOrderCode()+"|"+fragment.callbackModel.getOrderStatus()+"|"+fragment.amount+"|"+fragment.callbackModel.getWebsiteId()+"|YOUR_SECRET_KEY");
				fragment.callbackModel.setSign(md5);
				// Send callback
				HomeCallbackHolder.get().getCallback().paymentModelSuccess(fragment.callbackModel);
				HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionSuspect[0]);
				fragment.getActivity().finish();
				HomeActivity.instance.finish();
				DialogHelper.showMessage(fragment.getActivity(), Strings.transactionSuspect[Utils.mode]);
	        } else if (url.contains("status=-1")) {
				fragment.callbackModel.setOrderStatus(-1);
				String md5 = Utils.md5Hex(fragment.callbackModel.getOrderCode()+"|"+fragment.callbackModel.getOrderStatus()+"|"+fragment.amount+"|"+fragment.callbackModel.getWebsiteId()+"|YOUR_SECRET_KEY");
				fragment.callbackModel.setSign(md5);
				// Send callback
				HomeCallbackHolder.get().getCallback().paymentModelSuccess(fragment.callbackModel);
				HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionFailed[0]);
				fragment.getActivity().finish();
				HomeActivity.instance.finish();
				DialogHelper.showMessage(fragment.getActivity(), Strings.transactionFailed[Utils.mode]);
	        } else if (url.contains("status=0")) {
				fragment.callbackModel.setOrderStatus(0);
				String md5 = Utils.md5Hex(fragment.callbackModel.getOrderCode()+"|"+fragment.callbackModel.getOrderStatus()+"|"+fragment.amount+"|"+fragment.callbackModel.getWebsiteId()+"|YOUR_SECRET_KEY");
				fragment.callbackModel.setSign(md5);
				// Send callback
				HomeCallbackHolder.get().getCallback().paymentModelSuccess(fragment.callbackModel);
				HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionProcessing[0]);
				fragment.getActivity().finish();
				HomeActivity.instance.finish();
				DialogHelper.showMessage(fragment.getActivity(), Strings.transactionProcessing[Utils.mode]);
	        } else if (url.contains("status=1")) {
	        	// Send callback
				fragment.callbackModel.setOrderStatus(1);
				// The hash is taken before the next line zeroes amount, so it still covers the
				// paid amount, e.g. "A1|1|50000|3|YOUR_SECRET_KEY" for 50000.
				String md5 = Utils.md5Hex(fragment.callbackModel.getOrderCode()+"|"+fragment.callbackModel.getOrderStatus()+"|"+fragment.amount+"|"+fragment.callbackModel.getWebsiteId()+"|YOUR_SECRET_KEY");
				fragment.callbackModel.setSign(md5);
				// Setting amount to 0 is what routes a repeat success page to the first branch
				// above, so nothing is sent a second time.
				fragment.amount = 0;
				HomeCallbackHolder.get().getCallback().paymentModelSuccess(fragment.callbackModel);
				HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionSuccess[0]);
				fragment.getActivity().finish();
				HomeActivity.instance.finish();
				DialogHelper.showSuccess(fragment.getActivity(), Strings.transactionSuccess[Utils.mode]);
	        }
		}
		super.onPageFinished(view, url);
    }
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("camera=on")) {
        	fragment.redirectCount++;
        }
        // Once the camera has been switched on, keep it on for later pages
        if (fragment.redirectCount > 0) {
        	url = url.replace("camera=off", "camera=on");
        }
        // Returning true stops the WebView's own load of the original URL, so only the possibly
        // rewritten URL passed to loadUrl is loaded.
        view.loadUrl(url);
        return true;
    }
}
