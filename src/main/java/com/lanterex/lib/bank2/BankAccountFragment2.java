/*
 * Shows the stored order's amount and the linked account saved under "KEY_BANK_ACCOUNT_MODEL",
 * hides the input row and relabels the button Next. On a tap, it signs and sends a verify request
 * and disables the screen. The answer goes to BankVerifyCallback together with the order code.
 * onClick relies on order and bankAccount, which onCreateView sets.
 */
package com.lanterex.lib.bank2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponseVerifyPayByBank;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.SocketRequestTask;

/** A linked account at another bank than 9: shows it and, on Next, asks the bank to verify the payment (the OTP follows). */
public final class BankAccountFragment2 extends Fragment implements View.OnClickListener {
    FrameLayout container;
    ProgressDialog progressDialog;
    BankVerifyViews layoutHolder;
    /**
     * Loaded in onCreateView and used again in onClick.
     */
    private ResponseOrder order;
    private BankAccountList bankAccount;

    @Override
    public final void onClick(View v) {
        String timestamp = Utils.formatTimestamp();
        AccountModel accountModel = Utils.loadAccountModel(getActivity(), "KEY_ACC_MODEL");
        // MD5 hex of timestamp, amount, selected bank name and account number, joined in that
        // order with no separator.
        String signature = Utils.md5Hex(timestamp + this.order.getAmount() + Utils.selectedBankName + this.bankAccount.getBankAccount());
        this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingConnectedCard[Utils.mode], true);
        // Disabled while the request runs, so Next cannot send a second request.
        Utils.setEnabledRecursive(false, this.layoutHolder.rootView);
        // Unlike the internet-banking form, this sends the account's bank ID, uses the wallet
        // account from "KEY_ACC_MODEL" as the phone and the linked account and its name as the
        // card number and owner, and leaves the type code and password empty.
        new SocketRequestTask<ResponseVerifyPayByBank>(getActivity(), ResponseVerifyPayByBank.class, true, new BankVerifyCallback(this, this.order.getOrderCode())).execute(new String[]{RequestBuilder.buildVerifyPayByBankRequest(timestamp, this.order.getWebSiteID(), Utils.selectedBankName, this.order.getAmount(), this.bankAccount.getBankID(), accountModel.getAccount(), this.order.getDescription(), this.order.getUsernamePGSaler(), this.order.getOrderCode(), this.bankAccount.getBankAccount(), this.bankAccount.getBankAccountName(), "", "", Strings.smsTokenOptions[0].toString(), signature, "")});
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutHolder = new BankVerifyViews(getActivity());
        this.container = (FrameLayout) container;
        this.order = Utils.loadResponseOrder(getActivity(), "KEY_ORDER_MODEL");
        this.bankAccount = Utils.loadBankAccountList(getActivity(), "KEY_BANK_ACCOUNT_MODEL");
        // The formatted amount with the VNĐ suffix.
        this.layoutHolder.amountView.setText(Utils.formatMoney(this.order.getAmount()) + " VN\u0110");
        this.layoutHolder.accountView.setText(Utils.formatWithSpacesEvery4(this.bankAccount.getBankAccount()));
        this.layoutHolder.nameView.setText(this.bankAccount.getBankAccountName());
        // This step needs no input.
        this.layoutHolder.inputView.setVisibility(View.GONE);
        this.layoutHolder.confirmButton.setText(Strings.nextLabel[Utils.mode]);
        this.layoutHolder.confirmButton.setOnClickListener(this);
        return this.layoutHolder.rootView;
    }
}
