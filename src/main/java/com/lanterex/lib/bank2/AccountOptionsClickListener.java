/*
 * Shows a dialog of payment choices when the bound view is clicked. The item list, cancel label
 * and title are all picked by Utils.mode. A chosen item is handled by one of two dialog listeners,
 * each bound to the same fragment.
 */
package com.lanterex.lib.bank2;

import android.app.AlertDialog;
import android.view.View;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

final class AccountOptionsClickListener implements View.OnClickListener {
    private BankAccountFragment fragment;

    AccountOptionsClickListener(BankAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BankAccountFragment fragment = this.fragment;
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.getActivity());
        // The option list depends on the current language mode
        switch (Utils.mode) {
            case 0:
                alertBuilder.setItems(Strings.payWithBalanceOptions, new FirstOptionDialogListener(fragment));
                break;
            case 1:
                alertBuilder.setItems(Strings.payByBalanceOptions, new SecondOptionDialogListener(fragment));
                break;
            default:
                break;
        }
        // Cancel has no listener, so it only closes the dialog. For a mode other than 0 or 1, the
        // switch sets no items and only the title and cancel button appear.
        alertBuilder.setNegativeButton(Strings.cancelLabel[Utils.mode], null);
        alertBuilder.setTitle(Strings.pleaseChooseMethod[Utils.mode]);
        alertBuilder.show();
    }
}
