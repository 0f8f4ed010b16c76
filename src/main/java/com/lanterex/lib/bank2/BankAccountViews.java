/*
 * Builds the linked-card form with BankVerifyViews helpers. The two choice rows are exposed as
 * whole views, so a tap anywhere on either row can be handled.
 */
package com.lanterex.lib.bank2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/** The linked-card screen: the method row (tap to switch), the card row (tap to pick) and confirm. */
final class BankAccountViews {
    final LinearLayout rootLayout;
    /**
     * The same object as rootLayout.
     */
    final View rootView;
    final View accountOptionsButton;
    /**
     * The card row, two parents above nameView.
     */
    final View bankPageButton;
    final TextView nameView;
    final Button confirmButton;

    BankAccountViews(Context context) {
        this.rootLayout = DialogHelper.createRootLayout(context);
        this.rootView = this.rootLayout;
        LinearLayout content = BankVerifyViews.form(context, this.rootLayout, Strings.payWithWallet[Utils.mode]);
        TextView method = BankVerifyViews.choice(context, content, Strings.payWithConnectedCard[Utils.mode]);
        method.setTypeface(null, Typeface.BOLD);
        this.accountOptionsButton = (View) method.getParent().getParent();
        // Starts with the choose-card prompt; BankAccountPickListener replaces it with the picked
        // account.
        this.nameView = BankVerifyViews.choice(context, content, Strings.chooseCardPrompt[Utils.mode]);
        this.bankPageButton = (View) this.nameView.getParent().getParent();
        this.confirmButton = BankVerifyViews.button(context, content, Strings.payButton[Utils.mode]);
    }
}
