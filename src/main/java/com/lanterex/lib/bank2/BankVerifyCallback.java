/*
 * Handles the reply to a bank payment verification for BankAccountFragment2. Both outcomes
 * re-enable its layout and close its dialog. A non-negative response code replaces the container's
 * content with BankAccountInfoFragment, built from the order code given at construction and three
 * identifiers taken from the reply.
 */
package com.lanterex.lib.bank2;

import static com.lanterex.lib.util.Utils.dismissSafely;
import static com.lanterex.lib.util.Utils.mode;
import static com.lanterex.lib.util.Utils.replaceFragment;
import static com.lanterex.lib.util.Utils.setEnabledRecursive;
import static com.lanterex.ui.DialogHelper.showMessage;

import com.lanterex.net.ApiCallback;
import com.lanterex.lib.model.ResponseVerifyPayByBank;
import com.lanterex.lib.text.Strings;

final class BankVerifyCallback implements ApiCallback {

	/**
	 * This order code is kept from the request rather than read from the reply, and it is passed
	 * first to newInstance.
	 */
	private final String orderCode;

	private BankAccountFragment2 fragment;

	BankVerifyCallback(BankAccountFragment2 f, String orderCode) {
		fragment = f;
		this.orderCode = orderCode;
	}
	
	@Override
	public void onError() {
		dismissSafely(fragment.progressDialog);
		showMessage(fragment.getActivity(), Strings.checkNetwork[mode]);
		setEnabledRecursive(true, fragment.layoutHolder.rootView);
	}

	@Override
	public void onSuccess(Object responseObject) {
		ResponseVerifyPayByBank bank = (ResponseVerifyPayByBank) responseObject;
		setEnabledRecursive(true, fragment.layoutHolder.rootView);
		dismissSafely(fragment.progressDialog);
		// Navigation and messages are skipped once the fragment has no activity.
		if (fragment.getActivity() != null) {
			if (bank.getResponseCode() >= 0) {

				String merTxCode = bank.getMerchantTransCode();
				String tempId = bank.getTransactionsTempID();
				String bankAcctId = bank.getBankAccountID();
				BankAccountInfoFragment f = BankAccountInfoFragment
						.newInstance(orderCode, merTxCode, tempId, bankAcctId);
				replaceFragment(fragment.container , f, fragment.getActivity());
			} else {
				// A negative code shows the reply's description in the current language, and a
				// mode other than 0 or 1 shows nothing.
				switch (mode) {
				case 0: // Vietnamese
					showMessage(fragment.getActivity(),bank.getDesc());
					break;
				case 1: // English
					showMessage(fragment.getActivity(),bank.getDescEnglish());
					break;
				}
			}
		}
	}

}
