/*
 * Screen where the user enters a one-time code and submits a payment. newInstance hands out one
 * shared fragment and stores the code type and session title in static fields, which onCreateView
 * reads to set the hint, the input type and which views are visible. onCreateView also loads the
 * account and order saved under "KEY_ACC_MODEL" and "KEY_ORDER_MODEL". The click listeners call
 * sendOtp or submitPayment, and each shows a progress dialog, disables the view tree and runs a
 * SocketRequestTask whose callback receives the reply. Both methods use viewHolder, so
 * onCreateView must have run first.
 */
package com.lanterex.lib.bank2;

import static com.lanterex.lib.text.Strings.changeSuffix;
import static com.lanterex.lib.text.Strings.checkingAccount;
import static com.lanterex.lib.text.Strings.otpMatrixLabel;
import static com.lanterex.lib.text.Strings.resendLabel;
import static com.lanterex.lib.text.Strings.sendingOdp;
import static com.lanterex.lib.text.Strings.sendingOtpMatrix;
import static com.lanterex.lib.util.Utils.loadAccountModel;
import static com.lanterex.lib.util.Utils.loadResponseOrder;
import static com.lanterex.lib.util.Utils.mode;
import static com.lanterex.lib.util.Utils.setEnabledRecursive;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterex.net.SocketRequestTask;
import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.model.ResponseODP;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayByPayGate;

public final class OtpFragment extends Fragment {

	/**
	 * The single fragment object that newInstance creates on its first call and returns on every
	 * later call.
	 */
	private static OtpFragment instance;

	AccountModel account;
	ResponseOrder order;
	ProgressDialog progressDialog;
	
	FrameLayout container;
	
	OtpViewHolder viewHolder;
	
	/**
	 * When true, sendOtp shows the SMS wording. Because the instance is reused and the default
	 * case leaves this unchanged, an unknown type keeps the value from the previous view.
	 */
	private boolean smsOtp = true;

	/**
	 * This field is static and public, and PayClickListener reads it when submitting, so the last
	 * value given to newInstance applies to every submission.
	 */
	public static int otpType;
	private static String sessionTitle;


	/**
	 * Returns the same object on every call and overwrites the static settings first. For example,
	 * newInstance(200, t) followed by newInstance(1, u) leaves one fragment that is configured as
	 * type 1 at its next onCreateView.
	 */
	public static OtpFragment newInstance(int otpType, String sessionTitle) {
		if (instance == null) {
			instance = new OtpFragment();
		}
		OtpFragment.otpType = otpType;
		OtpFragment.sessionTitle = sessionTitle;
		return instance;
	}

	public void sendOtp(int websiteId) {
		if (smsOtp) {
			progressDialog = ProgressDialog.show(getActivity(), "",
					sendingOdp[mode], true);
		} else {
			progressDialog = ProgressDialog.show(getActivity(), "",
					sendingOtpMatrix[mode], true);
		}
		setEnabledRecursive(false, viewHolder.rootView);
		String request = RequestBuilder.buildSendOtp(websiteId);
		new SocketRequestTask<ResponseODP>(getActivity(), ResponseODP.class, true,
				new OdpCallback(this)).execute(request);
	}

	public void submitPayment(int webSiteId, String userName,
			String account, String passMd5, int amount, String desc,
			String orderCode, String checkSum, String otp, int otpType,
			int accountId) {
		progressDialog = ProgressDialog.show(getActivity(), "",
				checkingAccount[mode], true);
		setEnabledRecursive(false, viewHolder.rootView);

		String request = RequestBuilder.buildPayByPayGate(webSiteId, userName, account,
				passMd5, amount, desc, orderCode, checkSum, otp, otpType,
				accountId);

		new SocketRequestTask<ResponsePayByPayGate>(getActivity(),
				ResponsePayByPayGate.class, true, new PayByGateCallback(this))
				.execute(request);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Reads objects saved earlier; AccountVerifyCallback writes the account under this key
		// after a successful login check.
		account = loadAccountModel(getActivity(), "KEY_ACC_MODEL");
		order = loadResponseOrder(getActivity(), "KEY_ORDER_MODEL");
		
		viewHolder = new OtpViewHolder(getActivity());
		
			// The parent view is cast, so it must be a FrameLayout.
			this.container = (FrameLayout) container;		
		
		// Type 1 is a numeric SMS code with the session title hidden. Type 200 is a matrix code
		// that shows the session title and relabels the resend button. Type 201 is a numeric app
		// code with the code options layout hidden.
		switch (otpType) {
		case 1:
			viewHolder.otpInput.setHint("ODP SMS");
			viewHolder.otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			viewHolder.sessionTitleText.setVisibility(View.GONE);
			viewHolder.resendButton.setText(resendLabel[mode]);
			smsOtp = true;
			break;
		case 200:
			viewHolder.otpInput.setHint(otpMatrixLabel[mode]);
			viewHolder.resendButton.setText(changeSuffix[mode]);
			viewHolder.sessionTitleText.setText(sessionTitle);
			smsOtp = false;
			break;
		case 201:
			viewHolder.otpInput.setHint("OTP APP");
			viewHolder.otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			viewHolder.codeOptionsLayout.setVisibility(View.GONE);
			smsOtp = true;
			break;
		default:
			break;
		}
		
		Log.d("OTP TYPE", String.valueOf(otpType));

		viewHolder.cancelButton.setOnClickListener(new CancelClickListener(this));

		viewHolder.payButton.setOnClickListener(new PayClickListener(this));
		
		viewHolder.resendButton.setOnClickListener(new ResendClickListener(this));
		
		return viewHolder.rootView;
	}
}
