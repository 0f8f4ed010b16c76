/*
 * Handles the reply to the final bank payment request sent by BankPayFragment. Every reply first
 * re-enables the views and dismisses the progress dialog. A non-negative response code builds a
 * signed callback model from the saved order, notifies the host's payment callback, shows a
 * success message and finishes both this activity and HomeActivity. A negative code shows the
 * server description in the current language.
 */
package com.lanterex.lib.bank2;

import android.support.v4.app.FragmentActivity;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.home.HomeCallbackHolder;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayBankConfirm;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;

final class BankPayCallback implements ApiCallback {
    private BankPayFragment fragment;

    BankPayCallback(BankPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object resultObject) {
        final ResponsePayBankConfirm responsePayBankConfirm = (ResponsePayBankConfirm) resultObject;
        Utils.setEnabledRecursive(true, this.fragment.layout.rootLayout);
        Utils.dismissSafely(this.fragment.progressDialog);
        // Nothing more is shown if the fragment has lost its activity during the request.
        if (this.fragment.getActivity() != null) {
            if (responsePayBankConfirm.getResponseCode() >= 0) {
                // The model reports status 1 along with the order code, amount and website ID
                // taken from the saved order.
                CallbackModel callbackModel = new CallbackModel();
                ResponseOrder order = Utils.loadResponseOrder(this.fragment.getActivity(), "KEY_ORDER_MODEL");
                String orderCode = order.getOrderCode();
                int webSiteID = order.getWebSiteID();
                int amount = order.getAmount();
                callbackModel.setOrderCode(orderCode);
                callbackModel.setOrderStatus(1);
                // The sign is the MD5 hex of order code, status, amount, website ID and a fixed
                // string joined by '|'; for code X, amount 50000 and site 7, it hashes
                // X|1|50000|7| followed by that string. Changing the field order or separators
                // changes the hash.
                callbackModel.setSign(Utils.md5Hex(new StringBuilder(String.valueOf(orderCode)).append("|").append(callbackModel.getOrderStatus()).append("|").append(amount).append("|").append(webSiteID).append("|").append("SIGN_SECRET_PLACEHOLDER").toString()));
                callbackModel.setWebsiteId(webSiteID);
                callbackModel.setAmount(amount);
                // The host callback is told of success twice: first with the server's description,
                // then with the signed model.
                HomeCallbackHolder.get().getCallback().paymentSuccess(responsePayBankConfirm.getDesc());
                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                DialogHelper.showMessage(this.fragment.getActivity(), Strings.transactionSuccess[Utils.mode]);
                // Finishing both the current activity and the static HomeActivity instance ends
                // the whole payment flow.
                this.fragment.getActivity().finish();
                HomeActivity.instance.finish();
                return;
            }
            FragmentActivity activity;
            String desc;
            switch (Utils.mode) {
                case 0:
                    activity = this.fragment.getActivity();
                    desc = responsePayBankConfirm.getDesc();
                    break;
                case 1:
                    activity = this.fragment.getActivity();
                    desc = responsePayBankConfirm.getDescEnglish();
                    break;
                default:
                    return;
            }
            DialogHelper.showAlert(activity, desc);
        }
    }

    @Override
    public final void onError() {
        // A network failure leaves the payment screen open with its views re-enabled, so the code
        // can be submitted again.
        Utils.dismissSafely(this.fragment.progressDialog);
        DialogHelper.showAlert(this.fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
        Utils.setEnabledRecursive(true, this.fragment.layout.rootLayout);
    }
}
