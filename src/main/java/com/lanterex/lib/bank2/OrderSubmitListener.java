/*
 * Click handler for the OTP confirm button on BankAccountInfoFragment: encrypts the typed OTP,
 * signs the request and passes everything to submitBankConfirm.
 */
package com.lanterex.lib.bank2;

import android.view.View;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Encryptor;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/** Confirms the verified payment with the bank's OTP, encrypted like the bank-9 one. */
final class OrderSubmitListener implements View.OnClickListener {
    private final BankAccountInfoFragment fragment;

    OrderSubmitListener(BankAccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Taken once, so the signed value and the sent value are the same.
        String timestamp = Utils.formatTimestamp();
        String otp = this.fragment.layout.otpInput.getText().toString().trim();
        try {
            // Empty input skips encryption; an encryption failure also empties otp, so both cases
            // end at the alert below.
            otp = otp.isEmpty() ? otp : new Encryptor().encrypt(otp, "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (Exception e) {
            otp = "";
        }
        if (otp.isEmpty()) {
            DialogHelper.showAlert(this.fragment.getActivity(), Strings.fillRequiredInfo[Utils.mode]);
            return;
        }
        // Plain concatenation with no separators: timestamp, then amount, then account number.
        String signature = Utils.md5Hex(timestamp + this.fragment.amount + this.fragment.bankAccountNumber);
        // Arguments follow submitBankConfirm's order; the encrypted OTP is second to last.
        this.fragment.submitBankConfirm(timestamp, BankAccountInfoFragment.merchantTransCode, Utils.currentScreen, this.fragment.amount, this.fragment.bankAccountNumber, this.fragment.bankAccountName, "", this.fragment.otherInfo, signature, BankAccountInfoFragment.transactionsTempID, Strings.smsTokenOptions[0].toString(), otp, BankAccountInfoFragment.bankAccountID);
    }
}
