/*
 * Opens a choose-method dialog when the balance screen's method row is tapped, with the list and
 * its listener picked by language mode.
 */
package com.lanterex.lib.bank2;

import android.app.AlertDialog;
import android.view.View;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

final class PaymentOptionsClickListener implements View.OnClickListener {

    private AccountBalanceFragment fragment;
    PaymentOptionsClickListener(AccountBalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final AccountBalanceFragment fragment = this.fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        CharSequence[] paymentOptions;
        // Modes 0 and 1 use different option arrays and listeners; any other mode sets no items,
        // leaving only the title and the cancel button.
        switch (Utils.mode) {
            case 0:
                paymentOptions = Strings.payWithBalanceOptions;
                builder.setItems(paymentOptions, new OptionDialogListener(fragment));
                break;

            case 1:
                paymentOptions = Strings.payByBalanceOptions;
                builder.setItems(paymentOptions, new OptionDialogListenerAlt(fragment));
                break;
        }
        // Cancel has no listener, so tapping it only closes the dialog.
        builder.setNegativeButton(Strings.cancelLabel[Utils.mode], null);
        builder.setTitle(Strings.pleaseChooseMethod[Utils.mode]);
        builder.show();
    }
}
