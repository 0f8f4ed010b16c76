/*
 * Handles the balance reply for a WalletLoginFragment. Either outcome re-enables the form and
 * closes the dialog. A non-negative response code then opens AccountBalanceFragment with the
 * returned balance, and a negative one shows the server's description.
 */
package com.lanterex.lib.bank2;

import static com.lanterex.lib.util.Utils.dismissSafely;
import static com.lanterex.lib.util.Utils.mode;
import static com.lanterex.lib.util.Utils.replaceFragmentWithBackStack;
import static com.lanterex.lib.util.Utils.setEnabledRecursive;
import static com.lanterex.ui.DialogHelper.showMessage;

import com.lanterex.net.ApiCallback;
import com.lanterex.lib.model.Balance;
import com.lanterex.lib.text.Strings;

final class BalanceCallback implements ApiCallback {

	private WalletLoginFragment owner;
	BalanceCallback(WalletLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onError() {
		dismissSafely(owner.progressDialog);
		showMessage(owner.getActivity(), Strings.checkNetwork[mode]);
		setEnabledRecursive(true, owner.views.rootView);
	}
	@Override
	public void onSuccess(Object responseObject) {

		Balance model = (Balance) responseObject;
		setEnabledRecursive(true, owner.views.rootView);
		dismissSafely(owner.progressDialog);
		if (owner.getActivity() != null) {
			if (model.getResponseCode() >= 0) {
				int balance = model.getBalance();
				AccountBalanceFragment balanceFragment = AccountBalanceFragment.getInstance(balance);
				// The replacement goes on the back stack, so going back returns to the previous
				// fragment.
				replaceFragmentWithBackStack(owner.container, balanceFragment, owner.getActivity());
				
			} else {
				// Unlike the other callbacks, the description shown here is not chosen by language
				// mode.
				showMessage(owner.getActivity(), model.getDescription());
				
			}
		}
	}
}
