/*
 * Builds the confirm screen that BankConfirmFragment2 fills, entirely in code: a header with logo
 * and bank name, a fee line, five read-only "label: value" lines, a numeric OTP row and a PAY
 * button, with a footer after the content. It reuses the static helpers of BankPaymentLayout, so
 * both screens share sizes and colors. Each view the fragment fills or wires is a public field.
 */
package com.lanterex.lib.bank;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.images.PasswordIcon;
import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/**
 * The confirm screen of BankConfirmFragment2: the bank and its fee, what the card form sent, and the
 * OTP input.
 */
public final class BankConfirmLayout
{
	/**
	 * The outer layout handed to the fragment; the content and then the footer are its children.
	 */
	public LinearLayout rootLayout;
	/** The scrolling content that holds every row and the button. */
	public LinearLayout contentView;
	public ImageView logoImage;
	/** The bank's name. */
	public TextView bankNameText;
	/**
	 * Empty until the fragment sets the fee; it sits directly under the header.
	 */
	public TextView feeText;
	/** The mobile number. */
	public TextView phoneText;
	/** The card number. */
	public TextView cardNumberText;
	/** The card holder. */
	public TextView ownerNameText;
	/** SMS or TOKEN. */
	public TextView securityMethodText;
	/** The card's open date. */
	public TextView openDateText;
	/**
	 * Accepts digits only (TYPE_CLASS_NUMBER, set in BankPaymentLayout.input).
	 */
	public EditText otpInput;
	public Button confirmButton;

	public BankConfirmLayout(Context ctx)
	{
		this.rootLayout = DialogHelper.createRootLayout(ctx);
		this.rootLayout.setBackgroundColor(Color.WHITE);
		this.contentView = DialogHelper.createContentLayout(ctx, this.rootLayout);
		// header() adds the logo as child 0 and the title as child 1, which the two casts below
		// depend on.
		LinearLayout header = BankPaymentLayout.header(ctx, this.contentView);
		this.logoImage = (ImageView) header.getChildAt(0);
		this.bankNameText = (TextView) header.getChildAt(1);
		this.feeText = DialogHelper.createTextView(ctx, "", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 10, 0, 10, 10, ColorResources.subtitleTextColor);
		this.contentView.addView(this.feeText);

		// Each line() call appends to the content, so the order of these calls is the order on
		// screen.
		this.phoneText = line(ctx, Strings.mobileNumberLabel);
		this.cardNumberText = line(ctx, Strings.cardNumberLabel);
		this.ownerNameText = line(ctx, Strings.ownerNameLabel);
		this.securityMethodText = line(ctx, Strings.securityMethodLabel);
		this.openDateText = line(ctx, Strings.openDateLabel);

		this.otpInput = BankPaymentLayout.input(ctx, BankPaymentLayout.row(ctx, this.contentView, PasswordIcon.data, 20, 27), Strings.verificationCodeLabel, InputType.TYPE_CLASS_NUMBER);
		this.confirmButton = BankPaymentLayout.button(ctx, this.contentView, Strings.payButton[Utils.mode]);
		this.rootLayout.addView(DialogHelper.createFooterLayout(ctx));
	}

	/** A "label: value" line; returns the value's view. */
	private TextView line(Context ctx, String[] label)
	{
		LinearLayout line = DialogHelper.createLinearLayout(ctx, 0, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5, 0, 10, 10);
		// The label is the label array's entry for Utils.mode followed by ": ". Only the value
		// view is returned, so the fragment never touches the label.
		line.addView(DialogHelper.createTextView(ctx, label[Utils.mode] + ": ", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 0, 0, ColorResources.subtitleTextColor));
		TextView value = DialogHelper.createTextView(ctx, "", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 0, 0, ColorResources.inputTextColor);
		line.addView(value);
		this.contentView.addView(line);
		return value;
	}
}
