/*
 * Validates the payment form of BankPaymentFragment2 and, when it passes, calls submitPayment with
 * order data from storage, the typed values and an MD5 checksum. Checks run in order, and the
 * first failing one shows its message and returns without sending anything.
 */
package com.lanterex.lib.bank;

import android.util.Log;
import android.view.View;

import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

final class PayClickListener implements View.OnClickListener
{
	private BankPaymentFragment2	fragment;

	PayClickListener(BankPaymentFragment2 f)
	{
		fragment = f;
	}

	@Override
	final public void onClick(View v)
	{
		final String requestId = Utils.formatTimestamp();
		ResponseOrder order = Utils.loadResponseOrder(fragment.getActivity(), "KEY_ORDER_MODEL");
		final int webSiteId = order.getWebSiteID();
		final String bankCode = Utils.selectedBankName;
		final int amount = order.getAmount();
		final int bankId = Utils.currentScreen;
		// Spaces inserted by the separator watcher are removed so they do not count toward the
		// length checks: "0912 345 678" becomes "0912345678", 10 characters.
		String phone = fragment.ui.phoneInput.getText().toString().trim();
		phone = Utils.removeSpaces(phone);
		
		final String description = order.getDescription();
		final String usernamePGSaler = order.getUsernamePGSaler();
		final String orderCode = order.getOrderCode();
		final String cardNumber = fragment.ui.cardNumberInput.getText().toString();
		final String cardNo = Utils.removeSpaces(cardNumber);
		final String ownerName = fragment.ui.ownerNameInput.getText().toString();
		// The checksum input is plain concatenation: id "R1", amount 50000, bank "ABC" and card
		// "1234" give "R150000ABC1234".
		final String data = requestId + String.valueOf(amount) + bankCode + cardNo;
		
		// When the date text still equals the open-date label, no date has been picked yet, and
		// the first check rejects the form.
		String dateString = fragment.ui.dateText.getText().toString();
		
		Log.d("DATE", dateString);

		if (phone.equals("") || cardNo.equals("") || ownerName.equals("") || dateString.equals(Strings.openDateLabel[Utils.mode]))
		{
			DialogHelper.showMessage(fragment.getActivity(), Strings.fillRequiredInfo[Utils.mode]);
			return;
		} else if(!(phone.length() <= 11 && phone.length() >= 10)) {
			DialogHelper.showMessage(fragment.getActivity(), Strings.mobileIncorrect[Utils.mode]);
			return;
		}  else if(phone.length() == 10 && !Utils.containsAny(Strings.phonePrefixes10, phone.substring(0, 2))) {
			DialogHelper.showMessage(fragment.getActivity(), Strings.mobileIncorrect[Utils.mode]);
			return;
		} else if(phone.length() == 11 && !Utils.containsAny(Strings.phonePrefixes11, phone.substring(0, 3))) {
			DialogHelper.showMessage(fragment.getActivity(), Strings.mobileIncorrect[Utils.mode]);
			return;
		}

		// submitPayment's bankCode and password are sent empty, and the card number is sent without
		// separators.
		fragment.submitPayment(requestId, webSiteId, bankCode, amount, bankId, phone, description, usernamePGSaler, orderCode, cardNo, ownerName, "", "", fragment.selectedOption, Utils.md5Hex(data),dateString );
	}
}
