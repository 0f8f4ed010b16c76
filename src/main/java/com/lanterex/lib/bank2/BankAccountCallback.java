/*
 * Handles the reply to the request for the user's linked bank accounts made from
 * BankAccountFragment. Both outcomes first dismiss the progress dialog and re-enable the
 * fragment's views. On success, a non-negative response code opens a picker over the returned
 * accounts, or warns that none are linked. A negative code shows the server's description in the
 * current language, and a network failure shows a connection message.
 */
package com.lanterex.lib.bank2;

import android.support.v4.app.FragmentActivity;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.model.ResponseGetBankAccount;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;

import java.util.ArrayList;

final class BankAccountCallback implements ApiCallback {
    final BankAccountFragment fragment;

    BankAccountCallback(BankAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object resultObject) {
        final ResponseGetBankAccount responseGetBankAccount = (ResponseGetBankAccount) resultObject;
        Utils.dismissSafely(this.fragment.progressDialog);
        Utils.setEnabledRecursive(true, this.fragment.views.rootLayout);
        // The fragment may have been detached while the request ran; without an activity there is
        // nowhere to show a dialog, so nothing more is done.
        if (this.fragment.getActivity() != null) {
            // A response code of 0 or more counts as success; any negative code is treated as a
            // refusal that carries a description.
            if (responseGetBankAccount.getResponseCode() >= 0) {
                ArrayList<BankAccountList> bankAccountList = responseGetBankAccount.getBankAccountList();
                if (bankAccountList.size() > 0) {
                    // The user's pick is passed to BankAccountPickListener, which receives this
                    // callback and through it the fragment.
                    DialogHelper.showBankAccountPicker(this.fragment.getActivity(), bankAccountList, Strings.eWalletLabel[Utils.mode], new BankAccountPickListener(this));
                    return;
                }
                DialogHelper.showAlert(this.fragment.getActivity(), Strings.noConnectedCard[Utils.mode]);
                return;
            }
            FragmentActivity activity;
            String desc;
            switch (Utils.mode) {
                case 0:
                    activity = this.fragment.getActivity();
                    desc = responseGetBankAccount.getDesc();
                    break;
                case 1:
                    activity = this.fragment.getActivity();
                    desc = responseGetBankAccount.getDescEnglish();
                    break;
                // Only modes 0 and 1 have a matching description field; any other mode shows no
                // alert.
                default:
                    return;
            }
            DialogHelper.showAlert(activity, desc);
        }
    }

    @Override
    public final void onError() {
        // The views are restored here as well as on success, so the user can retry after a network
        // failure.
        Utils.dismissSafely(this.fragment.progressDialog);
        DialogHelper.showAlert(this.fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
        Utils.setEnabledRecursive(true, this.fragment.views.rootLayout);
    }
}
