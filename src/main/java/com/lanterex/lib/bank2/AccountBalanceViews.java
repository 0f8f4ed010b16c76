/*
 * Builds the wallet form with BankVerifyViews helpers and keeps, as final fields, the views the
 * fragment fills or wires.
 */
package com.lanterex.lib.bank2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/** The wallet's balance screen: the phone, the method row (balance; tap to switch) and PAY. */
final class AccountBalanceViews {
    final View rootView;
    final TextView accountText;
    /**
     * The view two parents above the method text, used as the tappable method row.
     */
    final View methodButton;
    final TextView balanceText;
    final Button payButton;

    AccountBalanceViews(Context context, Activity activity) {
        LinearLayout root = DialogHelper.createRootLayout(context);
        this.rootView = root;
        LinearLayout content = BankVerifyViews.form(context, root, Strings.payWithWallet[Utils.mode]);
        this.accountText = BankVerifyViews.row(context, content, Strings.mobileNumberLabel[Utils.mode]);
        TextView method = BankVerifyViews.choice(context, content, Strings.payWithBalance[Utils.mode]);
        method.setTypeface(null, Typeface.BOLD);
        // Climbing two parents from the text that choice returns reaches the row itself, so a tap
        // anywhere on the row counts.
        this.methodButton = (View) method.getParent().getParent();
        // Empty until the balance is set. It is added into the same parent as the method text, so
        // it sits with that text.
        this.balanceText = DialogHelper.createTextView(context, "", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 3, 0, 0, 0, ColorResources.inputTextColor);
        ((LinearLayout) method.getParent()).addView(this.balanceText);
        this.payButton = BankVerifyViews.button(context, content, Strings.payButton[Utils.mode]);
    }
}
