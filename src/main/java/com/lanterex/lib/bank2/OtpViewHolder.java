/*
 * Builds the wallet OTP screen from BankVerifyViews' helpers and exposes the views its fragment
 * fills and wires. From top to bottom it holds the challenge text, the code input, a right-aligned
 * row with the re-send link, then PAY and Cancel.
 */
package com.lanterex.lib.bank2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/** The wallet's OTP screen: the matrix challenge, the code, the re-send/change link, Cancel and PAY. */
final class OtpViewHolder {
    final View rootView;
    final TextView sessionTitleText;
    final EditText otpInput;
    final View codeOptionsLayout;
    final TextView resendButton;
    final Button cancelButton;
    final Button payButton;

    OtpViewHolder(Context context) {
        LinearLayout root = DialogHelper.createRootLayout(context);
        this.rootView = root;
        LinearLayout content = BankVerifyViews.form(context, root, Strings.payWithWallet[Utils.mode]);
        // Starts empty and has no label of its own.
        this.sessionTitleText = DialogHelper.createTextView(context, "", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16, 10, 0, 10, 10, ColorResources.inputTextColor);
        content.addView(this.sessionTitleText);
        // Empty hint; the text above is the only prompt.
        this.otpInput = BankVerifyViews.input(context, content, "");
        LinearLayout options = DialogHelper.createLinearLayout(context, 0, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 0, 10, 10);
        // Right gravity pushes the re-send link to the right edge.
        options.setGravity(Gravity.RIGHT);
        // Exposed separately from resendButton, giving access to the whole link row.
        this.codeOptionsLayout = options;
        // A TextView in the title colour, not a Button.
        this.resendButton = DialogHelper.createTextView(context, Strings.resendLabel[Utils.mode], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 0, 0, ColorResources.titleTextColor);
        options.addView(this.resendButton);
        content.addView(options);
        // PAY is added before Cancel, so it sits above it.
        this.payButton = BankVerifyViews.button(context, content, Strings.payButton[Utils.mode]);
        this.cancelButton = BankVerifyViews.button(context, content, Strings.cancelLabel[Utils.mode]);
    }
}
