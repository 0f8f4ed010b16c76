/*
 * Validates the login form before calling verifyAccount. The phone number must be 10 or 11 digits
 * long and start with one of the configured prefixes for its length. The password is sent only as
 * an MD5 hash.
 */
package com.lanterex.lib.bank2;

import static com.lanterex.lib.text.Strings.fillRequiredInfo;
import static com.lanterex.lib.text.Strings.mobileIncorrect;
import static com.lanterex.lib.text.Strings.phonePrefixes10;
import static com.lanterex.lib.text.Strings.phonePrefixes11;
import static com.lanterex.lib.util.Utils.containsAny;
import static com.lanterex.lib.util.Utils.md5Hex;
import static com.lanterex.lib.util.Utils.mode;
import static com.lanterex.lib.util.Utils.removeSpaces;
import static com.lanterex.ui.DialogHelper.showMessage;

import android.view.View;

final class PhoneSubmitListener implements View.OnClickListener {
	
	private WalletLoginFragment owner;
	
	PhoneSubmitListener(WalletLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		// Spaces inside the number are removed as well as at the ends, so "0912 345 678" becomes
		// "0912345678".
		String mobileNumber = removeSpaces(owner.views.phoneInput.getText().toString().trim());
		String password = owner.views.passwordInput.getText().toString().trim();
		if (mobileNumber.isEmpty() || password.isEmpty()) {
			showMessage(owner.getActivity(), fillRequiredInfo[mode]);
		} else if (mobileNumber.length() > 11 || mobileNumber.length() < 10) {
			showMessage(owner.getActivity(), mobileIncorrect[mode]);
		} else if (mobileNumber.length() == 10	&& !containsAny(phonePrefixes10, mobileNumber.substring(0, 2)) ) {
		
			showMessage(owner.getActivity(), mobileIncorrect[mode]);
		} else if (mobileNumber.length() == 11 && !containsAny(phonePrefixes11, mobileNumber.substring(0, 3)) ) {
		
			showMessage(owner.getActivity(), mobileIncorrect[mode]);
		} else {
			// The password is trimmed before hashing, so leading and trailing spaces are never
			// part of it.
			String passwordMd5 = md5Hex(password);
			owner.verifyAccount(mobileNumber, passwordMd5);
		}
	}

}
