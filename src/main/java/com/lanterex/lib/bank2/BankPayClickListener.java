/*
 * On confirm, reads the code the user typed and encrypts it. It then submits the payment through
 * BankPayFragment.submitBankPayment, using a timestamp as request id and an MD5 signature over
 * timestamp, amount and account number.
 */
package com.lanterex.lib.bank2;

import android.view.View;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Encryptor;
import com.lanterex.lib.util.Utils;

final class BankPayClickListener implements View.OnClickListener {
    private BankPayFragment fragment;

    BankPayClickListener(BankPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String timestamp = Utils.formatTimestamp();
        // This listener uses the first SMS/token option on every click.
        String smsToken = Strings.smsTokenOptions[0].toString();
        // The signature hashes the three values joined with no separators; timestamp T, amount
        // 50000 and account N give the hash of T50000N.
        String signature = Utils.md5Hex(new StringBuilder(String.valueOf(timestamp)).append(String.valueOf(this.fragment.amount)).append(this.fragment.bankAccountNumber).toString());
        String password = this.fragment.layout.inputView.getText().toString();
        // The entered code is encrypted before it is sent
        try {
            // Unlike the verify screen, the input is not trimmed, so spaces are encrypted as
            // typed.
            if (!password.equals("")) {
                password = new Encryptor().encrypt(password, "ENCRYPTION_KEY_PLACEHOLDER");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed encryption is folded into the empty case, so the user sees the fill-in
            // prompt and no request is sent.
            password = "";
        }
        if (password.equals("")) {
            DialogHelper.showAlert(this.fragment.getActivity(), Strings.fillRequiredInfo[Utils.mode]);
            return;
        }
        // otherInfo is sent as null; verifyExtra, merchantTransCode, transactionsTempID and
        // bankAccountID come from the static fields set by BankPayFragment.newInstance.
        this.fragment.submitBankPayment(timestamp, BankPayFragment.merchantTransCode, this.fragment.bankId, this.fragment.amount, this.fragment.bankAccountNumber, this.fragment.bankAccountName, BankPayFragment.verifyExtra, null, signature, BankPayFragment.transactionsTempID, smsToken, password, BankPayFragment.bankAccountID);
    }
}
