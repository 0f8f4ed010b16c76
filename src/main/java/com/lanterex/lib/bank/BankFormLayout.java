/*
 * Builds a white payment form entirely in code: a header with a logo and a bold title over a fee
 * line, then rows for phone, card type, owner name, card number and password, a pay button and a
 * footer. Each row is a DialogHelper row layout holding an icon followed by an input or a text
 * view, and rows go into contentLayout in the order they appear on screen. The inputs,
 * cardTypeRow, cardTypeText, titleText, logoImage and submitButton are public so other classes can
 * read or change them, while the header and row containers stay local. Every label is picked from
 * a Strings array by Utils.mode, so the mode must be set before the constructor runs.
 */
package com.lanterex.lib.bank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lanterex.lib.images.ArrowIcon;
import com.lanterex.lib.images.CardIcon;
import com.lanterex.lib.images.CardTypeIcon;
import com.lanterex.lib.images.LogoImage;
import com.lanterex.lib.images.OwnerIcon;
import com.lanterex.lib.images.PasswordIcon;
import com.lanterex.lib.images.PhoneIcon;
import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

public final class BankFormLayout
{
	/**
	 * The top view of the form; contentLayout is created against it, and the footer is added to it
	 * directly.
	 */
	public LinearLayout rootLayout;
	public LinearLayout cardTypeRow;
	public EditText phoneInput;
	public TextView cardTypeText;
	public TextView titleText;
	/**
	 * Holds the header, the five input rows and the submit button in that order.
	 */
	private LinearLayout contentLayout;
	public ImageView logoImage;
	public EditText cardNumberInput;
	public EditText passwordInput;
	public EditText ownerNameInput;
	public Button submitButton;

