/*
 * Builds the wallet login form from BankVerifyViews' helpers under the wallet title: mobile number
 * input, password input, then the LOGIN button, in that order on screen.
 */
package com.lanterex.lib.bank2;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/** The wallet login form: mobile number, password and LOGIN. */
final class WalletLoginViews {
    /**
     * The root layout, typed as a plain View for onCreateView to return.
     */
    final View rootView;
    final EditText phoneInput;
    final EditText passwordInput;
    final Button loginButton;

    WalletLoginViews(Context context) {
        LinearLayout root = DialogHelper.createRootLayout(context);
        this.rootView = root;
        LinearLayout content = BankVerifyViews.form(context, root, Strings.payWithWallet[Utils.mode]);
        this.phoneInput = BankVerifyViews.input(context, content, Strings.mobileNumberLabel[Utils.mode]);
        // The phone input type brings up the dial-style keyboard.
        this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        this.passwordInput = BankVerifyViews.input(context, content, Strings.passwordLabel[Utils.mode]);
        // Masks the password as it is typed.
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.loginButton = BankVerifyViews.button(context, content, Strings.loginButton[Utils.mode]);
    }
}
