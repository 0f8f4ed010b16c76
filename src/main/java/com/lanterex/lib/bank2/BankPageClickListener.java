/*
 * Click handler that reloads the user's bank accounts by calling
 * BankAccountFragment.loadBankAccounts on the fragment it was built with.
 */
package com.lanterex.lib.bank2;

import android.view.View;

final class BankPageClickListener implements View.OnClickListener {
    private BankAccountFragment fragment;

    BankPageClickListener(BankAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BankAccountFragment.loadBankAccounts(this.fragment);
    }
}
