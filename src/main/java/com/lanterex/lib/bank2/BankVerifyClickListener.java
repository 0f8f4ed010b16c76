/*
 * Encrypts the code typed on the verify screen and rejects it if empty. Otherwise it submits the
 * verification through BankVerifyFragment.submitBankVerify, using a timestamp as request id and an
 * MD5 signature.
 */
package com.lanterex.lib.bank2;

import android.view.View;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Encryptor;
import com.lanterex.lib.util.Utils;

final class BankVerifyClickListener implements View.OnClickListener {
    private BankVerifyFragment fragment;

    BankVerifyClickListener(BankVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String timestamp = Utils.formatTimestamp();
        String smsToken = Strings.smsTokenOptions[0].toString();
        // The input is trimmed, so a code made only of spaces counts as empty.
        String password = this.fragment.layout.inputView.getText().toString().trim();
        // The entered code is encrypted before it is sent
        try {
            if (!password.equals("")) {
                password = new Encryptor().encrypt(password, "ENCRYPTION_KEY_PLACEHOLDER");
            }
        } catch (Exception e) {
            e.printStackTrace();
            password = "";
        }
        // The signature hashes timestamp, amount, Utils.selectedBankName and account number joined
        // with no separators. It is computed before the empty check but used only after it passes.
        String signature = Utils.md5Hex(new StringBuilder(String.valueOf(timestamp)).append(String.valueOf(this.fragment.amount)).append(Utils.selectedBankName).append(this.fragment.bankAccountNumber).toString());
        if (password.equals("")) {
            DialogHelper.showAlert(this.fragment.getActivity(), Strings.fillRequiredInfo[Utils.mode]);
            return;
        }
        // The final argument sends an empty open date.
        this.fragment.submitBankVerify(timestamp, this.fragment.websiteId, this.fragment.merchantCode, this.fragment.amount, this.fragment.bankId, this.fragment.accountNumber, this.fragment.description, this.fragment.usernamePgSaler, this.fragment.orderCode, this.fragment.bankAccountNumber, this.fragment.bankAccountName, this.fragment.bankCode, password, smsToken, signature, "");
    }
}