	public BankFormLayout(final Context ctx)
	{
		this.rootLayout = DialogHelper.createRootLayout(ctx);
		this.rootLayout.setBackgroundColor(Color.WHITE);

		this.contentLayout = DialogHelper.createContentLayout(ctx, this.rootLayout);

		LinearLayout header = DialogHelper.createHeaderLayout(ctx, Color.WHITE, 20, 10, 10);
		{
			LinearLayout imgLayout = DialogHelper.createLinearLayout(ctx, 0, 1, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
			imgLayout.setGravity(Gravity.CENTER_VERTICAL);
			{
				// Starts with the bundled LogoImage picture; because the field is public, a caller
				// can load another image into it.
				this.logoImage = DialogHelper.createImageView(ctx, LogoImage.data, 67, 50, 0, 0, 0, 0);
				imgLayout.addView(this.logoImage);
			}
			header.addView(imgLayout);

			// Sits beside imgLayout in the header and stacks the title above the fee line.
			LinearLayout titleLayout = DialogHelper.createLinearLayout(ctx, 0, 1, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0, 0, 10, 0);
			titleLayout.setGravity(Gravity.CENTER_VERTICAL);
			{
				LinearLayout title = DialogHelper.createLinearLayout(ctx, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
				{
					// The title is made bold after creation, since createTextView only gets a size
					// and a colour here.
					this.titleText = DialogHelper.createTextView(ctx, Strings.domesticCards[Utils.mode], LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 12, 0, 0, 0, 0, ColorResources.titleTextColor);
					this.titleText.setTypeface(null, Typeface.BOLD);
					title.addView(this.titleText);
				}
				titleLayout.addView(title);

				LinearLayout pgLayout = DialogHelper.createLinearLayout(ctx, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 3, 0, 0, 0);
				{
					TextView pgText = DialogHelper.createTextView(ctx, Strings.chargeFee[Utils.mode], LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 12, 0, 0, 0, 0, ColorResources.subtitleTextColor);
					pgLayout.addView(pgText);
				}
				titleLayout.addView(pgLayout);
			}
			header.addView(titleLayout);
		}
		this.contentLayout.addView(header);

		// The phone row is the first row under the header and uses its own spacing values, unlike
		// the rows below, which share one set.
		LinearLayout phoneInputLayout = DialogHelper.createRowLayout(ctx, ColorResources.rowBackground, 0, LinearLayout.LayoutParams.MATCH_PARENT, 40, 20, 0, 10, 10);
		phoneInputLayout.setGravity(Gravity.CENTER_VERTICAL);
		{
			ImageView phoneImage = DialogHelper.createImageView(ctx, PhoneIcon.data, 20, 20, 0, 0, 10, 0);
			this.phoneInput = DialogHelper.createEditText(ctx, Strings.mobileNumberLabel[Utils.mode], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 14, 0, 0, 10, 0, ColorResources.inputTextColor);
			// The phone input type brings up a numeric phone keypad.
			this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
			this.phoneInput.setSingleLine();
			phoneInputLayout.addView(phoneImage);
			phoneInputLayout.addView(this.phoneInput);
		}

		this.contentLayout.addView(phoneInputLayout);
		
		// Kept as a field, unlike the other row containers, so the whole row can be reached from
		// outside.
		cardTypeRow = DialogHelper.createRowLayout(ctx, ColorResources.rowBackground, 0, LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10);
		cardTypeRow.setGravity(Gravity.CENTER_VERTICAL);
		{
			ImageView cardTypeImage = DialogHelper.createImageView(ctx, CardTypeIcon.data, 20, 20, 0, 0, 10, 0);
			cardTypeRow.addView(cardTypeImage);

			// The row starts with the first card type in the current language: the Vietnamese
			// options with mode 0, the English ones otherwise.
			this.cardTypeText = DialogHelper.createTextView(ctx, (Utils.mode == 0) ? Strings.atmCardOptions[0].toString() : Strings.atmCardHints[0].toString(), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 14, 0, 0, 20, 0, ColorResources.inputTextColor);
			// Vertical centring keeps the card type text level with its icon and arrow in the
			// 40-unit-high row.
			this.cardTypeText.setGravity(Gravity.CENTER_VERTICAL);
			cardTypeRow.addView(this.cardTypeText);
			
					// With right gravity the arrow sits at the far end of the row, after the card
					// type text.
					LinearLayout imgLayout = DialogHelper.createLinearLayout(ctx, 0, 1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 0, 10);
					imgLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					{
						ImageView arrow = DialogHelper.createImageView(ctx, ArrowIcon.data, 15, 9, 0, 0, 0, 0);
						imgLayout.addView(arrow);
					}
					cardTypeRow.addView(imgLayout);
		}
		
		this.contentLayout.addView(cardTypeRow);

		// Holds a free-text field; it uses no input type call, so the default text keyboard is
		// kept.
		LinearLayout ownerNameLayout = DialogHelper.createRowLayout(ctx, ColorResources.rowBackground, 0, LinearLayout.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10);
		ownerNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		{
			ImageView ownerNameImage = DialogHelper.createImageView(ctx, OwnerIcon.data, 20, 16, 0, 0, 10, 0);
			this.ownerNameInput = DialogHelper.createEditText(ctx, Strings.ownerNameLabel[Utils.mode], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 14, 0, 0, 10, 0, ColorResources.inputTextColor);
			// Single-line mode keeps the name on one line, matching the fixed row height.
			this.ownerNameInput.setSingleLine();
			this.ownerNameInput.setGravity(Gravity.CENTER_VERTICAL);
			ownerNameLayout.addView(ownerNameImage);
			ownerNameLayout.addView(this.ownerNameInput);
		}
		this.contentLayout.addView(ownerNameLayout);
		
		LinearLayout cardNumberLayout = DialogHelper.createRowLayout(ctx, ColorResources.rowBackground, 0, LinearLayout.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10);
		cardNumberLayout.setGravity(Gravity.CENTER_VERTICAL);
		{
			ImageView cardNumberImage = DialogHelper.createImageView(ctx, CardIcon.data, 20, 30, 0, 0, 10, 0);
			// cardNumberInput carries the card number label and uses the phone keypad for digit entry.
			this.cardNumberInput = DialogHelper.createEditText(ctx, Strings.cardNumberLabel[Utils.mode], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 14, 0, 0, 10, 0, ColorResources.inputTextColor);
			this.cardNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
			this.cardNumberInput.setSingleLine();
			cardNumberLayout.addView(cardNumberImage);
			cardNumberLayout.addView(this.cardNumberInput);
		}
		this.contentLayout.addView(cardNumberLayout);

		// The password row is the last input row before the pay button.
		LinearLayout passwordLayout = DialogHelper.createRowLayout(ctx, ColorResources.rowBackground, 0, LinearLayout.LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10);
		passwordLayout.setGravity(Gravity.CENTER_VERTICAL);
		{
			ImageView passwordImage = DialogHelper.createImageView(ctx, PasswordIcon.data, 20, 27, 0, 0, 10, 0);
			this.passwordInput = DialogHelper.createEditText(ctx, Strings.passwordLabel[Utils.mode], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 14, 0, 0, 10, 0, ColorResources.inputTextColor);
			this.passwordInput.setSingleLine();
			// The transformation shows the typed characters as dots while getText still returns
			// the real characters.
			this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordLayout.addView(passwordImage);
			passwordLayout.addView(this.passwordInput);
		}
		
		this.contentLayout.addView(passwordLayout);

		
		// White text on ColorResources.buttonBackground, with the label chosen by Utils.mode like
		// the other strings.
		this.submitButton = DialogHelper.createButton(ctx, Strings.payButton[Utils.mode], LayoutParams.MATCH_PARENT, 40, 10, 0, 10, 10, Color.WHITE, ColorResources.buttonBackground);
		this.contentLayout.addView(this.submitButton);

		// Added to rootLayout rather than contentLayout, so the footer sits outside the block
		// holding the rows and the button.
		LinearLayout bottomLayout = DialogHelper.createFooterLayout(ctx);
		this.rootLayout.addView(bottomLayout);
	}
}
