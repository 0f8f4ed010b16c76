/*
 * Applies the choice made in the SMS-or-token dialog: item 0 or 1 puts the matching
 * Strings.smsTokenOptions entry in optionText, stores it as selectedOption for PayClickListener,
 * and dismisses the dialog.
 */
package com.lanterex.lib.bank;

import android.content.DialogInterface;

import com.lanterex.lib.text.Strings;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
	private BankPaymentFragment2 fragment;
	
	ChoiceDialogListener(BankPaymentFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any other value of which changes nothing and leaves the dialog open.
		switch (which) {
		case 0:
			fragment.ui.optionText.setText(Strings.smsTokenOptions[0]);
			fragment.selectedOption = Strings.smsTokenOptions[0].toString();
			dialog.dismiss();
			break;
		case 1:
			fragment.ui.optionText.setText(Strings.smsTokenOptions[1]);
			fragment.selectedOption  = Strings.smsTokenOptions[1].toString();
			dialog.dismiss();
			break;
		}
	}
}
