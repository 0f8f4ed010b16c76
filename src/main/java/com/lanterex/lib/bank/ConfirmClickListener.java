/*
 * Handles the confirm button of BankConfirmFragment2: it takes the order amount, the current bank
 * id and the static payment details, encrypts the OTP the user typed, and passes everything to
 * confirmPayment with an MD5 checksum.
 */
package com.lanterex.lib.bank;

import android.view.View;

import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Encryptor;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

final class ConfirmClickListener implements View.OnClickListener {
	private BankConfirmFragment2 fragment;

	ConfirmClickListener(BankConfirmFragment2 f) {
		fragment = f;
	}

	@Override
	final public void onClick(View v) {
		final String requestId = Utils.formatTimestamp();
		// The order is read back from storage under KEY_ORDER_MODEL, so it must have been saved
		// before this screen is used.
		ResponseOrder order = Utils.loadResponseOrder(fragment.getActivity(), "KEY_ORDER_MODEL");
		final int amount = order.getAmount();
		final int bankId = Utils.currentScreen;
		// The checksum input is plain concatenation: id "R2", amount 50000 and card number "X" give
		// "R250000X".
		final String data = requestId + String.valueOf(amount) + BankConfirmFragment2.bankAccount;
		
		String inputOTP = fragment.ui.otpInput.getText().toString();
		
		try {
			// An empty OTP skips encryption, and a failed encryption resets inputOTP to empty, so
			// both cases reach the fill-required message below instead of a request.
			if(!inputOTP.equals("")){
				Encryptor encryptor = new Encryptor();
				String encryptedOtp = encryptor.encrypt(inputOTP, "YOUR_ENCRYPTION_KEY");
				inputOTP = encryptedOtp;
			}
		}
		catch (Exception e1){
			e1.printStackTrace();
			inputOTP = "";
		}
		
		if (inputOTP.equals("")) {
			DialogHelper.showMessage(fragment.getActivity(), Strings.fillRequiredInfo[Utils.mode]);
			return;
		}
		
		// The encrypted OTP is sent in place of the typed one, and the checksum is the MD5 hex of
		// the concatenated data string.
		fragment.confirmPayment(requestId, BankConfirmFragment2.merchantTransCode, bankId, amount, BankConfirmFragment2.bankAccount, BankConfirmFragment2.bankAccountName, BankConfirmFragment2.verifyExtra, BankConfirmFragment2.otherInfo, Utils.md5Hex(data), BankConfirmFragment2.transactionsTempID, BankConfirmFragment2.smsOrToken, inputOTP, BankConfirmFragment2.bankAccountId);
	}
}
