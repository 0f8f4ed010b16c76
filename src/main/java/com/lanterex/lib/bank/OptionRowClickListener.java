/*
 * Shows a titled dialog listing smsTokenOptions. The tapped index goes to a ChoiceDialogListener
 * holding the same BankPaymentFragment2.
 */
package com.lanterex.lib.bank;

import android.app.AlertDialog;
import android.view.View;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

/** Opens the SMS / TOKEN choice of the card form. */
final class OptionRowClickListener implements View.OnClickListener
{
	private BankPaymentFragment2 fragment;

	OptionRowClickListener(BankPaymentFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// A new dialog and a new listener are built on every tap.
		new AlertDialog.Builder(fragment.getActivity()).setTitle(Strings.securityMethodLabel[Utils.mode]).setItems(Strings.smsTokenOptions, new ChoiceDialogListener(fragment)).show();
	}
}
