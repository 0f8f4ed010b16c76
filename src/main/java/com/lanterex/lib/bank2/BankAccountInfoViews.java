/*
 * Builds the other banks' confirm screen from BankVerifyViews helpers: five label rows, a numeric
 * OTP input and a PAY button, in that order.
 */
package com.lanterex.lib.bank2;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/** The other banks' confirm screen: the linked account's details, the OTP and confirm. */
final class BankAccountInfoViews {
    final LinearLayout rootLayout;
    final TextView accountNameView;
    final TextView accountNumberView;
    final TextView amountView;
    final TextView openDateView;
    /**
     * The row labeled with the security method.
     */
    final TextView otherInfoView;
    final EditText otpInput;
    final Button confirmButton;

    BankAccountInfoViews(Context context) {
        this.rootLayout = DialogHelper.createRootLayout(context);
        LinearLayout content = BankVerifyViews.form(context, this.rootLayout, Strings.payWithConnectedCard[Utils.mode]);
        this.accountNameView = BankVerifyViews.row(context, content, Strings.ownerNameLabel[Utils.mode]);
        this.accountNumberView = BankVerifyViews.row(context, content, Strings.accountNumberLabel[Utils.mode]);
        this.amountView = BankVerifyViews.row(context, content, Strings.amountLabel[Utils.mode]);
        this.openDateView = BankVerifyViews.row(context, content, Strings.openDateLabel[Utils.mode]);
        this.otherInfoView = BankVerifyViews.row(context, content, Strings.securityMethodLabel[Utils.mode]);
        // This input() takes a hint already resolved for Utils.mode, while BankPaymentLayout.input
        // takes the whole array.
        this.otpInput = BankVerifyViews.input(context, content, Strings.verificationCodeLabel[Utils.mode]);
        // Set after creation, so only digits are typed.
        this.otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.confirmButton = BankVerifyViews.button(context, content, Strings.payButton[Utils.mode]);
    }
}
