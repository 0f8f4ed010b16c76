/*
 * On each tap, asks BankPaymentFragment2 for a new picker dialog and shows it.
 */
package com.lanterex.lib.bank;

import android.view.View;

/** Opens the card form's month/year picker. */
final class DateRowClickListener implements View.OnClickListener
{
	private BankPaymentFragment2 fragment;

	DateRowClickListener(BankPaymentFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.createDatePicker().show();
	}
}
