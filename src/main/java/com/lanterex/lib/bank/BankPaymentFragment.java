/*
 * Shows the internet-banking form, lets the user pick what the number field holds, checks the
 * inputs, then sends one verify request and waits. While the request runs, the whole form is
 * disabled; onSuccess and onError both dismiss the progress dialog and enable the form again. On a
 * non-negative response code the fragment replaces itself, on the back stack, with
 * BankConfirmFragment2. It passes on what was typed, plus the transaction IDs and bank fee the
 * server returned.
 */
package com.lanterex.lib.bank;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponseVerifyPayByBank;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Encryptor;
import com.lanterex.lib.util.SeparatorTextWatcher;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;
import com.lanterex.net.SocketRequestTask;
import com.lanterex.ui.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The internet-banking form (bank 9) on BankFormLayout: mobile number, what the number below is (ATM
 * card "04", account "05" or user ID "06"), owner, that number and the bank password. PAY sends the
 * verify request with the code and the encrypted password; the OTP confirm follows in
 * BankConfirmFragment2.
 */
public final class BankPaymentFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener, ApiCallback<ResponseVerifyPayByBank>
{
	BankFormLayout ui;
	FrameLayout container;
	ProgressDialog progressDialog;
	/** Index into the card-type lists; the code sent is "04" + index. */
	int cardType;
	/**
	 * Read from the fragment arguments and passed on to the confirm screen.
	 */
	private String bankName;
	private String logoUrl;
	/**
	 * These three are filled on submit and reused by onSuccess to build the confirm screen.
	 */
	private String phone;
	private String ownerName;
	private String cardNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.container = (FrameLayout) container;
		this.ui = new BankFormLayout(getActivity());
		this.bankName = getArguments().getString(Utils.bankNameKey);
		this.logoUrl = getArguments().getString(Utils.logoBankKey);
		ImageLoader loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
		loader.displayImage(this.logoUrl, this.ui.logoImage);
		// cardType starts at 0, so the first entry is shown until the user picks another.
		this.ui.cardTypeText.setText(cardTypes()[this.cardType]);
		this.ui.cardTypeRow.setOnClickListener(this);
		this.ui.submitButton.setOnClickListener(this);
		this.ui.phoneInput.addTextChangedListener(new SeparatorTextWatcher(getActivity(), this.ui.phoneInput, " ", 4, 7));
		Utils.attachHideKeyboardListener(getActivity(), this.ui.rootLayout);
		return this.ui.rootLayout;
	}

	private static CharSequence[] cardTypes()
	{
		// Mode 0 uses atmCardOptions, and any other mode uses atmCardHints. The dialog items and
		// the row text both come from here, so an index means the same entry in both.
		return Utils.mode == 0 ? Strings.atmCardOptions : Strings.atmCardHints;
	}

	@Override
	public void onClick(View v)
	{
		// The type row and the PAY button share this listener; any view other than the row is
		// treated as a submit.
		if (v == this.ui.cardTypeRow) {
			new AlertDialog.Builder(getActivity()).setTitle(Strings.pleaseChooseMethod[Utils.mode]).setItems(cardTypes(), this).show();
			return;
		}
		this.phone = Utils.removeSpaces(this.ui.phoneInput.getText().toString().trim());
		this.ownerName = this.ui.ownerNameInput.getText().toString().trim();
		this.cardNo = Utils.removeSpaces(this.ui.cardNumberInput.getText().toString());
		String password = this.ui.passwordInput.getText().toString();
		// All four fields must be non-empty. The password is the only one not trimmed.
		if (this.phone.isEmpty() || this.ownerName.isEmpty() || this.cardNo.isEmpty() || password.isEmpty()) {
			DialogHelper.showMessage(getActivity(), Strings.fillRequiredInfo[Utils.mode]);
			return;
		}
		// Accepted numbers are either 10 characters whose first 2 are in phonePrefixes10, or 11
		// characters whose first 3 are in phonePrefixes11. Each length is checked before its
		// substring, so a shorter number never reaches substring.
		if (!(this.phone.length() == 10 && Utils.containsAny(Strings.phonePrefixes10, this.phone.substring(0, 2))
				|| this.phone.length() == 11 && Utils.containsAny(Strings.phonePrefixes11, this.phone.substring(0, 3)))) {
			DialogHelper.showMessage(getActivity(), Strings.mobileIncorrect[Utils.mode]);
			return;
		}
		try {
			// If encryption throws, a message is shown and nothing is sent.
			password = new Encryptor().encrypt(password, "YOUR_ENCRYPTION_KEY");
		} catch (Exception e) {
			DialogHelper.showMessage(getActivity(), Strings.fillRequiredInfo[Utils.mode]);
			return;
		}
		String requestId = Utils.formatTimestamp();
		ResponseOrder order = Utils.loadResponseOrder(getActivity(), "KEY_ORDER_MODEL");
		// MD5 hex of requestId, amount, selected bank name and card number, joined in that order
		// with no separator.
		String checksum = Utils.md5Hex(requestId + order.getAmount() + Utils.selectedBankName + this.cardNo);
		this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingAccount[Utils.mode], true);
		// The form stays disabled until onSuccess or onError, so PAY cannot send a second request
		// while the first is waiting.
		Utils.setEnabledRecursive(false, this.ui.rootLayout);
		// The type code is "0" + (4 + cardType): index 0 gives "04", 1 gives "05" and 2 gives
		// "06".
		String request = RequestBuilder.buildVerifyPayByBankRequest(requestId, order.getWebSiteID(), Utils.selectedBankName, order.getAmount(), Utils.currentScreen, this.phone, order.getDescription(), order.getUsernamePGSaler(), order.getOrderCode(), this.cardNo, this.ownerName, "0" + (4 + this.cardType), password, Strings.smsTokenOptions[0].toString(), checksum, "");
		new SocketRequestTask<ResponseVerifyPayByBank>(getActivity(), ResponseVerifyPayByBank.class, true, this).execute(new String[] { request });
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is the index in cardTypes(), the same list the row shows, and onClick(View) later
		// turns it into the type code.
		this.cardType = which;
		this.ui.cardTypeText.setText(cardTypes()[which]);
		dialog.dismiss();
	}

	@Override
	public void onSuccess(ResponseVerifyPayByBank result)
	{
		// Dismissing the dialog and re-enabling the form come before the activity check, so both
		// happen even when the activity is gone.
		Utils.dismissSafely(this.progressDialog);
		Utils.setEnabledRecursive(true, this.ui.rootLayout);
		if (getActivity() == null) {
			return;
		}
		if (result.getResponseCode() < 0) {
			DialogHelper.showMessage(getActivity(), Utils.mode == 0 ? result.getDesc() : result.getDescEnglish());
			return;
		}
		// Added to the back stack, so Back returns to this form with its inputs.
		Utils.replaceFragmentWithBackStack(this.container, BankConfirmFragment2.newInstance(this.bankName, this.logoUrl, this.phone, "", this.ownerName, this.cardNo,
				result.getMerchantTransCode(), result.getTransactionsTempID(), result.getBankAccountID(), Strings.smsTokenOptions[0].toString(), "", result.getBankFee()), getActivity());
	}

	@Override
	public void onError()
	{
		Utils.dismissSafely(this.progressDialog);
		Utils.setEnabledRecursive(true, this.ui.rootLayout);
		if (getActivity() != null) {
			DialogHelper.showMessage(getActivity(), Strings.checkNetwork[Utils.mode]);
		}
	}
}
