package com.lanterex.lib.bank;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/** Shows the picked open date as MM/yyyy; the picker's month is zero-based. */
final class DateSetListener implements DatePickerDialog.OnDateSetListener
{
	private BankPaymentFragment2 fragment;

	DateSetListener(BankPaymentFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		fragment.ui.dateText.setText(String.format(Locale.US, "%02d/%d", month + 1, year));
	}
}
