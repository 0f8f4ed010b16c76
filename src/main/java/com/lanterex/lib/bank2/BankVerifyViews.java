/*
 * Builds one verify screen and provides the shared white-form helpers that OtpViewHolder and
 * WalletLoginViews also use. form() turns a root into a titled column. Each other helper appends
 * one child to that column and returns the view callers read or wire, so rows appear on screen in
 * call order. The constructor stacks the amount, account number and holder rows, then a masked
 * code input and the pay button.
 */
package com.lanterex.lib.bank2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.images.ArrowIcon;
import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/**
 * A linked account's summary (amount, number under its label, holder) with one masked input and the
 * confirm button: the bank-9 password and OTP screens and the other banks' verify screen. Also the
 * row builders the other wallet screens share.
 */
final class BankVerifyViews {
    /**
     * rootLayout and rootView are the same object; rootView just types it as a plain View.
     */
    final LinearLayout rootLayout;
    final View rootView;
    final TextView amountView;
    final TextView labelView;
    final TextView accountView;
    final TextView nameView;
    final EditText inputView;
    final Button confirmButton;

    BankVerifyViews(Context context) {
        this.rootLayout = DialogHelper.createRootLayout(context);
        this.rootView = this.rootLayout;
        // Every row below lands in this column, under the title.
        LinearLayout content = form(context, this.rootLayout, Strings.payWithConnectedCard[Utils.mode]);
        this.amountView = row(context, content, Strings.amountLabel[Utils.mode]);
        this.accountView = row(context, content, Strings.accountNumberLabel[Utils.mode]);
        // row() adds the label before the value, so child 0 of the value's parent row is the label
        // view; callers can retitle the account row through labelView.
        this.labelView = (TextView) ((LinearLayout) this.accountView.getParent()).getChildAt(0);
        this.nameView = row(context, content, Strings.ownerNameLabel[Utils.mode]);
        this.inputView = input(context, content, Strings.verificationCodeLabel[Utils.mode]);
        // Masks the typed code with dots, as in a password field.
        this.inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.confirmButton = button(context, content, Strings.payButton[Utils.mode]);
    }

    /** White screen with a scrolling column under the title; returns the column. */
    static LinearLayout form(Context context, LinearLayout root, String title) {
        root.setBackgroundColor(Color.WHITE);
        // The returned column already sits inside root's view tree (PaymentScreen reads its
        // parent), so only the title has to be added here.
        LinearLayout content = DialogHelper.createContentLayout(context, root);
        TextView titleView = DialogHelper.createTextView(context, title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 0, 10, 10, ColorResources.titleTextColor);
        titleView.setTypeface(null, Typeface.BOLD);
        content.addView(titleView);
        return content;
    }

    /** A "label: value" row; returns the value view. */
    static TextView row(Context context, LinearLayout content, String label) {
        // Label and value share one horizontal row; the value starts empty for the screen to fill.
        LinearLayout row = DialogHelper.createRowLayout(context, ColorResources.rowBackground, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10);
        row.addView(DialogHelper.createTextView(context, label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 13, 0, 0, 0, 10, ColorResources.subtitleTextColor));
        TextView value = DialogHelper.createTextView(context, "", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 0, 0, ColorResources.inputTextColor);
        row.addView(value);
        content.addView(row);
        return value;
    }

    static EditText input(Context context, LinearLayout content, String hint) {
        LinearLayout row = DialogHelper.createRowLayout(context, ColorResources.rowBackground, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10);
        EditText input = DialogHelper.createEditText(context, hint, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 14, 0, 0, 0, 0, ColorResources.inputTextColor);
        // Single-line, so Enter adds no line break to the code or number.
        input.setSingleLine();
        row.addView(input);
        content.addView(row);
        return input;
    }

    /** A tappable row: a text (more lines may go under it) and an arrow; returns the text, its row is the target. */
    static TextView choice(Context context, LinearLayout content, String text) {
        LinearLayout row = DialogHelper.createRowLayout(context, ColorResources.rowBackground, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, 60, 10, 0, 10, 10);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The text sits in a vertical column, so callers can add lines beneath it through
        // textView.getParent().
        TextView textView = DialogHelper.createTextView(context, text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 0, 0, ColorResources.titleTextColor);
        column.addView(textView);
        // Zero width with weight 1 lets the column take all the space the arrow leaves, which
        // keeps the arrow at the right edge.
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(DialogHelper.createImageView(context, ArrowIcon.data, 15, 9, 0, 0, 0, 0));
        // Callers reach the clickable row as the returned text's parent's parent.
        content.addView(row);
        return textView;
    }

    static Button button(Context context, LinearLayout content, String text) {
        // White label on the shared button background, full width.
        Button button = DialogHelper.createButton(context, text, ViewGroup.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10, Color.WHITE, ColorResources.buttonBackground);
        content.addView(button);
        return button;
    }
}
