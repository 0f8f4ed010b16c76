/*
 * Handles the server reply to a wallet login check for a WalletLoginFragment. Both outcomes close
 * the progress dialog and re-enable the form. A successful reply is completed with the typed
 * account and password hash, stored under "KEY_ACC_MODEL" and followed by a balance check.
 */
package com.lanterex.lib.bank2;

import static com.lanterex.lib.util.Utils.dismissSafely;
import static com.lanterex.lib.util.Utils.mode;
import static com.lanterex.lib.util.Utils.saveObject;
import static com.lanterex.lib.util.Utils.setEnabledRecursive;
import static com.lanterex.ui.DialogHelper.showMessage;

import com.lanterex.net.ApiCallback;
import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.text.Strings;

final class AccountVerifyCallback implements ApiCallback {

	private final String account;
	private final String passwordMd5;
	private WalletLoginFragment owner;
	/**
	 * account and passwordMd5 are the values the request was sent with, and they are copied onto
	 * the reply model on success.
	 */
	AccountVerifyCallback(WalletLoginFragment owner, String account, String passwordMd5) {
		this.owner = owner;
		this.account = account;
		this.passwordMd5 = passwordMd5;
	}

	@Override
	public void onError() {
		dismissSafely(owner.progressDialog);
		showMessage(owner.getActivity(), Strings.checkNetwork[mode]);
		setEnabledRecursive(true, owner.views.rootView);
	}
	@Override
	public void onSuccess(Object responseObject) {
		AccountModel model = (AccountModel) responseObject;
		setEnabledRecursive(true, owner.views.rootView);
		dismissSafely(owner.progressDialog);
		// When the fragment is detached there is no activity, so messages, saving and the balance
		// check are skipped, but the views above are still re-enabled.
		if (owner.getActivity() != null) {
			if (model.getResponseCode() >= 0) {
				owner.accountModel = model;
				owner.accountModel.setAccount(account);
				owner.accountModel.setPassmd5(passwordMd5);
				int accountId = owner.accountModel.getAccountID();
				saveObject(owner.getActivity(), "KEY_ACC_MODEL", owner.accountModel);
				owner.checkBalance(accountId);
			} else if (model.getResponseCode() == -49) {
				showMessage(owner.getActivity(),
						Strings.accountInactive[mode]);
			} else {
				switch (mode) {
				case 0: // Vietnamese
					showMessage(owner.getActivity(), model.getDesc());
					break;
				case 1: // English
					showMessage(owner.getActivity(), model.getDescEnglish());
					break;
				}
			}
		}
	}
}
