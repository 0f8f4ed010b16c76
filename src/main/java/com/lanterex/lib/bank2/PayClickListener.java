/*
 * On a tap, reads the typed code together with the loaded order and account, builds an MD5
 * checksum, and, when a code was entered, sends its MD5 hash to OtpFragment.submitPayment with the
 * shared static otpType. It needs owner.order and owner.account to have been loaded in
 * onCreateView.
 */
package com.lanterex.lib.bank2;

import static com.lanterex.lib.util.Utils.md5Hex;
import static com.lanterex.lib.util.Utils.mode;
import static com.lanterex.ui.DialogHelper.showMessage;

import android.view.View;

import com.lanterex.lib.text.Strings;

final class PayClickListener implements View.OnClickListener {
	
	private OtpFragment owner;
	
	PayClickListener(OtpFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String otp = owner.viewHolder.otpInput.getText().toString();

		int website = owner.order.getWebSiteID();
		String userName = owner.order
				.getUsernamePGSaler();
		String account = owner.account.getAccount();
		String passMd5 = owner.account.getPassmd5();

		int amount = owner.order.getAmount();
		String desc = owner.order.getDescription();
		String orderCode = owner.order.getOrderCode();
		// The checksum hashes the plain concatenation of account, amount, order code and seller
		// name. For example, "0912345678", 50000, "A1" and "shop" give
		// md5Hex("091234567850000A1shop").
		String checkSum = md5Hex(account
				+ String.valueOf(amount) + orderCode + userName);
		int accountId = owner.account.getAccountID();

		// The checksum is computed before this check, but an empty code only shows a prompt and
		// sends nothing.
		if (otp.isEmpty()) {
			showMessage(owner.getActivity(),
					Strings.enterOdpPrompt[mode]);
		} else {
			otp = md5Hex(otp);
			
			owner.submitPayment(website, userName, account,
					passMd5, amount, desc,
					orderCode, checkSum, otp, OtpFragment.otpType,
					accountId);
		}
	}

}
