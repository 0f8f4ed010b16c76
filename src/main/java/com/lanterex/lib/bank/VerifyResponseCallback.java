/*
 * Handles the reply to the verify request sent by BankPaymentFragment2.submitPayment. On error and
 * on success it dismisses the progress dialog and re-enables the form; a non-negative response
 * code opens BankConfirmFragment2 with the values captured at submit time plus the ids and fee
 * from the reply, and a negative code shows the server's description.
 */
package com.lanterex.lib.bank;

import com.lanterex.net.ApiCallback;
import com.lanterex.lib.model.ResponseVerifyPayByBank;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

final class VerifyResponseCallback implements ApiCallback
{
	private final String phone;
	private final String bankCode;
	private final String bankAccountName;
	private final String bankAccount;
	private final String smsOrToken;
	private final String openDate;
	private BankPaymentFragment2 fragment;

	/**
	 * PayClickListener's flow passes the phone as the account argument, so this phone is the
	 * digits-only number, and bankCode here is the empty string that submitPayment receives.
	 */
	VerifyResponseCallback(BankPaymentFragment2  fragment,
			final String phone, final String bankCode,
			final String bankAccountName, final String bankAccount,
			final String smsOrToken, final String openDate
			)
	{
		this.fragment = fragment;
		this.phone = phone;
		this.bankCode = bankCode;
		this.bankAccountName = bankAccountName;
		this.bankAccount = bankAccount;
		this.smsOrToken = smsOrToken;
		this.openDate = openDate;
	}

	@Override
	public final void onError()
	{
		Utils.dismissSafely(fragment.progressDialog);
		DialogHelper.showMessage(fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
		Utils.setEnabledRecursive(true, fragment.ui.rootLayout);
	}

	@Override
	public final void onSuccess(Object result)
	{
		final ResponseVerifyPayByBank model = (ResponseVerifyPayByBank)result;
		String msg = null;

		Utils.setEnabledRecursive(true, fragment.ui.rootLayout);
		Utils.dismissSafely(fragment.progressDialog);
		// Without an activity, for example after the fragment is detached, the reply is dropped
		// after the dialog and form are reset.
		if (fragment.getActivity() != null) {
			// success
			if (model.getResponseCode() >= 0)
			{
				final String merchantTransCode = model.getMerchantTransCode();
				final String transactionsTempID = model.getTransactionsTempID();
				final String bankAccountID = model.getBankAccountID();
				final String bankFee = model.getBankFee();

				
				// bankCode goes into newInstance's otherInfo position, and the new fragment
				// replaces this one with a back-stack entry, so back returns to the form.
				Utils.replaceFragmentWithBackStack(fragment.container, BankConfirmFragment2.newInstance(fragment.bankName, fragment.imageUrl, phone,
						bankCode, bankAccountName, bankAccount, merchantTransCode, transactionsTempID, bankAccountID, smsOrToken, openDate, bankFee), fragment.getActivity());
			} else {
			// failure
				switch (Utils.mode)
				{
					case 0:
						msg = model.getDesc();
						break;

					case 1:
						msg = model.getDescEnglish();
						break;

					default:
						return;
				}
				
				DialogHelper.showMessage(fragment.getActivity(), msg);
			}
		}
	}
}
