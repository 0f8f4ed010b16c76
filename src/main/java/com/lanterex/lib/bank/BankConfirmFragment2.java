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

/**
 * Confirm screen. Its data lives in static fields and one shared instance, so each newInstance
 * call overwrites what the previous screen showed. ConfirmClickListener reads the same statics.
 */
public final class BankConfirmFragment2 extends Fragment {
	private static String orderCode;
	static String orderDescription;
	/**
	 * Starts empty, and newInstance never assigns it.
	 */
	static String transactionId = "";
	static String merchantTransCode;
	static String accountNumber;
	static String bankName;
	static String transactionsTempID;
	static String bankAccountId;
	static String paymentDescription;

	private static String merchantName;
	private static String bankLogoUrl;
	private static String statusDescription;
	private static String amountValue;

	ProgressDialog progressDialog;

	BankConfirmLayout ui;
	private static BankConfirmFragment2 instance;
	private ImageLoader imageLoader;

	public static BankConfirmFragment2 newInstance(final String name,
			final String logo, final String merchant, final String order,
			final String account, final String text, final String transaction,
			final String status, final String bankAccount,
			final String desc, final String description,
			final String amount) {
		// The instance is created once and reused for every later confirmation.
		if (instance == null) {
			instance = new BankConfirmFragment2();
		}

		BankConfirmFragment2.merchantName = name;
		BankConfirmFragment2.bankLogoUrl = logo;
		BankConfirmFragment2.orderCode = merchant;
		BankConfirmFragment2.orderDescription = order;
		BankConfirmFragment2.accountNumber = account;
		BankConfirmFragment2.bankName = text;
		BankConfirmFragment2.merchantTransCode = transaction;
		BankConfirmFragment2.transactionsTempID = status;
		BankConfirmFragment2.bankAccountId = bankAccount;
		BankConfirmFragment2.paymentDescription = desc;
		BankConfirmFragment2.statusDescription = description;
		BankConfirmFragment2.amountValue = amount;
		return instance;
	}
	
	public final void confirmPayment(String requestId, String merchantTransCode, int bankId, int amount, String bankAccount, String bankAccountName, String verifyExtra, String otherInfo, String checkSum, String transactionsTempID, String smsOrToken, String otp, String bankAccountID) {
		// Same pattern as the verify step: the UI is disabled and the dialog shown until
		// PayConfirmCallback responds.
		progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingBank[Utils.mode], true);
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
		String formattedOrderCode = Utils.formatPhoneNumber(orderCode);
		ui.orderCodeText.setText(formattedOrderCode);

		ui.merchantNameText.setText(merchantName);
		// amountValue must be a decimal integer string; otherwise parseInt throws
		// NumberFormatException.
		String feeString = Strings.feeLabel[Utils.mode] + Utils.formatAmount(Integer.parseInt(amountValue)) + " VNĐ";
		ui.feeText.setText(feeString);

		imageLoader.displayImage(bankLogoUrl, ui.logoImage);
		
		String formattedBankName = Utils.formatCardNumber(bankName);
		ui.accountNumberText.setText(accountNumber);
		ui.bankNameText.setText(formattedBankName);
		ui.orderCodeText.setText(formattedOrderCode);
		ui.paymentDescriptionText.setText(paymentDescription);
		ui.statusDescriptionText.setText(statusDescription);
		
		ui.confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ui = new BankConfirmLayout(getActivity());
		// The keyboard listener and the hidden soft input are set here, before onActivityCreated
		// fills in the views.
		Utils.attachHideKeyboardListener(getActivity(), ui.rootLayout);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));

		return ui.rootLayout;
	}
}
