/*
 * Handles the confirm button on BankAccountFragment. If the name view still shows the choose-card
 * prompt, it asks the user to pick one. Otherwise it reads the saved bank account and routes by
 * account type and bank ID. Types 1 and 2 go to BankVerifyFragment when the bank ID is 9 and to
 * BankAccountFragment2 otherwise, type 3 opens PaymentWebFragment with the user's account number,
 * and any other type does nothing.
 */
package com.lanterex.lib.bank2;

import android.util.Log;
import android.view.View;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.util.Utils;

final class ConfirmClickListener implements View.OnClickListener {
    private BankAccountFragment fragment;

    ConfirmClickListener(BankAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String nameText = this.fragment.views.nameView.getText().toString();
        Log.d("PT", nameText);
        // A missing choice is detected by the name view's text still equalling the prompt for the
        // current mode.
        if (nameText.equals(Strings.chooseCardPrompt[Utils.mode])) {
            DialogHelper.showAlert(this.fragment.getActivity(), Strings.chooseEWalletPrompt[Utils.mode]);
            return;
        }
        String accountNumber = Utils.loadAccountModel(this.fragment.getActivity(), "KEY_ACC_MODEL").getAccount();
        final BankAccountList bankAccountModel = Utils.loadBankAccountList(this.fragment.getActivity(), "KEY_BANK_ACCOUNT_MODEL");
        int bankID = bankAccountModel.getBankID();
        // The bank ID is stored in the shared Utils.currentScreen before routing.
        Utils.currentScreen = bankID;
        switch (bankAccountModel.getBankAccountType()) {
            case 1:
                if (bankID == 9) {
                    Utils.replaceFragmentWithBackStack(this.fragment.layout, new BankVerifyFragment(), this.fragment.getActivity());
                    return;
                } else {
                    Utils.replaceFragmentWithBackStack(this.fragment.layout, new BankAccountFragment2(), fragment.getActivity());
                    return;
                }
            case 2:
                if (bankID == 9) {
                    Utils.replaceFragmentWithBackStack(this.fragment.layout, new BankVerifyFragment(), this.fragment.getActivity());
                    return;
                } else {
                    Utils.replaceFragmentWithBackStack(this.fragment.layout, new BankAccountFragment2(), fragment.getActivity());
                    return;
                }
            case 3:
                // Type 3 replaces into AccountBalanceFragment's static root layout rather than
                // this fragment's layout.
                Utils.replaceFragmentWithBackStack(AccountBalanceFragment.rootLayout, PaymentWebFragment.getInstance(accountNumber), this.fragment.getActivity());
                return;
            default:
                return;
        }
    }
}
