/*
 * Runs the confirmation step of a bank payment and sends the confirm request. newInstance stores
 * the payment details in static fields and returns one shared fragment instance, so
 * onActivityCreated and ConfirmClickListener read whatever the latest newInstance call set.
 * onCreateView builds the BankConfirmLayout and sets up the image loader before onActivityCreated
 * fills that layout from the static fields. The confirm button's ConfirmClickListener calls
 * confirmPayment, which shows a progress dialog, disables the layout and runs a SocketRequestTask
 * with a PayConfirmCallback built around this fragment.
 */
package com.lanterex.lib.bank;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanterex.net.SocketRequestTask;
import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.ResponsePayBankConfirm;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

public final class BankConfirmFragment2 extends Fragment {
	private static String phone;
	static String otherInfo;
	/**
	 * newInstance never sets verifyExtra, and nothing here assigns it, so the confirm request
	 * carries the empty string unless other code changes it.
	 */
	static String verifyExtra = "";
	static String merchantTransCode;
	static String bankAccountName;
	static String bankAccount;
	static String transactionsTempID;
	static String bankAccountId;
	static String smsOrToken;

	private static String bankName;
	private static String bankLogoUrl;
	private static String openDate;
	private static String bankFee;

	ProgressDialog progressDialog;

	BankConfirmLayout ui;
	/**
	 * Created by the first newInstance call and returned again by every later call.
	 */
	private static BankConfirmFragment2 instance;
	private ImageLoader imageLoader;

	public static BankConfirmFragment2 newInstance(final String bankName,
			final String bankLogoUrl, final String phone, final String otherInfo,
			final String bankAccountName, final String bankAccount, final String merchantTransCode,
			final String transactionsTempID, final String bankAccountId,
			final String smsOrToken, final String openDate,
			final String bankFee) {
		if (instance == null) {
			instance = new BankConfirmFragment2();
		}

		// Each call overwrites all twelve detail fields, even with null arguments, so the previous
		// payment's values only survive in verifyExtra.
		BankConfirmFragment2.bankName = bankName;
		BankConfirmFragment2.bankLogoUrl = bankLogoUrl;
		BankConfirmFragment2.phone = phone;
		BankConfirmFragment2.otherInfo = otherInfo;
		BankConfirmFragment2.bankAccountName = bankAccountName;
		BankConfirmFragment2.bankAccount = bankAccount;
		BankConfirmFragment2.merchantTransCode = merchantTransCode;
		BankConfirmFragment2.transactionsTempID = transactionsTempID;
		BankConfirmFragment2.bankAccountId = bankAccountId;
		BankConfirmFragment2.smsOrToken = smsOrToken;
		BankConfirmFragment2.openDate = openDate;
		BankConfirmFragment2.bankFee = bankFee;
		return instance;
	}
	
	/**
	 * Builds the request string from the arguments and sends it asynchronously; the reply is
	 * handled by PayConfirmCallback, not here.
	 */
	public final void confirmPayment(String requestId, String merchantTransCode, int bankId, int amount, String bankAccount, String bankAccountName, String verifyExtra, String otherInfo, String checkSum, String transactionsTempID, String smsOrToken, String otp, String bankAccountID) {
		progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingBank[Utils.mode], true);
		// The layout stays disabled after this method returns, which blocks a second tap while the
		// request is running; re-enabling it is left to code outside this method.
		Utils.setEnabledRecursive(false, ui.rootLayout);
		final String req = RequestBuilder.buildPayBankConfirmRequest(requestId, merchantTransCode, bankId, amount, bankAccount, bankAccountName, verifyExtra, otherInfo, checkSum, transactionsTempID, smsOrToken, otp, bankAccountID);

		final FragmentActivity activity = getActivity();
		PayConfirmCallback callback = new PayConfirmCallback(this);

		final SocketRequestTask<ResponsePayBankConfirm> task = new SocketRequestTask<ResponsePayBankConfirm>(activity, ResponsePayBankConfirm.class, true, callback);
		task.execute(req);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads only the static fields, so a view recreated later shows the latest payment passed
		// to newInstance.
		String formattedPhone = Utils.formatPhoneNumber(phone);
		ui.phoneText.setText(formattedPhone);

		ui.bankNameText.setText(bankName);
		// bankFee must be a decimal integer string; otherwise parseInt throws
		// NumberFormatException.
		String feeString = Strings.feeLabel[Utils.mode] + Utils.formatMoney(Integer.parseInt(bankFee)) + " VNĐ";
		ui.feeText.setText(feeString);

		imageLoader.displayImage(bankLogoUrl, ui.logoImage);
		
		String formattedCardNumber = Utils.formatWithSpacesEvery4(bankAccount);
		ui.ownerNameText.setText(bankAccountName);
		ui.cardNumberText.setText(formattedCardNumber);
		ui.securityMethodText.setText(smsOrToken);
		ui.openDateText.setText(openDate);
		
		// The listener reads ui.otpInput and the static fields when clicked, not when it is
		// attached.
		ui.confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ui = new BankConfirmLayout(getActivity());
		Utils.attachHideKeyboardListener(getActivity(), ui.rootLayout);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		imageLoader = ImageLoader.getInstance();
		// init runs each time a view is created, using a default configuration built from the
		// application context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));

		return ui.rootLayout;
	}
}
