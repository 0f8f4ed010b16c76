/*
 * Builds the card form in code and keeps its views in public fields for BankPaymentFragment2. The
 * static helpers header, row, input, text and button each create one piece, add it to the given
 * parent and return it. BankConfirmLayout calls the same helpers, so changing their sizes or
 * colors changes both screens. The date and option rows are plain rows that the fragment makes
 * clickable, with an arrow at the far edge.
 */
package com.lanterex.lib.bank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.images.ArrowIcon;
import com.lanterex.lib.images.CardIcon;
import com.lanterex.lib.images.CardTypeIcon;
import com.lanterex.lib.images.LogoImage;
import com.lanterex.lib.images.OwnerIcon;
import com.lanterex.lib.images.PhoneIcon;
import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

/**
 * The card form of BankPaymentFragment2, built in code like BankFormLayout: the bank, then mobile
 * number, card number, card holder, open date, security method and PAY. Labels follow Utils.mode.
 */
public final class BankPaymentLayout
{
	public LinearLayout rootLayout;
	public ImageView logoImage;
	public TextView bankNameText;
	public EditText phoneInput;
	public EditText cardNumberInput;
	/** The card holder's name. */
	public EditText ownerNameInput;
	/**
	 * Tapped to pick the open date; dateText shows the label until a date is set.
	 */
	public LinearLayout dateRow;
	public TextView dateText;
	public LinearLayout optionRow;
	/**
	 * Shows the chosen security method, starting with the first entry of smsTokenOptions.
	 */
	public TextView optionText;
	public Button payButton;

	public BankPaymentLayout(Context ctx)
	{
		this.rootLayout = DialogHelper.createRootLayout(ctx);
		this.rootLayout.setBackgroundColor(Color.WHITE);
		LinearLayout content = DialogHelper.createContentLayout(ctx, this.rootLayout);
		// header() puts the logo at child 0 and the title at child 1, which the casts below depend
		// on.
		LinearLayout header = header(ctx, content);
		this.logoImage = (ImageView) header.getChildAt(0);
		this.bankNameText = (TextView) header.getChildAt(1);

		// Both the phone and the card number use TYPE_CLASS_PHONE, so the card number also gets
		// the phone keypad.
		this.phoneInput = input(ctx, row(ctx, content, PhoneIcon.data, 20, 20), Strings.mobileNumberLabel, InputType.TYPE_CLASS_PHONE);
		this.cardNumberInput = input(ctx, row(ctx, content, CardIcon.data, 20, 30), Strings.cardNumberLabel, InputType.TYPE_CLASS_PHONE);
		this.ownerNameInput = input(ctx, row(ctx, content, OwnerIcon.data, 20, 16), Strings.ownerNameLabel, InputType.TYPE_CLASS_TEXT);

		this.dateRow = row(ctx, content, CardTypeIcon.data, 20, 20);
		this.dateText = text(ctx, this.dateRow, Strings.openDateLabel[Utils.mode]);
		arrow(ctx, this.dateRow);

		this.optionRow = row(ctx, content, CardTypeIcon.data, 20, 20);
		// This label stays fixed; only optionText after it changes.
		text(ctx, this.optionRow, Strings.securityMethodLabel[Utils.mode] + ":");
		this.optionText = text(ctx, this.optionRow, Strings.smsTokenOptions[0].toString());
		arrow(ctx, this.optionRow);

		this.payButton = button(ctx, content, Strings.payButton[Utils.mode]);
		// Added to the root after the content, so the footer comes below the content.
		this.rootLayout.addView(DialogHelper.createFooterLayout(ctx));
	}

	/** A header with the bank's logo (child 0) and a bold title (child 1). */
	static LinearLayout header(Context ctx, LinearLayout content)
	{
		LinearLayout header = DialogHelper.createHeaderLayout(ctx, Color.WHITE, 20, 10, 10);
		header.setGravity(Gravity.CENTER_VERTICAL);
		// The bundled logo shows until the fragment loads the bank's own logo into this view.
		header.addView(DialogHelper.createImageView(ctx, LogoImage.data, 67, 50, 0, 0, 0, 0));
		// Empty here; the screen sets the bank's name.
		TextView title = DialogHelper.createTextView(ctx, "", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 0, 0, 10, 0, ColorResources.titleTextColor);
		title.setTypeface(null, Typeface.BOLD);
		header.addView(title);
		content.addView(header);
		return header;
	}

	/** A 40dp form row with its icon, added to the content. */
	static LinearLayout row(Context ctx, LinearLayout content, byte[] icon, int width, int height)
	{
		// Every row is 40 high; the caller sets the icon's width and height.
		LinearLayout row = DialogHelper.createRowLayout(ctx, ColorResources.rowBackground, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10);
		row.addView(DialogHelper.createImageView(ctx, icon, width, height, 0, 0, 10, 0));
		content.addView(row);
		return row;
	}

	/**
	 * Fills the row with a single-line input whose hint is the hint array's entry for Utils.mode,
	 * and returns the input.
	 */
	static EditText input(Context ctx, LinearLayout row, String[] hint, int inputType)
	{
		EditText input = DialogHelper.createEditText(ctx, hint[Utils.mode], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 14, 0, 0, 10, 0, ColorResources.inputTextColor);
		input.setInputType(inputType);
		input.setSingleLine();
		row.addView(input);
		return input;
	}

	/**
	 * A vertically centered text added to the row and returned, so the caller can change it later.
	 */
	static TextView text(Context ctx, LinearLayout row, String text)
	{
		TextView view = DialogHelper.createTextView(ctx, text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 14, 0, 0, 10, 0, ColorResources.inputTextColor);
		view.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(view);
		return view;
	}

	static Button button(Context ctx, LinearLayout content, String text)
	{
		// Full width and 40 high, with white text, added at the end of the content.
		Button button = DialogHelper.createButton(ctx, text, ViewGroup.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10, Color.WHITE, ColorResources.buttonBackground);
		content.addView(button);
		return button;
	}

	/** The arrow at the row's far edge that marks a row opening a choice. */
	private static void arrow(Context ctx, LinearLayout row)
	{
		// MATCH_PARENT width takes the rest of the row, and right gravity then pushes the arrow to
		// its far edge.
		LinearLayout box = DialogHelper.createLinearLayout(ctx, 0, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 10);
		box.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		box.addView(DialogHelper.createImageView(ctx, ArrowIcon.data, 15, 9, 0, 0, 0, 0));
		row.addView(box);
	}
}
