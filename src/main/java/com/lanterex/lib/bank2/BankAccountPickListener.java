/*
 * On a list tap, stores the picked linked account and writes its bank code and number onto the
 * card row of the callback's fragment.
 */
package com.lanterex.lib.bank2;

import android.view.View;
import android.widget.AdapterView;

import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.util.Utils;

/** Keeps the linked account picked in the list and shows it on the card row. */
final class BankAccountPickListener implements AdapterView.OnItemClickListener {
    private final BankAccountCallback callback;

    BankAccountPickListener(BankAccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankAccountList account = (BankAccountList) parent.getItemAtPosition(position);
        // Saved under "KEY_BANK_ACCOUNT_MODEL", the key BankAccountFragment2 reads when its view
        // is made.
        Utils.saveObject(this.callback.fragment.getActivity(), "KEY_BANK_ACCOUNT_MODEL", account);
        // The text is the bank code, " - ", then the account number run through
        // formatWithSpacesEvery4.
        this.callback.fragment.views.nameView.setText(account.getBankCode() + " - " + Utils.formatWithSpacesEvery4(account.getBankAccount()));
    }
}
