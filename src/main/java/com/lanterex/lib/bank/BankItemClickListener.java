/*
 * Turns a tap on a bank list row into navigation. The tapped Bank's name and grid logo go into a
 * Bundle, and its type and ID pick the next screen, which replaces the container with a back-stack
 * entry. The bank ID is also kept in Utils.currentScreen, where PaymentWebFragment later reads it
 * as the bank ID it signs and sends.
 */
package com.lanterex.lib.bank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.lanterex.lib.model.Bank;
import com.lanterex.lib.payment.PhoneInputFragment;
import com.lanterex.lib.util.Utils;

final class BankItemClickListener implements AdapterView.OnItemClickListener {
	private BankListFragment fragment;
	
	BankItemClickListener(BankListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Bank getBank = fragment.banks.get(index);
		Utils.currentScreen = getBank.getBankID();
		Bundle args = new Bundle();
		args.putString(Utils.bankNameKey, getBank.getBankName());
		args.putString(Utils.logoBankKey, getBank.getLogoGrid());
		// Type 1 with ID 9 opens BankPaymentFragment; type 1 with any other ID opens
		// BankPaymentFragment2; type 2 opens PhoneInputFragment; any other type does nothing.
		if (getBank.getBankType() == 1 && Utils.currentScreen == 9) {
			BankPaymentFragment f = new BankPaymentFragment();
			f.setArguments(args);
			Utils.replaceFragmentWithBackStack(fragment.container, f, fragment.getActivity());
		} else {
			boolean isCard = getBank.getBankType() == 1 && Utils.currentScreen != 9;
			Fragment f = null;
			if (getBank.getBankType() == 2) {
				f = new PhoneInputFragment();
			} else if (isCard) {
				f = new BankPaymentFragment2();
			} else {
				return;
			}
			f.setArguments(args);
			Utils.replaceFragmentWithBackStack(fragment.container, f, fragment.getActivity());
		}
	}
}
