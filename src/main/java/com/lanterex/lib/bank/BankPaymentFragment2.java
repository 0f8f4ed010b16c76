/*
 * Runs the first step of a bank payment: the user enters phone, card type option, owner name, card
 * number and open date, and submitPayment sends a verify request. onCreateView builds
 * BankPaymentLayout, keeps the parent container, sets up the image loader and attaches listeners
 * to the option row, date row and pay button. onActivityCreated then reads the bank name and logo
 * URL from the arguments and adds separator watchers to the phone and card inputs.
 * PayClickListener reads the inputs and selectedOption and calls submitPayment, and
 * VerifyResponseCallback later uses progressDialog, ui, container, bankName and imageUrl.
 */
package com.lanterex.lib.bank;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanterex.net.SocketRequestTask;
import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.ResponseVerifyPayByBank;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.SeparatorTextWatcher;
import com.lanterex.lib.util.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;

public final class BankPaymentFragment2 extends Fragment
{
	String	imageUrl;
	String	bankName;
	
	/**
	 * Starts as the first option, the same value ChoiceDialogListener stores for item 0.
	 */
	String	selectedOption	= Strings.smsTokenOptions[0].toString();

	FrameLayout	container;
	ProgressDialog		progressDialog;
	private ImageLoader	imageLoader;
	BankPaymentLayout			ui;

	
	/**
	 * Opens on today's date from the default calendar; DateSetListener receives the date the user
	 * picks.
	 */
	DatePickerDialog createDatePicker() {
		Calendar calendar = Calendar.getInstance(); //Gets a calendar using the default time zone and locale.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DateSetListener(this), year, month, day);
		// Hide the day spinner through reflection so only month and year can be picked
        try {
        	// getDeclaredFields lists only fields declared on the dialog's own class, so the day
        	// spinner is hidden only if that class declares mDatePicker itself.
        	Field[] datePickerDialogFields= dialog.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        Log.i("test", datePickerField.getName());
                        // Only the day spinner is hidden; month and year stay visible, so the
                        // dialog is used to pick a month and year.
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
           }
        }
        catch (Exception ex) {
                }
		// If any reflective step throws, the exception is ignored and the dialog is returned with
		// all its spinners still visible.
		return dialog;
	}
	
	/**
	 * Shows a progress dialog and disables the form before sending; VerifyResponseCallback closes
	 * the dialog and re-enables the form on error and on success.
	 */
	public final void submitPayment(String requestId, int webSiteId, String merchantCode, int amount, int bankId, String account, String description, String usernamePGSaler, String orderCode, String bankAccount, String bankAccountName, String bankCode, String password, String smsOrToken, String checkSum, String openDate)
	{
		progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingAccount[Utils.mode], true);
		Utils.setEnabledRecursive(false, ui.rootLayout);
		final String req = RequestBuilder.buildVerifyPayByBankRequest(requestId, webSiteId, merchantCode, amount, bankId, account, description, usernamePGSaler, orderCode, bankAccount, bankAccountName, bankCode, password, smsOrToken, checkSum, openDate);
		
		FragmentActivity activity = getActivity();
		// The callback keeps the phone, card and date values so that, on success, it can pass them
		// to the confirm screen without reading the form again.
		VerifyResponseCallback callback = new VerifyResponseCallback(this, account, bankCode, bankAccountName, bankAccount, smsOrToken, openDate);

		final SocketRequestTask<ResponseVerifyPayByBank> task = new SocketRequestTask<ResponseVerifyPayByBank>(activity, ResponseVerifyPayByBank.class, true, callback);
		task.execute(req);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Utils.attachHideKeyboardListener(getActivity(), ui.rootLayout);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The fragment must be created with arguments holding the bank name and logo keys; with no
		// arguments bundle, getString would be called on null.
		Bundle bundle = getArguments();
		bankName = bundle.getString(Utils.bankNameKey);
		imageUrl = bundle.getString(Utils.logoBankKey);

		
		ui.bankNameText.setText(bankName);
		imageLoader.displayImage(imageUrl, ui.logoImage);
		
		// The watchers insert spaces while the user types; PayClickListener removes them again
		// before validating and sending.
		ui.phoneInput.addTextChangedListener(new SeparatorTextWatcher(getActivity(), ui.phoneInput, " ", 4, 7));
		ui.cardNumberInput.addTextChangedListener(new SeparatorTextWatcher(getActivity(), ui.cardNumberInput, " ", 4, 8));


	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ui = new BankPaymentLayout(getActivity());
		// The parent view must be a FrameLayout or this cast throws; it is kept so the success
		// callback can replace this fragment inside it.
		this.container = (FrameLayout)container;

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));

		// The listeners get this fragment, and through it ui and selectedOption, when they run.
		ui.optionRow.setOnClickListener(new OptionRowClickListener(this));
		ui.dateRow.setOnClickListener(new DateRowClickListener(this));
		ui.payButton.setOnClickListener(new PayClickListener(this));

		return ui.rootLayout;
	}
}
