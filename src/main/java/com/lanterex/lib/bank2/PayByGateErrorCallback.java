/*
 * Handles the reply to the pay-from-balance request sent by AccountBalanceFragment, and so decides
 * what happens next. A zero or positive code is success: a status-1 CallbackModel for the saved
 * order is signed, reported to the host callback, and the flow's activities close. Code -900 swaps
 * in OtpFragment with the reply's service ID and secure code; other negative codes show the
 * server's description. A network error dismisses the dialog, shows a check-network message and
 * re-enables the screen.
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

final class PayByGateErrorCallback implements ApiCallback {
    private AccountBalanceFragment fragment;

    PayByGateErrorCallback(AccountBalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object object) {
        ResponsePayByPayGate responsePayByPayGate = (ResponsePayByPayGate) object;
        // The screen is re-enabled before any branch runs, including the swap to OtpFragment.
        Utils.setEnabledRecursive(true, fragment.viewHolder.rootView);
        Utils.dismissSafely(fragment.progressDialog);
        if (fragment.getActivity() != null) {
            if (responsePayByPayGate.getResponseCode() >= 0) {
                CallbackModel callbackModel = new CallbackModel();
                ResponseOrder responseOrder = Utils.loadResponseOrder(fragment.getActivity(), "KEY_ORDER_MODEL");
                String orderCode = responseOrder.getOrderCode();
                int webSiteID = responseOrder.getWebSiteID();
                int amount = responseOrder.getAmount();
                callbackModel.setOrderCode(orderCode);
                callbackModel.setOrderStatus(1);
                // Same sign format as PayByGateCallback, e.g. order X, amount 100 and website 5
                // hash X|1|100|5|YOUR_CALLBACK_SIGN_KEY.
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(orderCode));
                stringBuilder.append("|").append(callbackModel.getOrderStatus()).append("|");
                stringBuilder.append(amount).append("|").append(webSiteID).append("|YOUR_CALLBACK_SIGN_KEY");
                callbackModel.setSign(Utils.md5Hex(stringBuilder.toString()));
                callbackModel.setWebsiteId(webSiteID);
                callbackModel.setAmount(amount);
                // The host gets the description first and the signed model second.
                HomeCallbackHolder.get().getCallback().paymentSuccess(responsePayByPayGate.getDesc());
                HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
                DialogHelper.showSuccess(fragment.getActivity(), Strings.transactionSuccess[Utils.mode]);
                fragment.getActivity().finish();
                HomeActivity.instance.finish();
                return;
            }
            // Success has already returned, so only negative codes arrive here; -900 is kept out
            // of this branch for the OTP step below.
            if (responsePayByPayGate.getResponseCode() < 0 && responsePayByPayGate.getResponseCode() != -900) {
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
            } else if (responsePayByPayGate.getResponseCode() == -900) {
                // The OTP screen takes this fragment's place in the same container.
                Utils.replaceFragment(fragment.container, OtpFragment.newInstance(responsePayByPayGate.getServiceId(), responsePayByPayGate.getSecureCode()), fragment.getActivity());
            }
        }
    }

    @Override
    public final void onError() {
        Utils.dismissSafely(fragment.progressDialog);
        DialogHelper.showMessage(fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
        Utils.setEnabledRecursive(true, fragment.viewHolder.rootView);
    }
}
