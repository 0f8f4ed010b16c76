/*
 * Handles the choice in the options dialog built for mode 1. Item 0 swaps in
 * AccountBalanceFragment and then, because no case breaks, also dismisses the dialog; item 1 only
 * dismisses it.
 */
package com.lanterex.lib.bank2;

import android.content.DialogInterface;

import com.lanterex.lib.util.Utils;

final class SecondOptionDialogListener implements android.content.DialogInterface.OnClickListener {
    private BankAccountFragment fragment;

    SecondOptionDialogListener(BankAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Utils.replaceFragment(this.fragment.layout, new AccountBalanceFragment(), this.fragment.getActivity());
            case 1:
                dialog.dismiss();
            default:
        }
    }
}
