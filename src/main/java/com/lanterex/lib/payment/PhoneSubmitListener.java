/*
 * Validates the phone number typed in PhoneInputFragment and, if it passes, opens
 * PaymentWebFragment with it on the back stack. Each rejection shows a message in the current mode
 * and stays on this screen.
 */
package com.lanterex.lib.payment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

final class PhoneSubmitListener implements View.OnClickListener {
	private PhoneInputFragment fragment;
	
	PhoneSubmitListener(PhoneInputFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		final String phone = Utils.removeSpaces(fragment.inputViews.phoneEditText.getText().toString());
		if (phone.isEmpty()) {
			DialogHelper.showMessage(fragment.getActivity(), Strings.fillRequiredInfo[Utils.mode]);
			return;
		}
		// Only 10 or 11 characters pass once spaces are removed. A 10-character number's first two
		// characters are checked with Utils.containsAny against Strings.phonePrefixes10, and an
		// 11-character number's first three against phonePrefixes11. For example, "0912 345 678"
		// becomes 10 characters and "09" is checked.
		if (!(phone.length() > 11 || phone.length() < 10)) {
			// Check 10 ky tu
			if (phone.length() == 10) {
				if (!Utils.containsAny(Strings.phonePrefixes10, phone.substring(0, 2))) {
					DialogHelper.showMessage(fragment.getActivity(), Strings.mobileIncorrect[Utils.mode]);
					return;
				}
			}
			// Check 11 ky tu
			if (phone.length() == 11) {
				if (!Utils.containsAny(Strings.phonePrefixes11, phone.substring(0, 3))) {
					DialogHelper.showMessage(fragment.getActivity(), Strings.mobileIncorrect[Utils.mode]);
					return;
				}
			}
			Fragment webFragment = PaymentWebFragment.newInstance(phone);
			Utils.replaceFragmentWithBackStack(fragment.container, webFragment, fragment.getActivity());
		} else {
			DialogHelper.showMessage(fragment.getActivity(), Strings.mobileIncorrect[Utils.mode]);
		}
	}
}
