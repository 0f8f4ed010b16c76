/*
 * Watches the payment WebView and turns the gateway's result page into a report to the host app.
 * When a finished URL is a ResponseIB.aspx result, its status (7, -99, -1, 0 or 1) is written into
 * the fragment's callbackModel and signed with MD5. The model is then passed with a message to the
 * host callback from HomeCallbackHolder, the activities are finished and a dialog is shown. Every
 * navigation is loaded by this WebView itself, and once a camera=on link has been seen the camera
 * flag stays on.
 */
package com.lanterex.lib.bank2;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.home.HomeCallbackHolder;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

final class PaymentWebViewClient extends WebViewClient {

    private PaymentWebFragment fragment;
    PaymentWebViewClient(PaymentWebFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        url.indexOf("code=");
        // Every finished page, result or not, closes the progress dialog and marks the page
        // loaded.
        Utils.dismissSafely(fragment.progressDialog);
        fragment.pageLoaded = true;
        Log.d("url", url);
        // Statuses are matched by substring in this order, so a value such as status=10 also takes
        // a status=1 branch.
        if (url.contains("ResponseIB.aspx?")) {
            // A result page that loads again once success was reported only closes the screen
            if (url.contains("status=1") && fragment.amount == 0) {
                fragment.getActivity().finish();
            }
            else if (url.contains("status=7")) {
                // Status 7 reports the pending text.
                CallbackModel callbackModel = fragment.callbackModel;
                callbackModel.setOrderStatus(7);
                String orderCode = callbackModel.getOrderCode();
                int orderStatus = callbackModel.getOrderStatus();
                int amount = fragment.amount;
                int websiteId = callbackModel.getWebsiteId();
                // E.g. order X, amount 100 and website 5 sign X|7|100|5|YOUR_CALLBACK_SIGN_KEY;
                // the other branches differ only in the status.
                callbackModel.setSign(Utils.md5Hex(orderCode + "|" + orderStatus
                        + "|" + amount + "|" + websiteId
                        + "|YOUR_CALLBACK_SIGN_KEY"));

                // The host gets the signed model, then the mode-0 text whatever the current mode;
                // the dialog below uses the current mode.
                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionPending[0]);
                // The current activity and HomeActivity.instance are finished before the dialog is
                // shown with the fragment's activity as its context.
                fragment.getActivity().finish();
                HomeActivity.instance.finish();
                DialogHelper.showMessage(fragment.getActivity(), Strings.transactionPending[Utils.mode]);

            } else if (url.contains("status=-99")) {
                // Status -99 reports the suspect text with the same steps.
                CallbackModel callbackModel = fragment.callbackModel;
                callbackModel.setOrderStatus(-99);
                String orderCode = callbackModel.getOrderCode();
                int orderStatus = callbackModel.getOrderStatus();
                int amount = fragment.amount;
                int websiteId = callbackModel.getWebsiteId();
                callbackModel.setSign(Utils.md5Hex(orderCode + "|" + orderStatus
                        + "|" + amount + "|" + websiteId
                        + "|YOUR_CALLBACK_SIGN_KEY"));

                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionSuspect[0]);
                fragment.getActivity().finish();
                HomeActivity.instance.finish();
                DialogHelper.showMessage(fragment.getActivity(), Strings.transactionSuspect[Utils.mode]);

            } else if (url.contains("status=-1")) {
                // Status -1 reports the failed text.
                CallbackModel callbackModel = fragment.callbackModel;
                callbackModel.setOrderStatus(-1);
                String orderCode = callbackModel.getOrderCode();
                int orderStatus = callbackModel.getOrderStatus();
                int amount = fragment.amount;
                int websiteId = callbackModel.getWebsiteId();
                String sign = Utils.md5Hex(orderCode + "|" + orderStatus
                        + "|" + amount + "|" + websiteId
                        + "|YOUR_CALLBACK_SIGN_KEY");

                callbackModel.setSign(sign);
                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionFailed[0]);
                fragment.getActivity().finish();
                HomeActivity.instance.finish();
                DialogHelper.showMessage(fragment.getActivity(), Strings.transactionFailed[Utils.mode]);

            } else if (url.contains("status=0")) {
                // Status 0 reports the processing text.
                CallbackModel callbackModel = fragment.callbackModel;
                callbackModel.setOrderStatus(0);
                int amount = fragment.amount;
                int websiteId = callbackModel.getWebsiteId();
                String orderCode = callbackModel.getOrderCode();
                int orderStatus = callbackModel.getOrderStatus();
                callbackModel.setSign(Utils.md5Hex(orderCode + "|" + orderStatus
                        + "|" + amount + "|" + websiteId
                        + "|YOUR_CALLBACK_SIGN_KEY"));
                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionProcessing[0]);
                fragment.getActivity().finish();
                HomeActivity.instance.finish();
                DialogHelper.showMessage(fragment.getActivity(), Strings.transactionProcessing[Utils.mode]);

            } else if (url.contains("status=1")) {
                // Reached by a success page only while amount is non-zero, that is, on its first
                // delivery.
                CallbackModel callbackModel = fragment.callbackModel;
                callbackModel.setOrderStatus(1);
                String orderCode = callbackModel.getOrderCode();
                int orderStatus = callbackModel.getOrderStatus();
                int amount = fragment.amount;
                int websiteId = callbackModel.getWebsiteId();
                callbackModel.setSign(Utils.md5Hex(orderCode + "|" + orderStatus
                        + "|" + amount + "|" + websiteId
                        + "|YOUR_CALLBACK_SIGN_KEY"));
                // Zeroing after signing keeps the real amount in the sign, while a reload then
                // takes the first branch.
                fragment.amount = 0;
                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionSuccess[0]);
                fragment.getActivity().finish();
                HomeActivity.instance.finish();
                DialogHelper.showSuccess(fragment.getActivity(), Strings.transactionSuccess[Utils.mode]);
            }
        }
        // The base handler runs after every branch, including those that finished the activities.
        super.onPageFinished(view, url);
    }

    /**
     * Every navigation is loaded in this WebView, and returning true stops its default handling.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // E.g. the first link carrying camera=on raises the count from 0 to 1.
        if (url.contains("camera=on")) fragment.cameraCount++;
        // From then on, any link asking for camera=off loads with camera=on instead.
        if (fragment.cameraCount > 0) url = url.replace("camera=off", "camera=on");
        view.loadUrl(url);
        return true;
    }

}
