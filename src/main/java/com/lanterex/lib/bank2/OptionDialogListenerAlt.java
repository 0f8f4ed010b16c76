/*
 * Handles the method list shown in mode 1 with the same choices: index 0 only closes the dialog,
 * index 1 swaps a new BankAccountFragment into the balance fragment's container and closes it, and
 * other indexes are ignored.
 */
package com.lanterex.lib.bank2;

import android.content.DialogInterface;

import com.lanterex.lib.util.Utils;

final class OptionDialogListenerAlt implements DialogInterface.OnClickListener {
    private AccountBalanceFragment fragment;

    OptionDialogListenerAlt(AccountBalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                return;
            case 0:
                dialog.dismiss();
                return;
            case 1:
                Utils.replaceFragment(fragment.container, new BankAccountFragment(), fragment.getActivity());
                dialog.dismiss();
        }
    }
}
