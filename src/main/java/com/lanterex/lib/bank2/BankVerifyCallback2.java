/*
 * Handles the reply to the verify-pay-by-bank request from BankVerifyFragment. Both outcomes first
 * restore the views and dismiss the progress dialog. A non-negative response code moves to
 * BankPayFragment, handing on the encrypted code this callback was built with and the transaction
 * identifiers from the reply. A negative code shows the server description in the current
 * language.
 */
package com.lanterex.lib.bank2;

import android.support.v4.app.FragmentActivity;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.model.ResponseVerifyPayByBank;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;

final class BankVerifyCallback2 implements ApiCallback {
    /**
     * The encrypted code from BankVerifyClickListener, passed on as verifyExtra for the payment
     * step.
     */
    private final String password;
    private BankVerifyFragment fragment;

    BankVerifyCallback2(BankVerifyFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public final void onSuccess(Object resultObject) {
        final ResponseVerifyPayByBank responseVerifyPayByBank = (ResponseVerifyPayByBank) resultObject;
        Utils.setEnabledRecursive(true, this.fragment.layout.rootLayout);
        Utils.dismissSafely(this.fragment.progressDialog);
        // If the fragment lost its activity during the request, nothing is shown and no navigation
        // happens.
        if (this.fragment.getActivity() != null) {
            if (responseVerifyPayByBank.getResponseCode() >= 0) {
                String merchantTransCode = responseVerifyPayByBank.getMerchantTransCode();
                String transactionsTempID = responseVerifyPayByBank.getTransactionsTempID();
                String bankAccountID = responseVerifyPayByBank.getBankAccountID();
                // BankPayFragment goes into the container saved in
                // BankVerifyFragment.onCreateView, with the three identifiers taken from this
                // reply.
                Utils.replaceFragmentWithBackStack(this.fragment.container, BankPayFragment.newInstance(this.password, merchantTransCode, transactionsTempID, bankAccountID), this.fragment.getActivity());
                return;
            }
            FragmentActivity activity;
            String desc;
            switch (Utils.mode) {
                case 0:
                    activity = this.fragment.getActivity();
                    desc = responseVerifyPayByBank.getDesc();
                    break;
                case 1:
                    activity = this.fragment.getActivity();
                    desc = responseVerifyPayByBank.getDescEnglish();
                    break;
                // Modes other than 0 and 1 show no message.
                default:
                    return;
            }
            DialogHelper.showAlert(activity, desc);
        }
    }

    @Override
    public final void onError() {
        Utils.dismissSafely(this.fragment.progressDialog);
        DialogHelper.showAlert(this.fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
        Utils.setEnabledRecursive(true, this.fragment.layout.rootLayout);
    }
}
