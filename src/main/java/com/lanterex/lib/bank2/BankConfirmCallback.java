/*
 * Handles the server's answer to the bank confirm request started from BankAccountInfoFragment.
 * Both outcomes first give the screen back by re-enabling its views and dismissing the fragment's
 * progress dialog. A negative response code shows the server's description and leaves the user on
 * the screen. Any other code reports success to the integrator's callback, then closes both the
 * fragment's activity and HomeActivity.
 */
package com.lanterex.lib.bank2;

import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.home.HomeCallbackHolder;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayBankConfirm;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;
import com.lanterex.ui.DialogHelper;

/** The other banks' confirm reply: success goes to the integrator signed and closes the screens; a refusal stays. */
final class BankConfirmCallback implements ApiCallback {
    private final BankAccountInfoFragment fragment;

    BankConfirmCallback(BankAccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object resultObject) {
        ResponsePayBankConfirm reply = (ResponsePayBankConfirm) resultObject;
        // Runs before the detached check, so the views are re-enabled even when the fragment has
        // no activity.
        Utils.setEnabledRecursive(true, this.fragment.layout.rootLayout);
        Utils.dismissSafely(this.fragment.progressDialog);
        if (this.fragment.getActivity() == null) {
            return;
        }
        // A negative code means refused; the message is Vietnamese or English according to
        // Utils.mode.
        if (reply.getResponseCode() < 0) {
            DialogHelper.showAlert(this.fragment.getActivity(), Utils.mode == 0 ? reply.getDesc() : reply.getDescEnglish());
            return;
        }
        ResponseOrder order = Utils.loadResponseOrder(this.fragment.getActivity(), "KEY_ORDER_MODEL");
        CallbackModel model = new CallbackModel();
        model.setOrderCode(order.getOrderCode());
        model.setOrderStatus(1);
        model.setAmount(order.getAmount());
        model.setWebsiteId(order.getWebSiteID());
        // The status 1 inside the hash matches setOrderStatus(1) above; e.g. order A1, amount
        // 50000, site 7 hashes "A1|1|50000|7|" followed by a fixed trailing string.
        model.setSign(Utils.md5Hex(order.getOrderCode() + "|1|" + order.getAmount() + "|" + order.getWebSiteID() + "|SIGN_SECRET_PLACEHOLDER"));
        // The text callback always gets getDesc, whatever the language mode.
        HomeCallbackHolder.get().getCallback().paymentSuccess(reply.getDesc());
        HomeCallbackHolder.get().getCallback().paymentModelSuccess(model);
        DialogHelper.showMessage(this.fragment.getActivity(), Strings.transactionSuccess[Utils.mode]);
        this.fragment.getActivity().finish();
        HomeActivity.instance.finish();
    }

    @Override
    public final void onError() {
        Utils.dismissSafely(this.fragment.progressDialog);
        DialogHelper.showAlert(this.fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
        Utils.setEnabledRecursive(true, this.fragment.layout.rootLayout);
    }
}
