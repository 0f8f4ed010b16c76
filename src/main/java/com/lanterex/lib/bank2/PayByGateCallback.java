/*
 * Handles the pay reply sent from OtpFragment. Network failure and a reply both dismiss the
 * progress dialog and re-enable the screen. A negative code shows the server's text. A zero or
 * positive code signs a status-1 CallbackModel for the saved order, gives it to the host callback
 * from HomeCallbackHolder, shows the success dialog and finishes the current activity and
 * HomeActivity.instance.
 */
package com.lanterex.lib.bank2;

import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.home.HomeCallbackHolder;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayByPayGate;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;
import com.lanterex.ui.DialogHelper;

final class PayByGateCallback implements ApiCallback {
    private OtpFragment fragment;

    PayByGateCallback(OtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError() {
        Utils.dismissSafely(fragment.progressDialog);
        DialogHelper.showMessage(fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
        Utils.setEnabledRecursive(true, fragment.viewHolder.rootView);
    }

    @Override
    public final void onSuccess(final Object o) {
        final ResponsePayByPayGate responsePayByPayGate = (ResponsePayByPayGate)o;
        Utils.setEnabledRecursive(true, fragment.viewHolder.rootView);
        Utils.dismissSafely(fragment.progressDialog);
        // Nothing is shown once the fragment has no activity.
        if (fragment.getActivity() != null) {
            if (responsePayByPayGate.getResponseCode() < 0) {
                // Mode 0 shows desc, mode 1 descEnglish, other modes nothing.
                switch (Utils.mode) {
                    default:
                        return;
                    case 0:
                        DialogHelper.showMessage(fragment.getActivity(), responsePayByPayGate.getDesc());
                        return;
                    case 1:
                        DialogHelper.showMessage(fragment.getActivity(), responsePayByPayGate.getDescEnglish());
                }
            } else {
                final CallbackModel callbackModel = new CallbackModel();
                // The order is read from storage again, not from the reply, so the report carries
                // the saved amount and codes.
                final ResponseOrder responseOrder = Utils.loadResponseOrder(fragment.getActivity(), "KEY_ORDER_MODEL");
                final String orderCode = responseOrder.getOrderCode();
                final int webSiteID = responseOrder.getWebSiteID();
                final int amount = responseOrder.getAmount();
                callbackModel.setOrderCode(orderCode);
                callbackModel.setOrderStatus(1);
                // The sign is MD5 hex of order code, status, amount, website ID and the sign key
                // joined by |, e.g. order X, amount 100 and website 5 give
                // X|1|100|5|YOUR_CALLBACK_SIGN_KEY.
                final StringBuilder sb = new StringBuilder(String.valueOf(orderCode));
                sb.append("|").append(callbackModel.getOrderStatus()).append("|");
                sb.append(amount).append("|").append(webSiteID).append("|YOUR_CALLBACK_SIGN_KEY");
                callbackModel.setSign(Utils.md5Hex(sb.toString()));
                callbackModel.setWebsiteId(webSiteID);
                callbackModel.setAmount(amount);
                // The host first gets the server's description, then the signed model.
                HomeCallbackHolder.get().getCallback().paymentSuccess(responsePayByPayGate.getDesc());
                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                DialogHelper.showSuccess(fragment.getActivity(), Strings.transactionSuccess[Utils.mode]);
                fragment.getActivity().finish();
                HomeActivity.instance.finish();

            }
        }
    }
}
